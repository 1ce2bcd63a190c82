/*
 * Opens the physical JDBC connections for a ConnectionPool and wraps each in a ConnectionBag.
 * init() must run first: it resolves the driver, keeps the URI and connection properties, and
 * derives from the pool's own settings a StatementPool.Info of which every new bag receives a
 * clone. Connections are opened through Driver.connect rather than DriverManager, so a driver that
 * can be instantiated does not need to be registered.
 */
package jp.brinenia.baby.db;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import jp.brinenia.baby.pool.Factory;
import jp.brinenia.baby.pool.FastBag;
import jp.brinenia.baby.pool.FastFactory;
import jp.brinenia.baby.pool.FastPool;
import jp.brinenia.baby.pool.InfoBase;
import jp.brinenia.baby.pool.Pool;


public class ConnectionFactory extends FastFactory {

	private Driver driver_ = null;
	private String driverName_ = null;
	private Properties connectData_ = null;
	private String uri_ = null;
	private StatementPool.Info statementPoolInfo_ = null;
	private ConnectionBag.Info connectionBagInfo_ = null;

	public void close() {
		try {
			super.close();
		}
		finally {
			// Fields are cleared in finally, so even a failing superclass close leaves the factory
			// without a driver, and init() must run again before a connection can be made.
			driverName_ = null;
			connectData_ = null;
			uri_ = null;
			driver_ = null;
		}
	}

	public FastBag createNew(FastPool pool, Pool.Key actKey)
	       throws Exception {
		return _createNew((ConnectionPool) pool, actKey);
	}

	public void init(Pool pool, Factory.Info info) {
		super.init(pool,info);
		ConnectionFactory.Info inf = (ConnectionFactory.Info)info;

		connectionBagInfo_ = (ConnectionBag.Info)inf.getBagInfo();

		driverName_ = inf.getDriverName();

		uri_ = inf.getUri();

		try {
			// Any failure to load or create the driver is printed and turned into
			// IllegalArgumentException, so a bad driver name stops init() before the statement
			// pool settings are built.
			driver_ = _getDriver(driverName_);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException(getClass().toString() + " :: " + e.toString());
		}

		// A missing properties entry becomes an empty Properties, so connect() is never given null
		// here.
		connectData_ = (inf.getProperties() == null ? new Properties(): inf.getProperties());

		// One map is reused and cleared between three Info constructions that nest into each
		// other: autoUpdateNull goes into StatementBag.Info, that into StatementFactory.Info, and
		// that into StatementPool.Info.
		Map map = new HashMap();
		map.put(StatementBag.Info.PROP_AUTO_UPDATE_NULL,new Boolean(connectionBagInfo_.isAutoUpdateNull()));
		StatementBag.Info bagInfo = new StatementBag.Info(map);

		map.clear();
		map.put(Factory.Info.PROP_BAG_INFO,bagInfo);
		StatementFactory.Info facInfo = new StatementFactory.Info(map);

		map.clear();
		// The statement pool takes the connection pool's auto-dust, check-bag, timeout and
		// wait-time settings, so both pools behave alike.
		map.put(Pool.Info.PROP_AUTO_DUST,new Boolean(pool.isAutoDust()));
		map.put(Pool.Info.PROP_CHECKBAG,new Boolean(pool.isUseCheckBag()));
		map.put(Pool.Info.PROP_USE_TIMEOUT,new Boolean(pool.isUseTimeOut()));
		map.put(Pool.Info.PROP_WAIT_TIME,new Integer(pool.getWaitTime()));
		map.put(Pool.Info.PROP_FACTORY_INFO,facInfo);

		statementPoolInfo_ = new StatementPool.Info(map);
	}


	public ConnectionBag createNew(ConnectionPool pool, Pool.Key actKey)
	       throws Exception {
		return _createNew(pool,actKey);
	}


	private ConnectionBag _createNew(ConnectionPool pool, Pool.Key actKey)
	       throws Exception {
		// Each bag receives a clone of the template rather than the template itself, since the
		// ConnectionBag constructor writes a back reference into the factory info reachable from
		// it.
		StatementPool.Info stpInfo = (StatementPool.Info)statementPoolInfo_.clone();
		return new ConnectionBag(connectionBagInfo_, pool, actKey, _getConnection(), stpInfo);
	}


	private Connection _getConnection()
	       throws SQLException {
		return driver_.connect(uri_, connectData_);
	}


	private Driver _getDriver(String driverName) throws Exception {
		Driver drv = null;
		Class cls = null;

		cls = Class.forName(driverName);

		try {
			// newInstance() is tried first; if it fails, a driver of the same class already
			// registered with DriverManager is used, and only when none matches is the original
			// exception rethrown; a Class.forName failure above has no such fallback.
			drv = (Driver) cls.newInstance();
			return drv;
		}
		catch(Exception e) {
			// fall back to an already registered driver of the same class
			Enumeration drivers = DriverManager.getDrivers();
			while(drivers.hasMoreElements()) {
				drv = (Driver) drivers.nextElement();
				if (drv.getClass().getName().equals(cls.getName())) {
					return drv;
				}
			}
			throw e;
		}
	}


	public static class Info extends Factory.Info {
		public static final String PROP_DRIVER_NAME="driverName";
		public static final String PROP_PROPERTIES="properties";
		public static final String PROP_URI="uri";

		String driverName_;

		String uri_;

		Properties properties_;

		public Info() {
		}

		public Info(Info info) {
			super(info);
		}

		public Info(Map props) {
			super(props);
		}

		public Info(Map props,Map defaults) {
			super(props,defaults);
		}

		public void clear() {
			try {
				super.clear();
			}
			finally {
				driverName_ = null;
				uri_ = null;
				properties_ = null;
			}
		}

		protected Object clone() {
			return new Info(this);
		}

		protected void copy(InfoBase info) {
			super.copy(info);
			Info inf = (Info) info;
			driverName_ = inf.driverName_;
			uri_ = inf.uri_;
			properties_ = inf.properties_;
		}

		protected void setValues(Map props) throws Exception{
			super.setValues(props);
			driverName_ = getString(props.get(PROP_DRIVER_NAME));
			uri_ = getString(props.get(PROP_URI));
			// The Properties object is kept as given, not copied, and copy() shares it the same
			// way between Info objects.
			properties_ = (Properties) props.get(PROP_PROPERTIES);
		}

		protected StringBuffer toStringBuffer() {
			StringBuffer buf = super.toStringBuffer();
			buf.append("\n driver name = ").append(driverName_)
				.append("\n uri_ = ").append(uri_).append("\n");

			// With no properties only the driver name and URI are listed; otherwise each key and
			// value follows on its own indented line.
			if (properties_ == null) return buf;
			buf.append("\n properties_=> ").append("\n");
			Enumeration keys = properties_.keys();
			while(keys.hasMoreElements()){
				String key = (String) keys.nextElement();
				String val = properties_.getProperty(key);
				buf.append("    ").append(key).append(" = ").append(val).append("\n");
			}
			return buf;
		}

		public String getDriverName() {
			return driverName_;
		}
		public Properties getProperties() {
			return properties_;
		}

		public String getUri() {
			return uri_;
		}
	}
}
