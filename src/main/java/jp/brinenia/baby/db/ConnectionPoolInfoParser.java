/*
 * Reads connection pool settings from XML by extending PoolInfoParser with JDBC-specific tags.
 * Elements under jdbc build the ConnectionFactory.Info: driver and uri set the driver name and
 * URI, while user, password and property elements go into the Properties later passed to the
 * driver. Property elements under connection become ConnectionBag.Info options, and a pool without
 * a factory class gets ConnectionFactory.
 */
package jp.brinenia.baby.db;

import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import jp.brinenia.baby.pool.Bag;
import jp.brinenia.baby.pool.Factory;
import jp.brinenia.baby.pool.Pool;
import jp.brinenia.baby.pool.PoolInfoParser;

import org.w3c.dom.Element;
import org.w3c.dom.Text;


public class ConnectionPoolInfoParser extends PoolInfoParser {
	static public final String TAG_JDBC = "jdbc";
	static public final String TAG_DRIVER = "driver";
	static public final String TAG_URI = "uri";
	static public final String TAG_USER = "user";
	static public final String TAG_PASSWORD = "password";
	static public final String TAG_CONNECTION = "connection";
	static public final String TAG_PROPERTY = "property";

	public ConnectionPoolInfoParser() throws ParserConfigurationException {
		super();
	}

	protected void addBagProperty(Element elm,Map props) {
		if (elm == null) return;
		String tagName = elm.getTagName();
		// Only property elements count here; any other tag under connection is ignored.
		if (tagName.equals(TAG_PROPERTY))
			props.put(elm.getAttribute(ATTR_NAME),elm.getAttribute(ATTR_VALUE));
	}

	protected void addFactoryProperty(Element elm, Map props) {
		if (elm == null) return;
		// The Properties map is created at the first element seen, even for driver or uri, so
		// PROP_PROPERTIES is present once any factory element exists.
		Map ext = (Map) props.get(ConnectionFactory.Info.PROP_PROPERTIES);
		if (ext == null) {
			ext = new Properties();
			props.put(ConnectionFactory.Info.PROP_PROPERTIES,ext);
		}
		String tagName = elm.getTagName();
		if (tagName.equals(TAG_DRIVER)) {
			// An element with no text child is skipped, so an empty driver tag leaves any earlier
			// value in place.
			Text tx = getFirstText(elm);
			if (tx != null)
				props.put(ConnectionFactory.Info.PROP_DRIVER_NAME,tx.getNodeValue());
		}
		else
		if (tagName.equals(TAG_URI)) {
			Text tx = getFirstText(elm);
			if (tx != null)
				props.put(ConnectionFactory.Info.PROP_URI,tx.getNodeValue());
		}
		else
		if (tagName.equals(TAG_USER)) {
			Text tx = getFirstText(elm);
			if (tx != null)
				ext.put("user",tx.getNodeValue());
		}else
		if (tagName.equals(TAG_PASSWORD)) {
			Text tx = getFirstText(elm);
			if (tx != null)
				ext.put("password",tx.getNodeValue());
		}
		else
		if (tagName.equals(TAG_PROPERTY))
			ext.put(elm.getAttribute(ATTR_NAME),elm.getAttribute(ATTR_VALUE));
	}

	protected Bag.Info createBagInfo(Element factoryElm) {
		return new ConnectionBag.Info(parseBagProps(factoryElm,TAG_CONNECTION));
	}

	protected Factory.Info createFactoryInfo(Element poolElm) {
		return new ConnectionFactory.Info(parseFactoryProps(poolElm,TAG_JDBC));
	}

	protected Map parsePoolProps(Element poolElm) {
		Map props = super.parsePoolProps(poolElm);
		String facNm = (String) props.get(Pool.Info.PROP_FACTORY_CLASS);
		// A missing or empty factory class falls back to ConnectionFactory, so a plain pool entry
		// builds JDBC connections.
		if (facNm == null || facNm.equals("")) {
			props.put(Pool.Info.PROP_FACTORY_CLASS,ConnectionFactory.class.getName());
		}
		return props;
	}
}
