/*
 * Declares the pool contract and the holder of its settings. Info turns a property map into typed
 * fields: InfoBase.marge first merges the map with DEFAULT_INFO or with defaults the caller gives,
 * then InfoBase._set calls setValues. setValues converts strings or boxed values with getString,
 * getBoolean and getInt, and loads the factory class by name. Any exception from setValues reaches
 * the caller as an IllegalArgumentException. Copies are made field by field in copy: the factory
 * info is cloned, and the key and the class are shared.
 */
package jp.brinenia.baby.pool;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>プールオブジェクト</p>
 */
public interface Pool {

  /**
   * <p> プールキー</p>
   */
  public static class Key {}

  /**
   * <p>プールの情報クラス</p>
   */
  public static class Info extends InfoBase{

    //プールの属性情報に関する項目
    public static final String PROP_POOL_NAME  = "poolName";
    /**
     * Keys shared by DEFAULT_INFO, setValues and PoolInfoParser. The parser stores attribute
     * strings under them, and getBoolean and getInt convert those strings later.
     */
    public static final String PROP_ACTIVATE_KEY  = "activateKey";
    public static final String PROP_FACTORY_CLASS	= "factoryClass";
    public static final String PROP_FACTORY_INFO		= "factoryInfo";
    public static final String PROP_USE_MAX				= "useMaximum";
    public static final String PROP_MAXSIZE				= "maxSize";
    public static final String PROP_USE_MIN				= "useMinimum";
    public static final String PROP_MINSIZE				= "minSize";
    public static final String PROP_CHECKBAG			= "checkBag";
    public static final String PROP_AUTO_DUST			= "useAutoDusting";
    public static final String PROP_USE_TIMEOUT		= "useTimeOut";
    public static final String PROP_WAIT_TIME			= "waitTime";

    /**
     * marge skips null entries here, so the name, key, factory class and factory info are never
     * defaulted and come only from the caller's map. Every other key is filled in when it is
     * absent or an empty string.
     */
    private static final HashMap DEFAULT_INFO;
    static{
    	HashMap theProps = new HashMap();
	    theProps.put(PROP_POOL_NAME,	null);
	    theProps.put(PROP_ACTIVATE_KEY,	null);
	    theProps.put(PROP_FACTORY_CLASS, null);
	    theProps.put(PROP_FACTORY_INFO,	null);
	    theProps.put(PROP_USE_MAX,new Boolean(false));
	    theProps.put(PROP_MAXSIZE,new Integer(0));
	    theProps.put(PROP_USE_MIN,new Boolean(false));
	    theProps.put(PROP_MINSIZE,new Integer(0));
	    // Bag checking and auto dusting default to on. All other flags default to off, and all
	    // sizes default to zero.
	    theProps.put(PROP_CHECKBAG,new Boolean(true));
	    theProps.put(PROP_AUTO_DUST,new Boolean(true));
	    theProps.put(PROP_USE_TIMEOUT,new Boolean(false));
	    theProps.put(PROP_WAIT_TIME,new Integer(0));
	    DEFAULT_INFO = theProps;
    }

    /**
     * Leaves every field at its Java default (null, false or 0), because the InfoBase no-arg
     * constructor sets nothing.
     */
    public Info() {}
    /**
     *  <p>コピーコンストラクタ</p>
     * @param anInfo pool情報
     * @see clone()
     */
    public Info(Info anInfo){ copy(anInfo); }
    /**
     * <p>コンストラクタ</p>
     * デフォルト値とマージして設定する
     * @param aProps プロパティ
     */
    public Info(Map aProps){
     	// Example: {maxSize: "", useMaximum: "TRUE"} merges to maxSize Integer 0 and useMaximum
     	// "TRUE". That gives maxSize_ 0, and useMaximum_ true because getBoolean lower-cases the
     	// string.
     	super(aProps,DEFAULT_INFO);
    }
    /**
     * <p>コンストラクタ</p>
     * @param aProps プロパティ(1)
     * @param aDefaultProps デフォルトプロパティ(2)
     */
    public Info(Map aProps,Map aDefaultProps){
        // DEFAULT_INFO is not applied here, so a key missing from both maps reads as null.
        // Booleans then become false and strings null, but getInt(null) throws, so the constructor
        // fails with IllegalArgumentException.
        super(aProps,aDefaultProps);
    }

