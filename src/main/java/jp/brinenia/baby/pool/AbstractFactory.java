/*
 * Base for bag factories that records a closed flag and keeps the Factory.Info from a one-time
 * init, leaving bag creation to subclasses.
 */
package jp.brinenia.baby.pool;

public abstract class AbstractFactory implements Factory{

	protected boolean closed_ = false;
	protected boolean initialized_ = false;
	protected Factory.Info info_ = null;

	public void close(){
		closed_ = true;
	}

	public abstract Bag createNew(Pool pool, Pool.Key key) throws Exception;

	public void init(Pool pool, Info info){
		// A second call throws rather than replacing info_.
		if(initialized_)
			throw new IllegalStateException(this.getClass().toString() + "already initialized.");
		info_ = info;
		initialized_ = true;
	}

	public boolean isClosed(){
		return closed_;
	}

}
