package jp.brinenia.baby.pool;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HashManager implements PoolManager {

	/**
	 * The table never resizes; more pools make longer chains.
	 */
	public static final int DEFAULT_BUCKET_SIZE = 11;
	
	protected Clip[] poolBucket_;
	protected int size_ = 0;
	
	/**
	 * Constractor use bucket default size[11].    
	 */
	public HashManager(){
		this(DEFAULT_BUCKET_SIZE);
	}

	/**
	 * Constructor specified bucket size.
	 * @param bucketSize
	 */
	public HashManager(int bucketSize){
		// A zero size makes every lookup divide by zero; a negative one throws
		// NegativeArraySizeException here.
		poolBucket_ = new Clip[bucketSize];
	}

	/* ************************************************************* *
	 * implements PoolManager
	 * ************************************************************* */
	/**
	 * Clear all Pool.
	 * 
	 * @see jp.brinenia.baby.pool.Pool#clear()      
	 */
	public void clearAll(){
		Pool[] nPools = _getPoolArray();
		// Works on a snapshot, so pools are cleared outside the bucket lock.
		for(int i=nPools.length;i-->0;) nPools[i].clear();
	}

	/**
	 * Close all Pool
	 *
	 * @see jp.brinenia.baby.pool.Pool#close()      
	 */
	public void closeAll(){
		Pool[] nPools = _getPoolArray();
		for(int i=nPools.length;i-->0;) nPools[i].close();
	}

	/**
	 * @see jp.brinenia.baby.pool.PoolManager#getPool(java.lang.Object)      
	 */
	public Pool getPool(Object key) {
		// A null key throws NullPointerException.
		int hashCode = key.hashCode();
		synchronized(poolBucket_){
			for(
					Clip clip = poolBucket_[_parseIndex(hashCode, poolBucket_.length)];
					clip != null;
					clip = clip.next_){
				// The stored hash is compared first so equals runs only on likely matches.
				if(clip.hashCode_ == hashCode && clip.key_.equals(key))
					return clip.pool_;
			}
		}
		return null;
	}
	
	/**
	 * Return With all the keys have.
	 * Returned value is a copy of the internal structure(out Pool).
	 * @see jp.brinenia.baby.pool.PoolManager#keys()      
	 */
	public Set keys(){
		Clip[] bucket = poolBucket_;
		Set set = new HashSet();
		synchronized(bucket){
			for(int i=bucket.length;i-->0;){
				for(Clip clip = bucket[i];clip != null;clip = clip.next_)
					set.add(clip.key_);
			}
		}
		return set;
	}

	/**
	 * @see jp.brinenia.baby.pool.PoolManager#pools()      
	 */
	public List pools(){
		// Fixed-size list over a fresh snapshot array; later puts and removes do not show in it.
		return Arrays.asList(_getPoolArray());
	}
	
	/**
	 * Maps the pool to the key and returns the pool previously mapped, or null.
	 * 
	 * @see jp.brinenia.baby.pool.PoolManager#putPool(java.lang.Object, jp.brinenia.baby.pool.Pool)      
	 */
	public Pool putPool(Object key, Pool pool) {
		int hashCode = key.hashCode();
		synchronized(poolBucket_){
			int index = _parseIndex(hashCode, poolBucket_.length);
			for(
					Clip clip = poolBucket_[index];
					clip != null;
					clip = clip.next_){
				// An existing key keeps its clip; only the pool is swapped and size_ is unchanged.
				if(clip.hashCode_ == hashCode && clip.key_.equals(key)){
					Pool ret = clip.pool_;
					clip.pool_ = pool;
					return ret;
				}
			}
			size_++;
			// New entries go to the head of the chain.
			poolBucket_[index] = new Clip(key, pool, poolBucket_[index], hashCode);
		}
		return null;
	}

	/* ************************************************************* *
	 * implements PoolManager
	 * ************************************************************* */
	/**
	 * @see jp.brinenia.baby.pool.PoolManager#removePool(java.lang.Object)      
	 */
	public Pool removePool(Object key) {
		int hashCode = key.hashCode();
		synchronized(poolBucket_){
			int index = _parseIndex(hashCode, poolBucket_.length);
			Clip clip = poolBucket_[index];
			Clip prev = null;
			for(;clip != null;prev = clip, clip = clip.next_){
				if(clip.hashCode_ == hashCode && clip.key_.equals(key)){
					Pool ret = null;
					if(prev == null){
						poolBucket_[index] = clip.next_;
					}
					else{
						prev.next_ = clip.next_;
					}
					ret = clip.pool_;
					// The removed clip drops its references to key, pool and chain.
					clip.clear();
					size_--;
					return ret;
				}
			}
		}
		return null;
	}

	/**
	 * Return size of Pool is managed.
	 * 
	 * @see jp.brinenia.baby.pool.PoolManager#size()      
	 */
	public int size(){ return size_; }
	
	/**
	 * Return all objects of all the Pools to a Stock.    
	 * 
	 * @see jp.brinenia.baby.pool.Pool#takeBackAll()      
	 */
	public void takeBackAll(){
		Pool[] nPools = _getPoolArray();
		for(int i=nPools.length;i-->0;) nPools[i].takeBackAll();
	}

	/* ************************************************************* *
	 * private methods
	 * ************************************************************* */

	private int _parseIndex(int hashCode, int bucketLength){
		// Masking the sign bit keeps the index non-negative: hash -1 becomes 2147483647, and
		// 2147483647 % 11 = 1.
		return (hashCode & 0x7FFFFFFF) % bucketLength;
	}

	private Pool[] _getPoolArray(){
		Clip[] bucket = poolBucket_;
		synchronized(bucket){
			// Sized from size_ under the same lock that guards put and remove.
			Pool[] nPools = new Pool[size_];
			int count = 0;
			for(int i=bucket.length;i-->0;){
				for(Clip clip = bucket[i];clip != null;clip = clip.next_)
					nPools[count++] = clip.pool_;
			}
			return nPools;
		}
	}
	
	/* ************************************************************* *
	 * inner class
	 * ************************************************************* */
private class Clip{	//this private class is not go out of this class.
	Object key_;
	Pool pool_;
	Clip next_;
	int hashCode_;

	/**
	 * @param key the key of the pool.
	 * @param pool the mapped pool.
	 * @param clip the next clip in the same bucket.
	 * @param hashCode hash code of the key.
	 */
	Clip(Object key, Pool pool, Clip clip, int hashCode){
		
		// Null pools are refused, so getPool returning null always means the key is absent.
		if(pool == null)
			throw new NullPointerException(
				this.getClass().toString() + 
				"can't maping null pool.");

		key_ = key;
		pool_ = pool;
		next_ = clip;
		hashCode_ = hashCode;
	}

	/**
	 * Clip to be discarded,and discarded.
	 */
	void clear(){
		key_ = null;
		pool_ = null;
		next_ = null;
	}

	Object getKey(){ return key_; }
	/**
	 * @return The pool this clip maps.
	 */
	Pool getPool(){ return pool_; }
	/**
	 * @return The next clip in the same bucket.
	 */
	Clip getNext(){ return next_; }
	/**
	 * @return hash code.
	 */
	public int hashCode(){return hashCode_; }

}

}
