/*
 * Reads connection pool settings from an XML resource on the classpath and turns each
 * connection-pool element into a map of settings. getFullName turns the dotted name from the
 * parent loader into a resource path, and isFoundResource checks that this resource exists.
 * parseResource parses it with external entities and DTD loading turned off. It then builds one
 * map per connection-pool child of the first baby-pool element, through parsePool and
 * keyToMethodName.
 */
package jp.brinenia.baby.pool.jdbc;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XML形式で記述されたコネクションプール設定からインスタンス化情報を作り出す。
 *
 */
class XmlLoader extends ConnectionPoolInfoLoader {

    /**
     * 設定ファイル用Root要素
     */
    public static final String TAG_BABY_POOL = "baby-pool";
    /**
     * コネクションプール要素
     */
    public static final String TAG_CONNECTION_POOL = "connection-pool";
    /**
     * keyに使用する属性
     */
    public static final String ATTR_KEY = "key";


    /**
     * XMLファイルへのフルパスを返します。
     *
     */
    String getFullName() {
        // Example: a parent name of a.b.pool becomes /a/b/pool.xml; the leading slash makes the
        // class-based lookup start at the classpath root rather than in this class's package.
        StringBuffer buf = new StringBuffer();
        buf.append('/');
        buf.append(super.getFullName().replace('.','/'));
        buf.append(".xml");
        return buf.toString();
    }

    /**
     * @see ConnectionPoolInfoLoader#isFoundResource
     * 
     * @return フルパスが表す定義ファイル(xml)が取得出来るかどうか
     *
     */
    boolean isFoundResource() throws IllegalStateException {

        return (getClass().getResource(getFullName()) != null);
    }
    
    /**
     * FullNameが表す場所からリソースノードを読み込み、
     * @see ConnectionPoolInfoLoader#parseResource
     *
     */
    protected Map[] parseResource() throws Exception {

        // The features are set on the factory before newDocumentBuilder so the builder it creates
        // carries them: no external general or parameter entities, no external DTD, and entity
        // references left unexpanded.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // 外部エンティティ・外部DTDを読み込まない
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db = dbf.newDocumentBuilder();

        // リソースの読み込み
        InputStream is = getClass().getResourceAsStream(getFullName());
        
        // リソースからXMLドキュメントを作成
        InputSource source = new InputSource(is);
        Document root;
        try {
            root = db.parse(source);
        } finally {
            // The stream is closed whether or not parsing succeeds; the null check covers a
            // resource that getResourceAsStream could not open.
            if (is != null) is.close();
        }

        // 対象のXMLが <baby-pool>で括られているかを取得 
        NodeList list = root.getElementsByTagName(TAG_BABY_POOL);
        Element babyPool;
        if (list.getLength() > 0) {
            babyPool = (Element) list.item(0);
        } else {
            // Without a baby-pool element, a new empty element not attached to the document is
            // used, so the loop below finds no children and an empty array is returned.
            babyPool = root.createElement(TAG_BABY_POOL);
        }

        // A HashSet of maps, so two pools with equal entries end up as one, and the returned array
        // follows set order, not document order.
        Set parseds = new HashSet();
        // 最初の子要素から検索
        for (Node pool = babyPool.getFirstChild(); pool != null; pool = pool.getNextSibling()) {
            // Only direct connection-pool element children count; text, comments and other
            // elements are skipped.
            if ((pool.getNodeType() != Node.ELEMENT_NODE) ||
                !(pool.getNodeName().equals(TAG_CONNECTION_POOL))) {
                // 対象要素以外の要素はここで選別対象から外される
                continue;
            }
            // コネクションプール要素の場合
            parseds.add(parsePool((Element) pool));
        }

        return (Map[]) parseds.toArray(new Map[0]);
    }

    /**
     * コネクションプール要素を、key-value対として解析します。
     *
     */
    private Map parsePool(Element pool) {
        Map parsed = new HashMap();

        // Each child element gives at most one entry: its first text-node child, trimmed, under
        // the key from keyToMethodName. An element with no text child adds nothing, and a later
        // element with the same key overwrites the earlier one.
        for (Node prop = pool.getFirstChild(); prop != null; prop = prop.getNextSibling()) {
            if (prop.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            for (Node val = prop.getFirstChild(); val != null; val = val.getNextSibling()) {
                if (val.getNodeType() != Node.TEXT_NODE) {
                    continue;
                }
                parsed.put(keyToMethodName((Element) prop),
                    val.getNodeValue().trim());
                // break keeps only the first text child, so text after a nested element is
                // ignored.
                break;
            }
        }
        return parsed;
    }

    /**
     * parsePool内部で使用。
     * XML用の要素名からハイフン文字を取り除いてkeyに変換します。
     * 例：foo-bar -> foobar
     * key属性があれば、'.'に続けてその値を付加します。
     *
     */
    private String keyToMethodName(Element prop) {
        // Example: min-size with key="db1" becomes minsize.db1, and without the attribute it is
        // just minsize.
        StringBuffer buf = new StringBuffer();
        char[] chars = prop.getNodeName().toCharArray();

        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '-') {
                continue;
            }
            buf.append(chars[i]);
        }

        if (prop.hasAttribute(ATTR_KEY)) {
            buf.append('.');
            buf.append(prop.getAttribute(ATTR_KEY));
        }

        return buf.toString();
    }
}
