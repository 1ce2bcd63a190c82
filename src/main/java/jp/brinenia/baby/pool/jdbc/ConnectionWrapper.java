/*
 * Wraps one physical JDBC connection so the pool can lend it out and take it back in a known
 * state. While the wrapper is workable, calls go to the physical connection; otherwise they go to
 * the closedConn connection given at construction. Statements made through it are recorded and
 * closed at passivate. Each setter records whether its setting now differs from the DefaultValues
 * snapshot, so passivate can roll back open work and restore only those settings. ping runs the
 * configured query to check the link, and skips it when the last successful access is recent.
 */
package jp.brinenia.baby.pool.jdbc;

import java.lang.ref.WeakReference;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Map;
import java.util.Vector;

import jp.brinenia.baby.pool.AbstractWrapper;
import jp.brinenia.baby.pool.ComparisonKey;

class ConnectionWrapper extends AbstractWrapper implements Connection {

	private Connection conn;
	private Connection closedConn;
	
	private DefaultValues defaults;
	/**
	 * Weak reference to this wrapper, given to every statement wrapper so statements can point
	 * back without keeping the wrapper strongly reachable.
	 */
	private WeakReference ownRef;
		
	private String command;
	private long interval;
	/**
	 * Statements handed out since the last passivate, all closed there.
	 */
	private Vector statements = new Vector();

	ConnectionWrapper(Connection conn,
	                  Connection closedConn,
					  String    command,
					  long      interval,
					  DefaultValues defaults)
	throws SQLException, IllegalArgumentException {
		
		// command may be null; only the two connections, the defaults and a non-negative interval
		// are required.
		if (   conn       == null
		    || closedConn == null
			|| interval < 0
			|| defaults   == null) {
			throw new IllegalArgumentException(new StringBuffer()
				.append("please check values for create.")
				.append("\n")
				.append("conn = ")
				.append(conn)
				.append("\n")
				.append("closedConn = ")
				.append(closedConn)
				.append("\n")
				.append("command = ")
				.append(command)
				.append("\n")
				.append("interval = ")
				.append(interval)
				.append("\n")
				.append("defaults = ")
				.append(defaults)
				.append("\n")
				.toString());
		}
		this.conn = conn;
		this.closedConn = closedConn;
		this.command = command;
		this.interval = interval;
		this.defaults = defaults;
		ownRef = new WeakReference(this);
		// Field initializers have already set lastAccess to now. With interval 1000 this call
		// finds about 0 < 1000 and skips the query; with interval 0 it runs the query at once.
		ping();
	}

	public synchronized boolean passivate(ComparisonKey key) throws IllegalStateException {
		// Statements are closed and settings reset only when the base class accepts the
		// passivation. The mod flags are cleared only after a successful reset, and a failed reset
		// throws IllegalStateException instead of returning true.
		if (super.passivate(key)) {
			closeStatementsAll();
			boolean isReset = defaults.resetValues(conn,
				                                   modAutoCommit,
												   modCatalog,
												   modReadOnly,
												   modIsolation,
												   modTypeMap);
			if (isReset) {
				modAutoCommit = false;
				modCatalog    = false;
				modReadOnly   = false;
				modIsolation  = false;
				modTypeMap    = false;
				return true;
			} else {
				throw new IllegalStateException("can't reset values to default!");
			}
		} else {
			return false;
		}
	}
	
	public synchronized void destroy(ComparisonKey key) {
		super.destroy(key);
		// Any exception from close is swallowed: SQLException by the empty catch and others by the
		// return. The finally block still clears the fields in both cases.
		try {
			if (conn != null) conn.close();
		} catch(SQLException ignore) {
			//ignore
		} catch(Exception e) {
			return;
		} finally {
			command    = null;
			statements = null;
			conn       = null;
			closedConn = null;
			ownRef     = null;
		}
	}

	private void addStatement(Statement stmt) {
		if (stmt != null) {
			statements.add(stmt);
		}
	}

	private void closeStatementsAll() {
		Statement stmt;
		int i = statements.size();
		// Walks from the end, so each remove(i) takes the last element and no index shifts. A
		// close that throws SQLException does not stop the remaining closes.
		while (i-- > 0) {
			stmt = (Statement) statements.remove(i);
			try {
				stmt.close();
			} catch(SQLException ignore) {
				//ignore
			}
		}
	}

	/**
	 * Once the wrapper is no longer workable, delegated calls reach closedConn instead of the
	 * physical connection.
	 */
	private Connection connection() {
		return (isWorkable() ? conn : closedConn);
	}

