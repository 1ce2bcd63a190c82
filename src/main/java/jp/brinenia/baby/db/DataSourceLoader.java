/*
 * Reads pool definitions from an XML resource on the thread's context class loader and returns a
 * map of new ConnectionPool objects keyed by pool name; a missing resource yields an empty map.
 */
package jp.brinenia.baby.db;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import jp.brinenia.baby.pool.Pool;

public class DataSourceLoader {
    public static final String DEFAULT_POOL_INFO_XML = "babyPool.xml";
    private ConnectionPoolInfoParser parser_;
	
    public DataSourceLoader() {
	try {
	    parser_ = new ConnectionPoolInfoParser();
	} catch (ParserConfigurationException e) {
	    e.printStackTrace();
	}
    }
	
    public Map loadDataSources() {
	return loadDataSources(DEFAULT_POOL_INFO_XML);
    }
	
    public Map loadDataSources(String resourceName) {
	ClassLoader loader = Thread.currentThread().getContextClassLoader();
	Pool.Info[] infos;
	URL place = loader.getResource(resourceName);
	ConnectionPool pool;
	Map result = new HashMap();
		
	if (place != null) {
	    try {
		infos = parser_.parseInfos(place);
		// Walks backwards, so if two infos share a name the one earlier in the array is put last
		// and wins.
		for (int i=infos.length; i-->0;) {
		    pool = new ConnectionPool(infos[i]);
		    result.put(pool.getName(), pool);
		}
	    } catch (Exception e) {
		throw new RuntimeException(getClass().toString()+" :: load DataSource failed.");
	    }
	}
	return result;
    }
}
