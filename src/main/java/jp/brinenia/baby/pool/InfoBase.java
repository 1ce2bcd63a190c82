package jp.brinenia.baby.pool;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Info 基底クラス
 */
public class InfoBase implements Cloneable,Serializable {

	/**
	 * <p>コンストラクタ</p>
	 */
	public InfoBase(){}

	/**
	 * <p>コンストラクタ</p>
	 * @param aProps プロパティ
	 */
	public InfoBase(Map aProps) {
	  this(aProps,null);
	}

	/**
	 * <p>コンストラクタ</p>
	 * @param aProps プロパティ
	 * @param aDefaults デフォルトプロパティ
	 */
	public InfoBase(Map aProps,Map aDefaults) {
		// Both paths work on a new HashMap, so the caller's map is not modified. A null aProps
		// throws NullPointerException here, before _set runs.
		Map theMarge;
		if( aDefaults != null )
			theMarge = marge(aProps,aDefaults);
		else
			theMarge = new HashMap(aProps);
    _set(theMarge);//内部メソッドであることを明示化
	}


	/**
	 * <p>文字列の生成メソッド</p>
	 * @return 自分を表す文字列
	 */
	public String toString(){
		return toStringBuffer().toString();
	}
	/**
	 * <p>設定内容のクリア</p>
	 */
	public void clear(){}

  /**
   * デフォルト内容とのマージ
   * @param aProps 自分のプロパティ
   * @param aDefaults デフォルトのプロパティ
   */
  public Map marge(Map aProps,Map aDefaults){
  	// 自分自身のプロパティを作成する
  	HashMap theMy = new HashMap(aProps);
  	// Defaultに設定してあるオブジェクトを取り出す
  	Object[] theArray = aDefaults.keySet().toArray();
  	// Keys found only in aProps are kept. A default replaces a value only when that value is null
  	// or exactly "". A null default is never used. Example: {maxSize=""} merged with {maxSize=0,
  	// poolName=null} gives {maxSize=0}.
  	int l = theArray.length;
  	for(;l-- > 0; ){
  		//デフォールト値を取り出す
  		Object theKey = theArray[l];
  		Object theDefObj = aDefaults.get(theKey);
  		if(theDefObj == null) continue; // nullの場合は,,,Skip

  		//自分の値を取り出す
  		Object theMyValue = theMy.get(theKey);

  		if(theMyValue == null){
  			// 無かった場合、デフォルト値を入れる
  			theMy.put(theKey,theDefObj);
  		}
  		else {
				// 空文字列の場合もデフォルト値を使う
  			if((theMyValue instanceof String) && (((String)theMyValue).equals(""))) {
	  			theMy.put(theKey,theDefObj);
  			}
  		}
  	}
  	return theMy;
  }
	/**
	 * <p>設定値</p>
	 * プロパティのコピーを作成して設定する。
	 * @param aProps チェックするプロパティ
	 */
	public void set(Map aProps) {
		HashMap theProps = new HashMap(aProps);
		_set(theProps);//内部メソッドであることを明示化
	}
	/**
	 * <p>コピーのメソッド</p>
	 * @param aInfoBase コピー元(これと同じもの)
	 */
	protected void copy(InfoBase aInfoBase){}//このときには自分で調節する

	/**
	 * <p>boolean型の値の取得</p>
	 * 単にカプセル化・・・・
	 * @param aBoolean boolean型の値
	 * @return boolean型あるいはオートボックス化された値
	 */
	protected boolean getBoolean(Object aBoolean){
		// Null is false. Other non-Boolean values are true only if their text equals "true"
		// ignoring case, so "TRUE" is true and "yes" or "1" is false.
		if(aBoolean == null) return false;
		if (aBoolean instanceof Boolean) return ((Boolean)aBoolean).booleanValue();
		/**
		 * 文字列のフィルタリングする
		 */
		return aBoolean.toString().toLowerCase().equals("true");
	}
	/**
	 * byte値の取得
	 * @param anObject byte値
	 * @return byte型あるいはオートボックス化された値
	 */
	protected byte getByte(Object anObject){
		// Numbers are narrowed with no range check, so a Long of 300 gives 44. Other values are
		// parsed from their text, so null throws NullPointerException and "" throws
		// NumberFormatException.
		return (anObject instanceof Number)
			? ((Number)anObject).byteValue()
			: Byte.parseByte(anObject.toString());
	}
	/**
	 * double値の取得
	 * @param anObject double値
	 * @return double型あるいはオートボックス化された値
	 */
	protected double getDouble(Object anObject){
		return (anObject instanceof Number)
			? ((Number)anObject).doubleValue()
			: Double.parseDouble(anObject.toString());
	}
	/**
	 * float値の取得
	 * @param anObject float値
	 * @return float型あるいはオートボックス化された値
	 */
	protected float getFloat(Object anObject){
		return (anObject instanceof Number)
			? ((Number)anObject).floatValue()
			: Float.parseFloat(anObject.toString());
	}
	/**
	 * int値の取得
	 * @param anObject int値
	 * @return int型あるいはオートボックス化された値
	 */
	protected int getInt(Object anObject){
		return (anObject instanceof Number)
			? ((Number)anObject).intValue()
			: Integer.parseInt(anObject.toString());

	}
	/**
	 * long値の取得
	 * @param anObject long値
	 * @return long型あるいはオートボックス化された値
	 */
	protected long getLong(Object anObject){
		return (anObject instanceof Number)
			? ((Number)anObject).longValue()
			: Long.parseLong(anObject.toString());
	}
	/**
	 * 型変換取得
	 * @param anObject short値
	 * @return short型あるいはオートボックス化された値
	 */
	protected short getShort(Object anObject){
		return (anObject instanceof Number)
			? ((Number)anObject).shortValue()
			: Short.parseShort(anObject.toString());
	}
	/**
	 * <p>文字列値の取得</p>
	 * nullの場合はnullを返す
	 * @param aString 文字列
	 * @return 文字列
	 */
	protected String getString(Object aString){
		return (aString == null)? null : aString.toString();
	}
	/**
	 * 各パラメータをセットしたりするメソッド
	 * @param aProps 設定値群
	 * @throws Exception 設定値エラーの場合
	 */
	protected void setValues(Map aProps) throws Exception {
	}
	/**
	 * <p>文字列生成</p>
	 */
	protected StringBuffer toStringBuffer(){
		return new StringBuffer();
	}

  /**
   * <p>設定値</p>
   * 同期に関しては、setメソッドを呼び出す側の責任として、内部的に同期はとらないように、
   * するべきだ、
   * @param aProps 設定値
   */
  private void _set(Map aProps){
    try{
      if( aProps == null ) clear();
      else setValues(aProps);
    }
    catch(Exception anExp){
      // Any failure in setValues, such as a parse error or an unknown class, reaches callers as
      // this exception. It carries the class name and the original exception's text.
      IllegalArgumentException theExp = new IllegalArgumentException(
        getClass().toString() + " :: bad argument exist!!" + anExp.toString());
      theExp.fillInStackTrace();
      throw theExp;
    }
  }

}