	/**
	 * Each flag is true when its setting was last set to a value other than the default, and is
	 * cleared after a successful reset in passivate.
	 */
	private boolean modAutoCommit = false;
	private boolean modCatalog    = false;
	private boolean modReadOnly   = false;
	private boolean modIsolation  = false;
	private boolean modTypeMap    = false;
	
	/**
	 * Snapshot of a connection's autoCommit, catalog, readOnly, isolation and type map, taken when
	 * it is built. It is used both to detect changed settings and to restore them.
	 */
	static class DefaultValues {

		private final boolean autoCommit;
		private String catalog;
		private final boolean readOnly;
		private final int isolation;
		private final Map typeMap;

		DefaultValues(Connection conn) throws SQLException {
			autoCommit = conn.getAutoCommit();
			catalog    = conn.getCatalog();
			readOnly   = conn.isReadOnly();
			isolation  = conn.getTransactionIsolation();
			typeMap    = conn.getTypeMap();
		}

		/** 値をデフォルトにリセット.
		    途中エラー発生時でもcatch内部でclearWarnings()を呼び出す。
			SQLExceptionは投げず、成否はboolean値で通知 */
		boolean resetValues(Connection conn,
		                    boolean modAutoCommit,
							boolean modCatalog,
							boolean modReadOnly,
							boolean modIsolation,
							boolean modTypeMap) {
			boolean isSuccess = false;
			try {
				//もしまだコミットされていなければロールバックしておく
				if (conn.getAutoCommit() == false) {
					conn.rollback();
				}

				// Only flagged settings are written back. With modAutoCommit true and the rest
				// false, only setAutoCommit(autoCommit) runs.
				if (modAutoCommit) conn.setAutoCommit(autoCommit);
				if (modCatalog)    conn.setCatalog(catalog);
				if (modReadOnly)   conn.setReadOnly(readOnly);
				if (modIsolation)  conn.setTransactionIsolation(isolation);
				if (modTypeMap)    conn.setTypeMap(typeMap);
			} catch (SQLException e) {
				try { conn.clearWarnings(); } catch (SQLException ignore) {}
				return isSuccess;
			} catch (Throwable e) {
				try { conn.clearWarnings(); } catch (SQLException ignore) {}
				throw e;
			}
			isSuccess = true;
			
			try {
				conn.clearWarnings();
			} catch (SQLException e) {
			}
			return isSuccess;
		}

		boolean checkAutoCommit(boolean val) {
			return (val == autoCommit);
		}
		/**
		 * A null value matches only a null default, so a later setCatalog(null) counts as
		 * unmodified when the driver reported no catalog.
		 */
		boolean checkCatalog(String val) {
			if (val != null) {
				return val.equals(catalog);
			} else {
				return (catalog == null);
			}
		}
		boolean checkReadOnly(boolean val) {
			return (val == readOnly);
		}
		boolean checkTransactionIsolation(int val) {
			return (val == isolation);
		}
		boolean checkTypeMap(Map val) {
			if (val != null) {
				return val.equals(typeMap);
			} else {
				return (typeMap == null);
			}
		}
		public boolean equals(Object obj) {
			if (obj instanceof DefaultValues) {
				DefaultValues vals = (DefaultValues) obj;
				return vals.checkAutoCommit(autoCommit)
					&& vals.checkCatalog(catalog)
					&& vals.checkReadOnly(readOnly)
					&& vals.checkTransactionIsolation(isolation)
					&& vals.checkTypeMap(typeMap);
			}
			return false;
		}

		public String toString() {
			return new StringBuffer()
				.append("autoCommit = ")
				.append(autoCommit)
				.append("\n")
				.append("catalog = ")
				.append(catalog)
				.append("\n")
				.append("readOnly = ")
				.append(readOnly)
				.append("\n")
				.append("transactionIsolation = ")
				.append(isolation)
				.append("\n")
				.append("typeMap = ")
				.append(typeMap)
				.append("\n")
				.toString();
		}
	}

	/**
	 * Succeeds without a query when fewer than interval milliseconds have passed since lastAccess.
	 * Otherwise it runs command and treats any SQLException as failure. Only a success moves
	 * lastAccess forward, so after a failure the next call queries again.
	 */
	protected boolean ping() {
		boolean isSuccess = false;
		long curr = System.currentTimeMillis();
		if (curr - lastAccess < interval) {
			isSuccess = true;
		} else {
			Statement stmt = null;
			try {
				stmt = conn.createStatement();
				stmt.executeQuery(command);
				isSuccess = true;
			} catch(SQLException ignore) {
				//ignore
			} finally {
				if (stmt != null) try {
					stmt.close();
				} catch(Exception  e) {
					//ignore
				}
			}
		}
		if (isSuccess) lastAccess = curr;
		return isSuccess;
	}
	private long lastAccess = System.currentTimeMillis();
	
