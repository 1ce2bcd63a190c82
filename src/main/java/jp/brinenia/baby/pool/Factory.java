/*
 * Contract for objects that create bags for a pool, plus the Info settings passed to their init.
 * Info extends InfoBase with one extra property, a nested Bag.Info under the key bagInfo, kept in
 * step through setValues, copy and clear.
 */
package jp.brinenia.baby.pool;

import java.util.HashMap;
import java.util.Map;

public interface Factory {

	public void close();
	public boolean isClosed();
	public Bag createNew(Pool pool, Pool.Key key) throws Exception;
	public void init(Pool pool, Info info);

public static class Info extends InfoBase{
	public static final String PROP_BAG_INFO = "bagInfo";

	private static final HashMap DEFAULT_INFO = new HashMap();
	static{
		// The default maps the bag-info key to null, so clear() resets bagInfo_ to null.
		DEFAULT_INFO.put(PROP_BAG_INFO, null);

	}
	Bag.Info bagInfo_;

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

	public void clear(){
		try{
			super.clear();
			setValues(DEFAULT_INFO);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	protected Object clone(){
		return new Info(this);
	}

	protected void copy(InfoBase info){
		super.copy(info);
		Info inf = (Info)info;

		// The nested Bag.Info is cloned, so source and copy do not share that object.
		bagInfo_ = inf.bagInfo_ == null ? null : (Bag.Info)inf.bagInfo_.clone();
	}
	protected void setValues(Map props) throws Exception {
		super.setValues(props);

		// An absent key gives null; a value that is not a Bag.Info throws ClassCastException.
		bagInfo_ = (Bag.Info)props.get(PROP_BAG_INFO);
	}

	/**
	 * @Override
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		String ret = super.toString();
		if(bagInfo_ != null)ret += "\n\n" + bagInfo_.toString();
		return ret;
	}

	/**
	 * @see jp.brinenia.baby.pool.InfoBase#toStringBuffer()
	 */
	protected StringBuffer toStringBuffer() {
		StringBuffer buf = super.toStringBuffer();
		buf.append(this.getClass()).append(" :: factory info \n");
		return buf;
	}

	/**
	 * @return Returns the bagInfo.
	 */
	public Bag.Info getBagInfo() {
		return bagInfo_;
	}

}

}