    /**
     * 設定内容のクリア
     */
    public void clear() {
    	// The finally block reloads DEFAULT_INFO through set, which copies the map and runs
    	// setValues. The fields therefore end at their defaults even if super.clear throws.
    	try {
    		super.clear();
    	}
    	finally {
    		set(DEFAULT_INFO);
    	}
    }
    /**
     * Builds the copy with the copy constructor, not with Object.clone.
     */
    protected Object clone() { return new Info(this); }
    protected void copy(InfoBase anInfoBase){
      super.copy(anInfoBase);
      Info anInfo = (Info)anInfoBase;
      name_						= anInfo.name_;
      activateKey_		= anInfo.activateKey_;
      factoryClass_		= anInfo.factoryClass_;
      // Only the factory info is cloned; the key and the factory Class stay shared by reference
      // with the source.
      factoryInfo_		= (anInfo.factoryInfo_ == null) ? null : (Factory.Info)anInfo.factoryInfo_.clone();
      useMaximum_			= anInfo.useMaximum_;
      maxSize_				= anInfo.maxSize_;
      useMinimum_		= anInfo.useMinimum_;
      minSize_				= anInfo.minSize_;
      useCheckBag_		= anInfo.useCheckBag_;
      autoDust_				= anInfo.autoDust_;
      useTimeOut_		= anInfo.useTimeOut_;
      waitTime_				= anInfo.waitTime_;
    }

    /**
     * プロパティから値をセットする
     */
    protected void setValues(Map aProps) throws Exception {
        name_ 				= getString(aProps.get(PROP_POOL_NAME));//プール名称
        // The value must be a Key or null. Any other type throws ClassCastException, which _set
        // rewraps as IllegalArgumentException.
        activateKey_	= (Key)aProps.get(PROP_ACTIVATE_KEY);//プールキー
        autoDust_			= getBoolean(aProps.get(PROP_AUTO_DUST));//自動ダスト
        useCheckBag_	= getBoolean(aProps.get(PROP_CHECKBAG));//バッグチェック
        useMaximum_		= getBoolean(aProps.get(PROP_USE_MAX));//最大使用
        maxSize_			= getInt(aProps.get(PROP_MAXSIZE));//最大数
        useMinimum_		= getBoolean(aProps.get(PROP_USE_MIN));//最小使用
        minSize_			= getInt(aProps.get(PROP_MINSIZE));//最小数
        useTimeOut_		= getBoolean(aProps.get(PROP_USE_TIMEOUT));//タイムアウトの使用
        waitTime_			= getInt(aProps.get(PROP_WAIT_TIME));//待ち時間
        // A null or empty class name leaves no factory class. Otherwise Class.forName loads the
        // class, and a ClassNotFoundException surfaces as IllegalArgumentException.
        String theFactorayClass = getString(aProps.get(PROP_FACTORY_CLASS));
        if( theFactorayClass != null && !theFactorayClass.equals("")){
        	factoryClass_ = Class.forName(theFactorayClass);
        }
        else {
        	factoryClass_ = null;
        }

        //FactoryInfo
        factoryInfo_	= (Factory.Info)aProps.get(PROP_FACTORY_INFO);
    }
    /**
     * <p>文字列情報</p>
     */
    public String toString(){
    	// super.toString calls the overridden toStringBuffer, so this gives the field dump and
    	// then, after a blank line, the factory info's own text.
    	String theRet = super.toString();
    	if( factoryInfo_ != null )
    		theRet += "\n\n"+ factoryInfo_.toString();
    	return theRet;
    }
    /**
     * InfoBase returns a new empty buffer, so the text holds only the lines appended here.
     */
    protected StringBuffer toStringBuffer(){
    	StringBuffer theBuf = super.toStringBuffer();
    	theBuf.append(getClass())
      .append(" :: pool info \n")
      .append(" name = ").append(name_)
      .append("\n activateKey = ").append(activateKey_)
      .append("\n factoryClass = ").append(factoryClass_)
      .append("\n factoryInfo = ").append(factoryInfo_)
      .append("\n useMaxixmum = ").append(useMaximum_)
      .append("\n maxSize = ").append(maxSize_)
      .append("\n useMinimum = ").append(useMinimum_)
      .append("\n minSize = ").append(minSize_)
      .append("\n useCheckBag = ").append(useCheckBag_)
      .append("\n autoDust = ").append(autoDust_)
      .append("\n useTimeOut = ").append(useTimeOut_)
      .append("\n waitTime = ").append(waitTime_)
      .append("\n factory class = ").append(factoryClass_);
      return theBuf;
    }


