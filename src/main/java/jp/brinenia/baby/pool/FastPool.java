/*
 * Pool that keeps bags on two circular doubly linked rings of cachers, one for stock and one for
 * lent bags, each anchored by a header cacher with no bag. A one-slot fast cache in the lock
 * object can hold a returned cacher, so the next takeOut skips the rings. Ring edits, total_ and
 * the waiter count all change under that one lock. Unless autoDust is set, stocked cachers hold a
 * strong reference; with autoDust, cachers whose bags were collected are pruned during takeOut.
 */
package jp.brinenia.baby.pool;

public class FastPool extends AbstractPool {

	protected final FastBag.LinkedCacher lendHeader_
		= new FastBag.LinkedCacher(null);
	private final Lock lock_ = new Lock();
	protected final FastBag.LinkedCacher stockHeader_
		= new FastBag.LinkedCacher(null);
	protected int total_;
	private int waitCount_;

	/* ************************************************************* *
	 * Constructors
	 * ************************************************************* */
	public FastPool(Pool.Info info)
	throws ClassNotFoundException, InstantiationException, IllegalAccessException{
		this(info, null);
	}
	public FastPool(Pool.Info info, FastFactory factory)
	throws ClassNotFoundException, InstantiationException, IllegalAccessException{
		super(info, factory);
	}

	/* ************************************************************* *
	 * Implements Pool
	 * ************************************************************* */
	/**
	 * @Override
	 * @see jp.brinenia.baby.pool.Pool#close()
	 */
	public void close(){
		try{
			super.close();
		}
		finally{
			lendHeader_.clear();
			stockHeader_.clear();
		}
	}

	public void clear(){
		FastBag bag = null;
		synchronized(lock_){
			lock_.fastCache_ = null;
			for(
				FastBag.LinkedCacher cacher;
				(cacher = stockHeader_.prev_.remove()) != null;){
				if((bag = cacher.getFastBag()) == null) continue;

				total_--;
				bag.crack();
			}
			for(
				FastBag.LinkedCacher cacher;
				(cacher = lendHeader_.prev_.remove()) != null;){
				if((bag = cacher.getFastBag()) == null) continue;

				total_--;
				bag.crack();
			}
		}
	}

	/**
	 * The fast-cached cacher stays linked on the lend ring. For example, three cachers on the lend
	 * ring with one of them fast-cached count as two lent and one extra in stock.
	 */
	public int getLendSize(){ return _linkCount(lendHeader_) - (lock_.fastCache_ == null ? 0 : 1); }
	public int getSize(){ return total_; }
	public int getStockSize(){ return _linkCount(stockHeader_) + (lock_.fastCache_ == null ? 0 : 1); }

	public boolean putBack(FastBag.LinkedCacher cacher){
		Lock lock = lock_;
		synchronized (lock) {
			// A waiting taker gets the bag through the stock ring and a single notify, not through
			// the fast slot.
			if(waitCount_ > 0){
				cacher.moveTo(stockHeader_);
				lock.notify();
				waitCount_--;
			}
			else if(lock.fastCache_ == null){
				// The cacher is not relinked here; it stays on the lend ring until it is taken or
				// cleared.
				lock.fastCache_ = cacher;
			}
			else{
				cacher.moveTo(stockHeader_);
			}
		}

		if(!autoDust_){
			cacher.keep();
		}
		return true;
	}
	public boolean putBack(Bag.Cacher cacher){
		return putBack((FastBag.LinkedCacher)cacher);
	}

	public void takeBackAll(){
		synchronized (lock_){
			FastBag.LinkedCacher header = lendHeader_;
			for(
				FastBag.LinkedCacher cacher = lendHeader_.next_,
						fast = lock_.fastCache_,
						next;
				header != cacher;
				cacher = next){
				//release/clear relink the cacher, so take the next one first
				next = cacher.next_;
				//need to check over synchronize
				if(cacher == fast) continue;
				FastBag bag;
				if((bag = cacher.getFastBag()) == null) continue;

				// An active bag goes back through release and putBack; an inactive one is unlinked
				// by clear.
				if(bag.isActive()) bag.release();
				else cacher.clear();
			}
		}
	}

