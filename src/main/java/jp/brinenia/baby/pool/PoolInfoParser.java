/*
 * Reads an XML document into Pool.Info objects. The parser finds the first babyPool element, and
 * each pool element under it becomes a property map built from its name attribute and its child
 * elements. That map goes to the Pool.Info constructor, which merges it with the defaults. Each
 * pool's factory element becomes a Factory.Info whose map carries a Bag.Info built from the
 * factory's bag element. addFactoryProperty and addBagProperty do nothing here, so factory and bag
 * child elements add entries only when a subclass overrides those hooks.
 */
package jp.brinenia.baby.pool;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PoolInfoParser {

	public static final String TAG_BABYPOOL	= "babyPool";//ルートタグ
	public static final String TAG_POOL = "pool";
	public static final String TAG_FACTORY = "factory";
	public static final String TAG_BAG = "bag";
	public static final String TAG_MAXIMUM = "maximum";
	public static final String TAG_MINIMUM = "minimum";
	public static final String TAG_CHECKBAG	= "checkBag";
	public static final String TAG_AUTO_DUST = "autoDust";
	public static final String TAG_TIMEOUT = "timeout";


	public static final String ATTR_CLASS = "class";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_SIZE = "size";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_USE = "use";
	public static final String ATTR_VALUE = "value";

	private DocumentBuilder builder_ = null;

	/**
	 * External general entities, external parameter entities and external DTD loading are switched
	 * off. setFeature throws ParserConfigurationException if the underlying parser does not
	 * support one of these feature names.
	 */
	public PoolInfoParser() throws ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setValidating(false);
		// 外部エンティティ・外部DTDを読み込まない
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// This single builder serves every parseInfos call. DocumentBuilder is not guaranteed to
		// be thread-safe, so one parser instance should not be used from several threads at once.
		builder_ = dbf.newDocumentBuilder();
	}
	/** メソッド **/
	public Pool.Info[] parseInfos(String aLocation) throws SAXException,IOException {
		// The string becomes the InputSource system ID, so it is read as a URI or path, not as XML
		// text.
		return parseInfos( new InputSource(aLocation) );
	}
	public Pool.Info[] parseInfos(URL aUrl) throws SAXException,IOException {
		Pool.Info[] theInfos;
		// The stream is closed in the finally block, even when parsing throws.
		InputStream theStream = aUrl.openStream();
		try{
			theInfos = parseInfos(theStream);
		}finally{
			theStream.close();
		}
		return theInfos;
	}
	public Pool.Info[] parseInfos(InputStream aStream) throws SAXException,IOException {
		return parseInfos( new InputSource(aStream) );
	}
	public Pool.Info[] parseInfos(Reader aReader) throws SAXException,IOException {
		return parseInfos( new InputSource(aReader) );
	}
	/**
	 * 設定テキストからPool情報群を生成する
	 * @param aSource 設定テキスト
	 * @return Info群
	 * @throws IOException
	 */
	public Pool.Info[] parseInfos(InputSource aSource) throws SAXException,IOException {
		Document theDoc = builder_.parse(aSource);
		// babyPoolが一番外側のタグで、その中にpoolタグが並ぶ
		Element theBabyElm = getBabyPoolElement(theDoc,TAG_BABYPOOL);
		Element[] thePoolElms = getPoolElements(theBabyElm,TAG_POOL);
		Pool.Info[] theInfos = new Pool.Info[thePoolElms.length];
		// The array is filled from the last index down, which keeps the result in document order.
		for( int i = theInfos.length; i-- > 0; ){
			theInfos[i] = createPoolInfo(thePoolElms[i]);
		}
		return theInfos;
	}
	/** オーバーライド用のメソッド **/
	protected void addBagProperty(Element aFactoryElm,Map aProps){ }
	protected void addFactoryProperty(Element aFactoryElm,Map aProps){ }
	/**
	 * Pool用の属性を追加
	 * @param aPoolElm パースエレメント
	 * @param aProps 属性のマップ
	 */
	protected void addPoolProperty(Element aPoolElm,Map aProps){
		// Attribute values are stored as strings. DOM returns "" for a missing attribute, and
		// marge then replaces "" with the default: <maximum use="true"/> gives useMaximum_ true
		// and maxSize_ 0. Tags not listed below add nothing.
		if( aPoolElm == null ) return;
		String theTag = aPoolElm.getTagName();
		if( theTag.equals(TAG_MAXIMUM)){
			aProps.put(Pool.Info.PROP_USE_MAX, aPoolElm.getAttribute(ATTR_USE));
			aProps.put(Pool.Info.PROP_MAXSIZE, aPoolElm.getAttribute(ATTR_SIZE));
		}
		else if( theTag.equals(TAG_MINIMUM)){
			aProps.put(Pool.Info.PROP_USE_MIN, aPoolElm.getAttribute(ATTR_USE));
			aProps.put(Pool.Info.PROP_MINSIZE, aPoolElm.getAttribute(ATTR_SIZE));
		}
		else if( theTag.equals(TAG_CHECKBAG)){
			aProps.put(Pool.Info.PROP_CHECKBAG, aPoolElm.getAttribute(ATTR_USE));
		}
		else if( theTag.equals(TAG_AUTO_DUST)){
			aProps.put(Pool.Info.PROP_AUTO_DUST, aPoolElm.getAttribute(ATTR_USE));
		}
		else if( theTag.equals(TAG_TIMEOUT)){
			aProps.put(Pool.Info.PROP_USE_TIMEOUT, aPoolElm.getAttribute(ATTR_USE));
			aProps.put(Pool.Info.PROP_WAIT_TIME, aPoolElm.getAttribute(ATTR_VALUE));
		}
		else if( theTag.equals(TAG_FACTORY)){
			// Only the class name is stored here; Pool.Info loads the class with Class.forName.
			aProps.put(Pool.Info.PROP_FACTORY_CLASS, aPoolElm.getAttribute(ATTR_CLASS));
		}
	}
	protected Bag.Info createBagInfo(Element aFactoryElm){
		return new Bag.Info(parseBagProps(aFactoryElm,TAG_BAG));
	}
	protected Factory.Info createFactoryInfo(Element aPoolElm){
		return new Factory.Info(parseFactoryProps(aPoolElm,TAG_FACTORY));
	}
	/**
	 * インフォクラスの生成メソッド
	 * @param aPoolElm poolタグ
	 * @return Pool情報
	 */
	protected Pool.Info createPoolInfo(Element aPoolElm){
		Map theProps = parsePoolProps(aPoolElm);
		// Uses the one-map constructor, so DEFAULT_INFO fills in missing values.
		return new Pool.Info(theProps);
	}
	protected Element getBabyPoolElement(Document aDoc,String aTagName){
		if( aDoc == null ) return null;
		NodeList theList = aDoc.getElementsByTagName(aTagName);
		if( theList.getLength() == 0 ) return null;
		return (Element)theList.item(0);
	}
	/**
	 * テキストの取り出し
	 * @param anElm エレメント
	 * @return テキスト
	 */
	protected Text getFirstText(Element anElm){
		if( anElm == null ) return null;
		NodeList theList = anElm.getChildNodes();
		// The loop runs backward, so the node returned is the last direct text child. Text in
		// nested elements is not examined.
		for( int i = theList.getLength(); i-- > 0; ){
			Node theNode = theList.item(i);
			if( theNode.getNodeType() == Node.TEXT_NODE )
				return (Text)theNode;
		}
		return null;
	}
	/**
	 * Poolのエレメント群を取り出す
	 * @param aBabyElm BABYPOOL設定タグ
	 * @param aPoolTagName Poolタグ名
	 * @return poolタグ群のエレメント
	 */
	protected Element[] getPoolElements(Element aBabyElm,String aPoolTagName){
		if( aBabyElm == null ) return new Element[0];
		// Matches pool elements at any depth below the root, in document order.
		NodeList theList = aBabyElm.getElementsByTagName(aPoolTagName);
		Element[] theElms = new Element[theList.getLength()];
		for( int i = theElms.length; i-- > 0; ){
			theElms[i] = (Element)theList.item(i);
		}
		return theElms;
	}
	/**
	 * FactoryのBagタグ属性を取り出す
	 * @param aFactoryElm factoryタグ
	 * @param aBagTagName bagタグ
	 * @return bag属性
	 */
	protected Map parseBagProps(Element aFactoryElm,String aBagTagName){
		// aFactoryElm must not be null. Only the first bag element at any depth is used, and null
		// is returned when there is none.
		NodeList theList = aFactoryElm.getElementsByTagName(aBagTagName);
		if( theList.getLength() <= 0 ) return null;
		Element theElm = (Element)theList.item(0);
		Hashtable theProps = new Hashtable();
		theList = theElm.getChildNodes();
		for( int i = theList.getLength(); i-- > 0; ){
			Node theNode = theList.item(i);
			if( theNode.getNodeType() == Node.ELEMENT_NODE ){
				addBagProperty( (Element)theNode, theProps);
			}
		}
		// Stays empty unless addBagProperty is overridden.
		return theProps;
	}
	/**
	 * Poolのfactoryタグから属性を取り出す
	 * @param aPoolElm poolタグ
	 * @param aFactoryTagName factoryタグ名
	 * @return factoryタグ属性
	 */
	protected Map parseFactoryProps(Element aPoolElm,String aFactoryTagName){
		NodeList theList = aPoolElm.getElementsByTagName(aFactoryTagName);
		if( theList.getLength() <= 0 ) return null;
		Element theElm = (Element)theList.item(0);
		Hashtable theProps = new Hashtable();
		theList = theElm.getChildNodes();
		for( int i = theList.getLength(); i-- > 0; ){
			Node theNode = theList.item(i);
			if( theNode.getNodeType() == Node.ELEMENT_NODE ){
				// factoryタグ自体もInfoなのだ、、、
				addFactoryProperty( (Element)theNode, theProps);
			}
		}
		// The Bag.Info is added after the child loop, so it replaces any entry a hook stored under
		// the same key.
		theProps.put(Factory.Info.PROP_BAG_INFO,createBagInfo(theElm));//Bag属性
		return theProps;
	}
	/**
	 * poolタグ属性を取り出す
	 * @param aPoolElm poolタグ
	 * @return poolタグ属性
	 */
	protected Map parsePoolProps(Element aPoolElm){
		Hashtable theProps = new Hashtable();
		// name属性
		String theName = aPoolElm.getAttribute(ATTR_NAME);
		// type属性
		String theType = aPoolElm.getAttribute(ATTR_TYPE);
		// An absent name attribute gives "". marge keeps it because the default name is null, so
		// the pool name becomes an empty string, not null.
		theProps.put(Pool.Info.PROP_POOL_NAME,theName);
		NodeList theList = aPoolElm.getChildNodes();
		// Children are visited from last to first. If a tag appears twice, the earlier element's
		// values are put last and win.
		for( int i = theList.getLength(); i-- > 0; ){
			Node theNode = theList.item(i);
			if( theNode.getNodeType() == Node.ELEMENT_NODE ){
				// Pool属性を追加する
				addPoolProperty( (Element)theNode, theProps);
			}
		}
		// FactoryInfo
		theProps.put(Pool.Info.PROP_FACTORY_INFO,createFactoryInfo(aPoolElm));
		// Holds the name, the strings added by addPoolProperty and the factory info.
		// createFactoryInfo is called even when the pool has no factory element.
		return theProps;
	}
	/**
	 * テストメソッド
	 */
	public static void main(String[] args) {
	    PoolInfoParser me = null;
	    try{
	      me = new PoolInfoParser();
	      // The returned infos are discarded. A missing argument throws
	      // ArrayIndexOutOfBoundsException, which the catch block prints like any parse failure.
	      me.parseInfos(args[0]);
	    }catch(Exception anExp){
	      anExp.printStackTrace();
	    }
	}

}
