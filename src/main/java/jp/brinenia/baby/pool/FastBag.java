package jp.brinenia.baby.pool;

public class FastBag extends AbstractBag {

	protected FastBag(
		Bag.Info info,
		FastPool pool,
		Pool.Key key,
		Object cont){
		super(info, pool, key, cont);
		// Each bag gets its own self-linked cacher; the pool links it into its rings.
		cacher_ = new LinkedCacher(this);
	}

	public boolean ping(){
		return content_ != null;
	}

	public void release(){
		if(isCracked_ || !isActive_){
			System.out.println(
				this.getClass().toString() +
				"only warn:: maybe already releaced or cracked.");
			return;
		}
		isActive_ = false;
		((FastPool)pool_).putBack((LinkedCacher)cacher_);
	}

	public LinkedCacher getLinkedCacher(){
		return (LinkedCacher)cacher_;
	}
	
	/* ************************************************************* *
	 * inner class 
	 * ************************************************************* */

public static class LinkedCacher extends Bag.Cacher{

	LinkedCacher next_ = null;
	LinkedCacher prev_ = null;

	/**
	 * @param bag cacheするbag.
	 */
	public LinkedCacher(FastBag bag){
		super(bag);
		// A lone cacher points at itself; headers and unlinked cachers look like this.
		next_ = this;
		prev_ = this;
	}
	/**
	 * 前のLinkedCacherの直後に自分を接続する.
	 * 
	 * <code>previous -> this -> (old) previous.next_</code>
	 * @param bag cacheするbag.
	 * @param previous この直後に接続される.
	 */
	public LinkedCacher(FastBag bag, LinkedCacher previous){
		// Ring H->A with previous H gives H->C->A.
		super(bag);

		LinkedCacher next = previous.next_;
		next_ = next;
		prev_ = previous;
		next.prev_ = this;
		previous.next_ = this;
	}

	/**
	 * Cancel cacher.
	 */
	public void clear(){
		try{
			super.clear();
			// Unlinking happens before the links are nulled so the neighbours stay joined; finally
			// nulls them even if remove throws.
			this.remove();
		}
		finally{
			next_ = null;
			prev_ = null;
		}
	}

	/**
	 * The added cacher is not unlinked from any ring it already sits in.
	 */
	public final void addToNext(LinkedCacher cacher){
		LinkedCacher next = next_;
		next.prev_ = cacher;
		cacher.next_ = next;
		next_ = cacher;
		cacher.prev_ = this;
	}
	public final void addToPrevious(LinkedCacher cacher){
		LinkedCacher prev = prev_;
		prev.next_ = cacher;
		cacher.prev_ = prev;
		prev_ = cacher;
		cacher.next_ = this;
	}

	/**
	 * @return The object to which this cacher refers.
	 */
	public final FastBag getFastBag(){ return (FastBag)super.get(); }

	/**
	 * Unlinks this cacher and relinks it right after the given one.
	 */
	public final void moveTo(LinkedCacher cacher){
		// For a self-linked cacher the unlink steps do nothing. Ring H->A->B, A.moveTo(S) with S
		// alone gives H->B and S->A.
		LinkedCacher nextA = next_;
		LinkedCacher prevA = prev_;
		nextA.prev_ = prevA;
		prevA.next_ = nextA;

		LinkedCacher nextB = cacher.next_;
		nextB.prev_ = this;
		next_ = nextB;
		cacher.next_ = this;
		prev_ = cacher;
	}

	/**
	 * Link of own is discarded.
	 * 
	 * <code>-> this.prev_ -> this.next_ -></code>
	 * 
	 * @return null if this is the only link in the ring.
	 */
	public final LinkedCacher remove(){
		LinkedCacher next = next_;
		LinkedCacher prev = prev_;

		// Returning null for a self-linked cacher is what stops the FastPool drain loops at the
		// header.
		if(next == this) return null;	//just only own.

		prev.next_ = next;
		next.prev_ = prev;

		next_ = this;
		prev_ = this;

		return this;
	}
}

}
