package jp.brinenia.baby.pool;

public abstract class AbstractBag implements Bag {

	protected Pool.Key activateKey_;
	protected Bag.Cacher cacher_ = null;
	protected Object content_;
	protected Bag.Info info_ = null;
	protected boolean isActive_ = false;
	protected boolean isCracked_ = false;
	protected Pool pool_;

	/* ************************************************************* *
	 * Factory used Constractor
	 * ************************************************************* */
	protected AbstractBag(
		Bag.Info info,
		Pool pool,
		Pool.Key activateKey,
		Object content){
			if(content == null)
				throw new IllegalArgumentException(
					this.getClass().toString() + 
					"can't create null content Bag!!");
					
			info_ = info;
			content_ = content;
			activateKey_ = activateKey;
			pool_ = pool;
	}

	/* ************************************************************* *
	 * Implements the Bag.
	 * ************************************************************* */
	public boolean activate(Pool.Key key){
		if(isActive_) return false;
		// Activation needs the very Key object given at construction (identity, not equals); an
		// already active bag refuses a second activation.
		return( isActive_ = (activateKey_ == key));
	}

	/**
	 * Detaches the content from this bag and returns it.
	 */
	public Object crack(){
		// Once cracked, or with no content, this returns null instead of content.
		if(isCracked_) return null;
		if(content_ == null) return null;

		synchronized(this){
			Object ret = null;
			if(cacher_ != null){
				cacher_.clear();
				cacher_ = null;
			}
			// Everything tying the bag to key, pool and content is dropped, so a later release
			// only warns and finalize does nothing.
			activateKey_ = null;
			ret = content_;
			content_ = null;
			info_ = null;
			isCracked_ = true;
			isActive_ = false;
			pool_ = null;
			return ret;
		}
	}
	public boolean isActive(){
		return isActive_;
	}
	public boolean isCracked(){
		return isCracked_;
	}

	public abstract boolean ping();
	
	public Cacher getCacher(){
		return cacher_;
	}
	/**
	 * active中以外の場合はIllegal
	 */
	public Object getContent(){
		// Content is handed out only between a successful activate and the following release or
		// crack.
		if(isActive_) return content_;
		throw new IllegalStateException(this.getClass().toString() +
			" now not active this bag!!");
	}
	
	/**
	 * Returns this bag to its pool.
	 * If already released or cracked, only a warning is printed.
	 */
	public void release(){
		if(isCracked_ || !isActive_){
			System.out.println(
				this.getClass().toString() +
				"only warn:: maybe already releaced or cracked.");
			return;
		}
		
		// Marked inactive before handing back, so a repeated release only prints the warning.
		isActive_ = false;
		pool_.putBack(cacher_);
	}

	/**
	 * @Override
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		// An uncracked bag still tied to a pool is handed to that pool's wasteBag when collected.
		if(isCracked_) return;	//If the element is in the state where cracking has ended already, I do not carry out.
		if(pool_ == null) return;

		//Discard via the pool object.
		pool_.wasteBag(this);
	}

}
