package jp.brinenia.baby.pool;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public interface Bag{

	public boolean activate(Pool.Key key);
	public Object crack();
	public boolean isActive();
	public boolean isCracked();
	public Cacher getCacher();
	public Object getContent();
	public boolean ping();
	public void release();

/**
 * Soft reference to a bag; keep adds a strong reference so an idle bag cannot be reclaimed, unKeep
 * leaves it to memory pressure.
 */
public static class Cacher extends SoftReference {

	/**
	 * The object to which this cacher refers.
	 */
	protected Object strongRef_;
	/**
	 * hash code.
	 */
	private int hashCode_;

	public Cacher(Bag bag){
		super(bag);
		// Captured once, so the hash does not follow the referent.
		hashCode_ = super.hashCode();
	}

	/**
	 * Drops both the soft and the strong reference.
	 */
	public void clear(){
		super.clear();
		strongRef_ = null;
	}

	/**
	 * @return The object to which this cacher refers.
	 */
	public final Bag getBag(){ return (Bag)super.get(); }
	/**
	 * @return hash code.
	 */
	public final int hashCode(){return hashCode_; }
	/**
	 * @return Returns true when reference is alive.
	 */
	public final boolean isValid(){ return get() != null; }
	/**
	 * If the bag is already collected this keeps null.
	 */
	public final void keep(){ strongRef_ = get(); }
	public final void unKeep(){ strongRef_ = null; }

}

public static class Info extends InfoBase{

	/**
	 * Nothing is put here, so the Map constructor starts with no defaults.
	 */
	private static final HashMap DEFAULT_INFO = new HashMap();

	/**
	 * constructor.
	 */
	public Info(){ super(); }
	public Info(final Info info){
		copy(info);
	}
	public Info(final Map props){
		super(props, DEFAULT_INFO);
	}
	public Info(final Map props, final Map defaults){
		super(props, defaults);
	}
	protected Object clone(){
		return new Info(this);
	}

}

}
