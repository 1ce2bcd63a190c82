/*
 * Process-wide registry of pools that are also DataSources, built on the inherited HashManager
 * storage. loadDataSources reads pools through a fresh DataSourceLoader, registers each under its
 * map key, then returns the loader's map; values must be both Pool and DataSource or the casts
 * fail.
 */
package jp.brinenia.baby.db;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import jp.brinenia.baby.pool.HashManager;
import jp.brinenia.baby.pool.Pool;

public class DataSourceManager extends HashManager {
    private static DataSourceManager instance;

    private DataSourceManager() {}

    /**
     * Goes through putDataSource, which calls super.putPool, so the override does not recurse into
     * itself.
     */
    public Pool putPool(Object key, Pool pool) {
	return (Pool)putDataSource((String)key, (DataSource)pool);
    }

    public static DataSourceManager getInstance() {
	synchronized (DataSourceManager.class) {
		if (instance == null) {
			instance = new DataSourceManager();
		}
	}
	return instance;
    }
	
    public DataSource getDataSource(String name) {
	return (DataSource) super.getPool(name);
    }
	
    public List dataSources() {
	return pools();
    }
	
    public Map loadDataSources() {
	// Null selects the loader's default resource name.
	return loadDataSources(null);
    }
	
    public Map loadDataSources(String resourceName) {
	DataSourceLoader loader = new DataSourceLoader();
	Map map;
	if (resourceName == null) {
	    map = loader.loadDataSources();
	} else {
	    map = loader.loadDataSources(resourceName);
	}
	Object[] keys = map.keySet().toArray();
	String key;
		
	for (int i = 0; i < keys.length; i++) {
	    key = (String) keys[i];
	    putDataSource(key, (DataSource) map.get(key));
	}
	return map;
    }
	
    public DataSource putDataSource(String name, DataSource source) {
	Pool pool = (Pool) source;
	return (DataSource) super.putPool(name, pool);
    }
}
