/*
 * Exposes a FastPool of ConnectionBag objects as a javax.sql.DataSource and as a JNDI
 * Referenceable. getConnection() takes a bag out of the pool, while the credential, login-timeout,
 * log-writer, logger and wrapper methods are unsupported and always throw.
 */
package jp.brinenia.baby.db;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

import jp.brinenia.baby.pool.FastPool;
import jp.brinenia.baby.pool.Pool;

public class ConnectionPool extends FastPool implements DataSource, Referenceable {

	public static final String ADDR_TYPE = "ConnectionPool";

	/**
	 * Instance field initializers run after the superclass constructor returns, so getName() here
	 * already reflects what FastPool's constructor set up.
	 */
	public final RefAddr REF_ADDR = new StringRefAddr(ADDR_TYPE, getName());

	static Class dataSourceFactoryClass;

	public ConnectionPool(Pool.Info info)
	       throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		super(info);
	}

	
	public Connection getConnection()
	       throws SQLException {
		return (Connection) takeOut();
	}


	/**
	 * Per-call credentials are refused; user and password come from the pool's configuration as
	 * connection properties.
	 */
	public Connection getConnection(String un, String pw)
	       throws SQLException {
		throw new SQLException("can't supported this operation");
	}

	
	public int getLoginTimeout()
	       throws SQLException {
		throw new SQLException("can't supported this operation");
	}

	
	public PrintWriter getLogWriter()
	       throws SQLException {
		throw new SQLException("can't supported this operation");
	}


	public void setLoginTimeout(int times)
	       throws SQLException {
		throw new SQLException("can't supported this operation");
	}

	
	public void setLogWriter(PrintWriter out)
	       throws SQLException {
		throw new SQLException("can't supported this operation");
	}

	
	
	public Reference getReference() {
		Class myCls = getClass();
		// The factory class is loaded on first use and cached in a static field; the Reference
		// carries the pool name under ADDR_TYPE for that factory.
		Class facCls = (dataSourceFactoryClass != null? dataSourceFactoryClass:(dataSourceFactoryClass = loadClass("jp.brinenia.baby.db.DataSourceFactory")));
		return new Reference(myCls.getName(),REF_ADDR,facCls.getName(),null);
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// A missing factory class is reported as NoClassDefFoundError, an Error, so
			// getReference() needs no checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("can't supported this operation");
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw new SQLException("can't supported this operation");
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new SQLException("can't supported this operation");
	}
}
