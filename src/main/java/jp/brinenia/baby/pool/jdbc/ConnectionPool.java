/*
 * Exposes a pool of JDBC connections as a DataSource that can also be bound in JNDI. A
 * ConnectionFactory built from the ConnectionPoolInfo supplies the URL, properties, driver and log
 * writer, and the inherited pool hands out connections through takeout and grow. Requests whose
 * URL and properties match the factory's data are served from the pool, and others go straight to
 * the driver. checkAvailable reports the same match as one of the CONNECT_ constants.
 */
package jp.brinenia.baby.pool.jdbc;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

import jp.brinenia.baby.pool.DefaultPool;
import jp.brinenia.baby.pool.TimeoutException;

public class ConnectionPool extends DefaultPool implements DataSource , Referenceable {

	public static final int CONNECT_IMPOSSIBLE = 0;
	public static final int CONNECT_ACCEPT = 1;
	public static final int CONNECT_POOLING = 2;
	private static final Properties EMPTY_PROPERTIES = new Properties();

	/**
	 * Timeout given to takeout for a try that returns at once; a null result is read as no idle
	 * connection.
	 */
	private static final int NON_BLOCK = -1;

	public ConnectionPool(ConnectionPoolInfo info) throws SQLException {
		super(info, new ConnectionFactory(info));
	}

	int checkAvailable(String url) throws SQLException {
		return checkAvailable(url, EMPTY_PROPERTIES);
	}

	/**
	 * Checks from most to least exact. The same URL and properties give CONNECT_POOLING. The same
	 * URL alone, or a URL the driver accepts, gives CONNECT_ACCEPT. Anything else gives
	 * CONNECT_IMPOSSIBLE.
	 */
	int checkAvailable(String url, Properties info) throws SQLException {
		int available = CONNECT_IMPOSSIBLE;
		ConnectionFactory fac = (ConnectionFactory) getFactory();
		if (fac.hasSameData(url, info)) {
			available = CONNECT_POOLING;
		} else if (fac.getUrl().equals(url)) {
			available = CONNECT_ACCEPT;
		} else if (fac.getDriver().acceptsURL(url)) {
			available = CONNECT_ACCEPT;
		}
		return available;
	}

	public Connection getConnection(String url, Properties prop) throws SQLException {
		ConnectionFactory fac = (ConnectionFactory) getFactory();
		Connection conn;
		if (fac.hasSameData(url, prop)) {
			// Takes an idle connection without waiting and tries again while grow() returns true.
			// Only when growth stops does it fall back to a waiting takeout, whose
			// TimeoutException becomes SQLException.
			do {
				conn = (Connection) takeout(NON_BLOCK);
				if (conn != null) {
					return conn;
				}
			} while(grow());
			try {
				conn = (Connection) takeout();
				return conn;
			} catch (TimeoutException te) {
				throw new SQLException(te.toString());
			}
		} else {
			try {
				// A request that does not match bypasses the pool, so the driver's own connection
				// is returned unwrapped.
				conn = fac.getDriver().connect(url, prop);
				return conn;
			} catch (IllegalStateException ise) {
				throw new SQLException(ise.toString());
			}
		}
	}

	public final Connection getConnection() throws SQLException {
		try {
			return (Connection) takeout();
		} catch (TimeoutException te) {
			throw new SQLException("pool timeout.");
		}
	}

	/**
	 * Sets user and password on the factory's properties and routes the call through
	 * getConnection(url, prop), so the pool is used only when these credentials match the
	 * configured ones.
	 */
	public Connection getConnection(String user, String password) throws SQLException {
		ConnectionFactory fac = (ConnectionFactory) getFactory();
		Properties info = fac.getInfo();
		info.setProperty("user", user);
		info.setProperty("password", password);
		return getConnection(fac.getUrl(), info);
	}

	public int getLoginTimeout() throws SQLException {
		return getTimeout();
	}

	public void setLoginTimeout(int seconds) throws SQLException {
		try {
			setTimeout(seconds);
		} catch (IllegalArgumentException iae) {
			throw new SQLException(iae.toString());
		}
	}

	public PrintWriter getLogWriter() throws SQLException {
		return ((ConnectionFactory) getFactory()).getLogWriter();
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		((ConnectionFactory) getFactory()).setLogWriter(out);
	}

	public Reference getReference() {
		// Each Class object is looked up once and cached in the static fields below. The address
		// stores the pool name under the DataSource type name, and the reference names
		// DataSourceFactory as the factory class.
		StringRefAddr refAddr = new StringRefAddr((dataSourceClass != null ? dataSourceClass : (dataSourceClass = classForName("javax.sql.DataSource"))).getName(), getName());
		Reference ref = new Reference(getClass().getName(),
									  refAddr,
									  (dataSourceFactoryClass != null ? dataSourceFactoryClass : (dataSourceFactoryClass = classForName("jp.brinenia.baby.pool.jdbc.DataSourceFactory"))).getName(),
									  null);
		return ref;
	}

	private static Class dataSourceClass;
	private static Class dataSourceFactoryClass;

	/**
	 * A missing class is turned into NoClassDefFoundError, which is unchecked, so getReference
	 * needs no throws clause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

}