	public Bag takeOut(){
		Lock lock = lock_;
		FastBag ret = null;
	retry:
		for(int decCount = 0;;){
			FastBag.LinkedCacher cacher;
			synchronized(lock){
			if((cacher = lock.fastCache_) != null){
				//need to save local cacher for over synchronize.

				lock.fastCache_ = null;

				if((ret = cacher.getFastBag()) == null){
					cacher.clear();
					continue retry;
				}
			}
			else{
				// The stock tail is tried next. On an empty ring this is the header, whose bag is
				// null.
				cacher = stockHeader_.prev_;
				if((ret = cacher.getFastBag()) != null){
					cacher.moveTo(lendHeader_);

				}
				else{
					// A non-null result means a cacher with a collected bag was unlinked; null
					// means only the header was there.
					if(cacher.remove() != null){
						cacher.clear();
						continue retry;
					}
					if(useMaximum_ && total_ >= maxSize_){
						// Without a timeout, or after one timed wait has already run, the caller
						// gets null. For example, waitTime_ 500 leaves decCount at -1 after the
						// first wait, so the next full check returns null. waitTime_ 0 never
						// decrements, so the caller keeps waiting for a notify.
						if(!useTimeOut_ || decCount < 0) return null;
						try{
							waitCount_++;
							lock.wait(waitTime_);
						}
						catch(InterruptedException e1){
							waitCount_--;
							Thread.currentThread().interrupt();
							return null;
						}
						catch(Exception e2){;}
						if(waitTime_ != 0) decCount--;
						continue retry;
					}

					// The bag is created under the lock so total_ and the max check agree; a
					// factory failure surfaces as a RuntimeException.
					ret = _createNewBag();

					cacher = ret.getLinkedCacher();
					//Put the new bag on the lend list, out of reach of other threads.
					cacher.moveTo(lendHeader_);
				}
			}
			}	//synchronized(lock)
			// Activation runs outside the lock. A bag that fails is wasted, which lowers total_
			// and may wake a waiter, and the loop tries again.
			if(!_activateBag(ret)){
				_wasteBag(ret);
				continue;
			}
			// Drops the strong reference taken by putBack; the caller's own reference keeps the
			// bag alive.
			if(!autoDust_){
				cacher.unKeep();
			}
			break;
		}
		return ret;
	}

	public void wasteBag(Bag bag){
		_wasteBag((FastBag)bag);
	}

	/* ************************************************************* *
	 * private methods
	 * ************************************************************* */

	private boolean _activateBag(FastBag bag){
		try{
			if(useCheckBag_ && !bag.ping()) return false;

			return bag.activate(activateKey_);
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	private FastBag _createNewBag(){
		FastBag ret;
		try{
			ret = ((FastFactory)factory_).createNew(this, activateKey_);
		}
		catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(this.getClass().toString() + e.toString());
		}
		total_++;
		return ret;
	}

	private int _linkCount(FastBag.LinkedCacher header){
		int count = 0;
		synchronized(lock_){
			for(FastBag.LinkedCacher cacher = header.next_;
				cacher != header;
				cacher = cacher.next_) count++;
		}
		return count;
	}

	private void _wasteBag(FastBag bag){
		System.out.println(
			this.getClass().toString() + 
			" Only warning:: Bag is wasetd!!");
		try{
			FastBag.LinkedCacher cacher = bag.getLinkedCacher();

			synchronized(lock_){
				//a fast-cached bag leaves no cacher behind for takeOut()
				if(lock_.fastCache_ == cacher) lock_.fastCache_ = null;
				total_--;
				if(waitCount_>0){
					waitCount_--;
					lock_.notify();
				}
			}
			//Cracking also unlinks the bag's cacher.
			bag.crack();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/* ************************************************************* *
	 * inner class
	 * ************************************************************* */
private class Lock{
	
	FastBag.LinkedCacher fastCache_ = null;
	
	Lock(){;}

	FastBag.LinkedCacher getFastCache(){
		FastBag.LinkedCacher ret;
		if((ret = fastCache_) == null) return null;
		fastCache_ = null;
		return ret;
	}
	boolean setFastCache(FastBag.LinkedCacher cacher){
		if(fastCache_ == null) {
			fastCache_ = cacher;
			return true;
		}
		return false;
	}
}

}