	/*
		メモ：各メソッドに合わせてmodを変更
	*/

	/////////////////////////////////////////////////////////////////////////
	// overrides(Connection)
	/////////////////////////////////////////////////////////////////////////

	public void clearWarnings() throws SQLException {
		connection().clearWarnings();
	}

	/**
	 * A workable wrapper is handed to release() instead of closing the physical link; once it is
	 * not workable, the call closes closedConn.
	 */
	public void close() throws SQLException {
		if (isWorkable()) {
			release();
		} else {
			closedConn.close();
		}
	}

	public void commit() throws SQLException {
		connection().commit();
	}

	public Statement createStatement()
	throws SQLException {
		try {
			// IllegalArgumentException from the statement wrapper's constructor is reported as
			// SQLException, so callers see only the Connection contract's exception.
			Statement stmt = new StatementWrapper(connection().createStatement(), ownRef);
			addStatement(stmt);
			return stmt;
		} catch (IllegalArgumentException iae) {
			throw new SQLException(iae.toString());
		}
			
	}
	
	public Statement createStatement(int resultSetType, int resultSetConcurrency)
	throws SQLException {
		try {
			Statement stmt = new StatementWrapper(connection().createStatement(resultSetType, resultSetConcurrency), ownRef);
			addStatement(stmt);
			return stmt;
		} catch (IllegalArgumentException iae) {
			throw new SQLException(iae.toString());
		}
	}

	public String getCatalog() throws SQLException {
		return connection().getCatalog();
	}

	public boolean getAutoCommit() throws SQLException {
		return connection().getAutoCommit();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return connection().getMetaData();
	}
	
	public int getTransactionIsolation() throws SQLException {
		return connection().getTransactionIsolation();
	}

	public Map getTypeMap() throws SQLException {
		return connection().getTypeMap();
	}

	public SQLWarning getWarnings() throws SQLException {
		return connection().getWarnings();
	}

	public boolean isClosed() throws SQLException {
		// Reports closed for a wrapper that is not workable, without asking either connection.
		return (isWorkable() ? conn.isClosed() : true);
	}

	public boolean isReadOnly() throws SQLException {
		return connection().isReadOnly();
	}

	public String nativeSQL(String str) throws SQLException {
		return connection().nativeSQL(str);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		CallableStatement cstmt = new CallableStatementWrapper(connection().prepareCall(sql), ownRef);
		addStatement(cstmt);
		return cstmt;
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
	throws SQLException {
		CallableStatement cstmt = new CallableStatementWrapper(connection().prepareCall(sql, resultSetType, resultSetConcurrency), ownRef);
		addStatement(cstmt);
		return cstmt;
	}
	
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		PreparedStatement pstmt = new PreparedStatementWrapper(connection().prepareStatement(sql), ownRef);
		addStatement(pstmt);
		return pstmt;
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		PreparedStatement pstmt = new PreparedStatementWrapper(connection().prepareStatement(sql, resultSetType, resultSetConcurrency), ownRef);
		addStatement(pstmt);
		return pstmt;
	}

	public void rollback() throws SQLException {
		connection().rollback();
	}

	/**
	 * The flag is set only after the driver accepts the change, and it is recomputed on every
	 * call. With default autoCommit true, setAutoCommit(false) sets the flag and a later
	 * setAutoCommit(true) clears it.
	 */
	public void setAutoCommit(boolean v) throws SQLException {
		connection().setAutoCommit(v);
		modAutoCommit = !defaults.checkAutoCommit(v);
	}

	public void setCatalog(String v) throws SQLException {
		connection().setCatalog(v);
		modCatalog = !defaults.checkCatalog(v);
	}

	public void setReadOnly(boolean v) throws SQLException {
		connection().setReadOnly(v);
		modReadOnly = !defaults.checkReadOnly(v);
	}

	public void setTransactionIsolation(int v) throws SQLException {
		connection().setTransactionIsolation(v);
		modIsolation = !defaults.checkTransactionIsolation(v);
	}

	public void setTypeMap(Map v) throws SQLException {
		connection().setTypeMap(v);
		modTypeMap = !defaults.checkTypeMap(v);
	}

}