    /** 各変数の取り出し **/
    /** PoolKey **/
    public Key getActivateKey(){return activateKey_;}
    public Class getFactoryClass(){return factoryClass_;}
    public Factory.Info getFactoryInfo(){return factoryInfo_;}
    /** プール名 **/
    public String getName(){ return name_;}
    /** プールサイズ 最大値**/
    public int getMaxSize(){ return maxSize_;}
    public int getMinSize(){ return minSize_;}
    /** タイムアウト待ち時間 **/
    public int getWaitTime(){ return waitTime_; }

    /** 状態 **/
    public boolean isAutoDust(){ return autoDust_; }
    public boolean isUseCheckBag(){return useCheckBag_;}
    public boolean isUseMaximum(){return useMaximum_;}
    public boolean isUseMinimum(){return useMinimum_;}
    public boolean isUseTimeOut(){ return useTimeOut_; }

    /**
     * Factory の情報
     */
    protected Key activateKey_;
    /**
     * Null when no factory class name was given.
     */
    Class factoryClass_;//Factory型指定
    Factory.Info factoryInfo_;
    /**
     * プールの情報
     */
    String name_;
    /**
     * setValues reads each size and its use flag from separate keys; no relation between minSize_
     * and maxSize_ is enforced here.
     */
    boolean useMaximum_;//最大数を使うかどうか
    int maxSize_;//最大数
    boolean useMinimum_;//最小数を使うかどうか
    int minSize_;//最小数
    boolean useCheckBag_;//バッグチェックを使うかどうか
    boolean autoDust_;//自動ダストを使うかどうか
    boolean useTimeOut_;//バッグの取り出し時にタイムアウトを使うかどうか
    int waitTime_;//タイムアウト待ち時間
  }
  /**
   * <p>プールをクローズする</p>
   */
  void close();

  /**
   * <p>バッグの返却</p>
   * @param aCacher 返却するキャッシャー
   */
  boolean putBack(Bag.Cacher aCacher);

  /**
   * <p>Bagの取り出し</p>
   */
  Bag takeOut();
  void wasteBag(Bag aBag);

  /**
   * <p>バッグの回収</p>
   */
  void takeBackAll();

  /**
   * <p>クリア</p>
   */
  void clear();


  /**
   * <p>名称取得</p>
   */
   public String getName();
  /**
   * <p>サイズ</p>
   */
   public int getSize();
  /**
   * <p>貸し出しサイズ</p>
   */
   public int getLendSize();
  /**
   * <p>ストックの数を取得</p>
   */
   public int getStockSize();
  /**
   * 最大サイズの取得
   * @return 最大サイズ
   */
   public int getMaxSize();
  /**
   * 最小サイズの取得
   * @return 最小サイズ
   */
   public int getMinSize();
  /**
   * 状態
   */
   public boolean isAutoDust();
   public boolean isUseCheckBag();
   public boolean isUseTimeOut();
   public boolean isUseMaximum();
   public boolean isUseMinimum();
  /**
   * <p>タイムアウト待ち時間</p>
   */
   public int getWaitTime();
}
