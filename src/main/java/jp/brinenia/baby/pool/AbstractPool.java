/*
 * Base pool that copies its settings from a Pool.Info once, at construction, and holds the Factory
 * that builds its bags. When no factory is passed, the constructor instantiates the Info's factory
 * class by reflection and calls its init with this pool before any subclass constructor body runs.
 * Subclasses supply storage, lending and disposal. activateBag is the shared step that pings a bag
 * when checking is on, then activates it with this pool's key.
 */
package jp.brinenia.baby.pool;

public abstract class AbstractPool implements Pool {

	protected final Pool.Key activateKey_;
	protected final Factory factory_;
	protected int maxSize_;
	protected int minSize_;
	protected final String name_;

	protected final boolean autoDust_;
	protected final boolean useCheckBag_;
	protected final boolean useMaximum_;
	protected final boolean useMinimum_;
	protected final boolean useTimeOut_;

	protected final int waitTime_;

	/* ************************************************************* *
	 * Base Constructors
	 * ************************************************************* */

	/**
	 * Factory is generated through Info.
	 * Factory.init() is executed at this time.
	 */
	public AbstractPool(Pool.Info info)
	throws ClassNotFoundException, InstantiationException, IllegalAccessException{
		this(info, null);
	}

	public AbstractPool(Pool.Info info, Factory factory)
	throws ClassNotFoundException, InstantiationException, IllegalAccessException{

		name_         = info.getName();

		useMaximum_   = info.isUseMaximum();
		maxSize_      = info.getMaxSize();
		useMinimum_   = info.isUseMinimum();
		minSize_      = info.getMinSize();

		autoDust_     = info.isAutoDust();
		useCheckBag_  = info.isUseCheckBag();

		useTimeOut_   = info.isUseTimeOut();
		waitTime_     = info.getWaitTime();

		Pool.Key actKey = info.getActivateKey();
		// A missing key is replaced by a fresh Pool.Key. A bag activates only when handed this
		// same instance, because AbstractBag compares keys by reference.
		if(actKey == null) actKey = new Pool.Key();
		activateKey_ = actKey;

		if(factory == null){
			Class facClass = info.getFactoryClass();
			if(facClass == null)
				throw new IllegalArgumentException(
					this.getClass().toString() + 
					" :: factory class is null");
			// The factory class needs an accessible no-argument constructor; reflection exceptions
			// propagate to the caller.
			factory = (Factory)facClass.newInstance();
			factory.init(this, info.getFactoryInfo());
		}
		factory_ = factory;
	}

	/* ************************************************************* *
	 * Implements Pool
	 * ************************************************************* */
	public void close(){
		try{
			// clear() runs before the factory is closed. Any exception is printed and swallowed,
			// so close never throws.
			clear();
			if(factory_ != null) factory_.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public int getMaxSize(){
		return maxSize_;
	}
	public int getMinSize(){
		return minSize_;
	}
	public String getName(){
		return name_;
	}
	public int getWaitTime(){
		return waitTime_;
	}
	
	public boolean isAutoDust(){
		return autoDust_;
	}

	public boolean isUseCheckBag(){
		return useCheckBag_;
	}

	public boolean isUseMaximum(){
		return useMaximum_;
	}
	public boolean isUseMinimum(){
		return useMinimum_;
	}
	public boolean isUseTimeOut(){
		return useTimeOut_;
	}

	/* ************************************************************* *
	 * Abstract methods for implements.
	 * ************************************************************* */
	public abstract void clear();
	public abstract int getLendSize();
	public abstract int getSize();
	public abstract int getStockSize();
	public abstract boolean putBack(Bag.Cacher cacher);
	public abstract void takeBackAll();
	public abstract Bag takeOut();
	public abstract void wasteBag(Bag bag);

	/* ************************************************************* *
	 * implementation
	 * ************************************************************* */
	protected boolean activateBag(Bag bag){
		try{
			// With checking on, a bag that fails ping is rejected without being activated; an
			// exception also yields false.
			if(useCheckBag_ && !bag.ping()) return false;

			return bag.activate(activateKey_);
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

}
