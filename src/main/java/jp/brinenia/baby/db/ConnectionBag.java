/*
 * Wraps a physical JDBC Connection as an item of a FastBag-based pool and presents it to callers
 * as a Connection. When the bag info enables it and statement pool settings are supplied,
 * statement creation goes through a per-connection StatementManager; otherwise, and for every
 * overload taking holdability, key or column arguments, calls reach the driver directly. close()
 * hands tracked statements back, turns auto-commit back on and releases the bag to its pool, while
 * crack() closes all statements and the physical connection for good. The nested Info carries the
 * two connection-level options read from pool configuration.
 */
package jp.brinenia.baby.db;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import jp.brinenia.baby.pool.Bag;
import jp.brinenia.baby.pool.FastBag;
import jp.brinenia.baby.pool.InfoBase;
import jp.brinenia.baby.pool.Pool;

public class ConnectionBag extends FastBag implements Connection {

	/**
	 * True only when statement pool settings were supplied, the bag info asks for pooling and the
	 * StatementManager could be built; every statement method tests this flag, while crack() tests
	 * statementManager_ instead.
	 */
	protected boolean useStatementPool_;
	/**
	 * Null whenever pooling is off; this field and the flag are both settled in the constructor
	 * and not changed afterwards anywhere in this class.
	 */
	protected final StatementManager statementManager_;
	/**
	 * These repeat the values of the same-named java.sql.Connection constants (0, 1, 2, 4, 8) and
	 * hide them for code that refers to ConnectionBag directly.
	 */
	public static final int TRANSACTION_NONE = 0;
	public static final int TRANSACTION_READ_UNCOMMITTED = 1;
	public static final int TRANSACTION_READ_COMMITTED = 2;
	public static final int TRANSACTION_REPEATABLE_READ = 4;
	public static final int TRANSACTION_SERIALIZABLE = 8;


	protected ConnectionBag(Info info, ConnectionPool pool, Pool.Key actKey, Connection content,
			StatementPool.Info stInfo) {
		super(info, pool, actKey, content);
		// The manager is built into a local first because statementManager_ is final and must be
		// assigned exactly once, after the outcome of the try is known.
		StatementManager manager = null;
		if (stInfo != null)
			useStatementPool_ = info.isUseStatementPool();
		else
			useStatementPool_ = false;
		if (useStatementPool_) {
			// The connection bag is recorded in the statement factory's info before the manager is
			// created, so it is already in place when the manager is built from that info.
			StatementFactory.Info stfInfo = (StatementFactory.Info) (stInfo.getFactoryInfo());
			stfInfo.connectionBag_ = this;
			try {
				manager = new StatementManager(stInfo);
			} catch (Exception e) {
				// A manager that cannot be built only disables pooling for this bag: the
				// connection still works, with statements created directly on the driver.
				manager = null;
				useStatementPool_ = false;
				e.printStackTrace();
			}
		}
		statementManager_ = manager;
	}


	public Object crack() {
		// Returns null without touching anything once the bag is cracked, so a second call does
		// not close statements or the connection again.
		if (isCracked()) return null;
		// only a bag using the statement pool has statements to close
		if (statementManager_ != null) {
			// Statements are taken back before they are closed, and both steps run under the
			// manager's monitor so other code synchronizing on it cannot interleave with them.
			synchronized(statementManager_) {
				statementManager_.takeBackAll();
				statementManager_.closeAll();
			}
		}
		// The superclass crack yields the content; a null result ends the method with null and
		// nothing is closed.
		Connection conn = (Connection)super.crack();
		if (conn == null) return null;
		try {
			// A failure closing the physical connection is printed and swallowed, and the
			// connection is still returned to the caller.
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return conn;
	}


	public boolean ping() {
		try {
			// The content_ field is read directly rather than through getContent(), and any
			// exception, not only SQLException, counts as a dead connection.
			return !((Connection) content_).isClosed();
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	public void clearWarnings() throws SQLException {
		((Connection) getContent()).clearWarnings();
	}


	public void close() throws SQLException {
		// Errors while taking statements back are printed but do not stop the close, so the
		// connection still goes back to its pool.
		if (useStatementPool_) {
			try {
				statementManager_.takeBackAll();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		Connection con = (Connection) content_;
		try {
			// Auto-commit is restored so the next borrower starts in the JDBC default mode; under
			// JDBC, turning it on in the middle of a transaction commits that transaction.
			if (!con.getAutoCommit()) {
				con.setAutoCommit(true);
			}
		}
		finally {
			// release() runs in finally so the bag returns to the pool even when reading or
			// setting auto-commit throws; that exception still reaches the caller.
			release();
		}
	}


	public void commit() throws SQLException {
		((Connection) getContent()).commit();
	}


	public Statement createStatement() throws SQLException {
		// Pooled statements come from the manager so close() and crack() can take them back; the
		// direct path hands out a plain driver Statement that the bag does not track.
		if (useStatementPool_) {
			return statementManager_.createStatement();
		}
		return ((Connection) getContent()).createStatement();
	}


	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		if (useStatementPool_) {
			return statementManager_.createStatement(resultSetType, resultSetConcurrency);
		}
		return ((Connection) getContent()).createStatement(resultSetType, resultSetConcurrency);
	}


	public String getCatalog() throws SQLException {
		return ((Connection) getContent()).getCatalog();
	}


	public boolean getAutoCommit() throws SQLException {
		return ((Connection) getContent()).getAutoCommit();
	}


	public DatabaseMetaData getMetaData() throws SQLException {
		return ((Connection) getContent()).getMetaData();
	}


	public int getTransactionIsolation() throws SQLException {
		return ((Connection) getContent()).getTransactionIsolation();
	}


	public Map getTypeMap() throws SQLException {
		return ((Connection) getContent()).getTypeMap();
	}


	public SQLWarning getWarnings() throws SQLException {
		return ((Connection) getContent()).getWarnings();
	}


	public boolean isClosed() throws SQLException {
		// An inactive bag reports true without asking the driver; only an active bag reflects the
		// physical connection's real state.
		if (isActive_) {
			return ((Connection) getContent()).isClosed();
		}
		return true;
	}


	public boolean isReadOnly() throws SQLException {
		return ((Connection) getContent()).isReadOnly();
	}


	public String nativeSQL(String sql) throws SQLException {
		return ((Connection) getContent()).nativeSQL(sql);
	}


	public CallableStatement prepareCall(String sql) throws SQLException {
		if (useStatementPool_) {
			return statementManager_.prepareCall(sql);
		}
		return ((Connection) getContent()).prepareCall(sql);
	}


	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
	       throws SQLException {
		if (useStatementPool_) {
			return statementManager_.prepareCall(sql, resultSetType, resultSetConcurrency);
		}
		return ((Connection) getContent()).prepareCall(sql, resultSetType, resultSetConcurrency);
	}


	public PreparedStatement prepareStatement(String sql) throws SQLException {
		if (useStatementPool_) {
			return statementManager_.prepareStatement(sql);
		}
		return ((Connection) getContent()).prepareStatement(sql);
	}


	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
	       throws SQLException {
		if (useStatementPool_) {
			return statementManager_.prepareStatement(sql, resultSetType, resultSetConcurrency);
		}
		return ((Connection) getContent()).prepareStatement(sql, resultSetType, resultSetConcurrency);
	}


	public void rollback() throws SQLException {
		((Connection) getContent()).rollback();
	}


	public void setAutoCommit(boolean autoCommit) throws SQLException {
		((Connection) getContent()).setAutoCommit(autoCommit);
	}


	public void setCatalog(String catlog) throws SQLException {
		((Connection) getContent()).setCatalog(catlog);
	}


	public void setReadOnly(boolean readOnly) throws SQLException {
		((Connection) getContent()).setReadOnly(readOnly);
	}


	public void setTransactionIsolation(int level) throws SQLException {
		((Connection) getContent()).setTransactionIsolation(level);
	}


	public void setTypeMap(Map map) throws SQLException {
		((Connection) getContent()).setTypeMap(map);
	}


	public void abort(Executor executor) throws SQLException {
		((Connection) getContent()).abort(executor);
	}


	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return ((Connection) getContent()).createArrayOf(typeName, elements);
	}


	public Blob createBlob() throws SQLException {
		return ((Connection) getContent()).createBlob();
	}


	public Clob createClob() throws SQLException {
		return ((Connection) getContent()).createClob();
	}


	public NClob createNClob() throws SQLException {
		return ((Connection) getContent()).createNClob();
	}


	public SQLXML createSQLXML() throws SQLException {
		return ((Connection) getContent()).createSQLXML();
	}


	/**
	 * This and the generated-key, column and holdability overloads below bypass the statement
	 * manager even when pooling is on, so the statements they return are not tracked by
	 * statementManager_.
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return ((Connection) getContent()).createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
	}


	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return ((Connection) getContent()).createStruct(typeName, attributes);
	}


	public Properties getClientInfo() throws SQLException {
		return ((Connection) getContent()).getClientInfo();
	}


	public String getClientInfo(String name) throws SQLException {
		return ((Connection) getContent()).getClientInfo(name);
	}


	public int getHoldability() throws SQLException {
		return ((Connection) getContent()).getHoldability();
	}


	public int getNetworkTimeout() throws SQLException {
		return ((Connection) getContent()).getNetworkTimeout();
	}


	public String getSchema() throws SQLException {
		return ((Connection) getContent()).getSchema();
	}


	public boolean isValid(int timeout) throws SQLException {
		return ((Connection) getContent()).isValid(timeout);
	}


	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return ((Connection) getContent()).isWrapperFor(iface);
	}


	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return ((Connection) getContent()).prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}


	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return ((Connection) getContent()).prepareStatement(sql, columnNames);
	}


	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return ((Connection) getContent()).prepareStatement(sql, autoGeneratedKeys);
	}


	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return ((Connection) getContent()).prepareStatement(sql, columnIndexes);
	}


	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return ((Connection) getContent()).prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}


	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		((Connection) getContent()).releaseSavepoint(savepoint);
	}


	public void rollback(Savepoint savepoint) throws SQLException {
		((Connection) getContent()).rollback(savepoint);
	}


	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		((Connection) getContent()).setClientInfo(properties);
	}


	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		((Connection) getContent()).setClientInfo(name, value);
	}


	public void setHoldability(int holdability) throws SQLException {
		((Connection) getContent()).setHoldability(holdability);
	}


	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		((Connection) getContent()).setNetworkTimeout(executor, milliseconds);
	}


	public Savepoint setSavepoint() throws SQLException {
		return ((Connection) getContent()).setSavepoint();
	}


	public Savepoint setSavepoint(String name) throws SQLException {
		return ((Connection) getContent()).setSavepoint(name);
	}


	public void setSchema(String schema) throws SQLException {
		((Connection) getContent()).setSchema(schema);
	}


	public <T> T unwrap(Class<T> iface) throws SQLException {
		return ((Connection) getContent()).unwrap(iface);
	}


	/**
	 * Holds the connection-level options parsed from configuration: ConnectionFactory copies
	 * autoUpdateNull_ into each statement bag's info, and the ConnectionBag constructor reads
	 * useStatementPool_.
	 */
	public static class Info extends Bag.Info {
		public static final String PROP_AUTO_UPDATE_NULL = "autoUpdateNull";
		public static final String PROP_USE_STATEMENT_POOL = "useStatementPool";
		boolean autoUpdateNull_;
		boolean useStatementPool_;


		public Info() {
		}


		public Info(Info info) {
			super(info);
		}


		public Info(Map props) {
			super(props);
		}


		public Info(Map props, Map defaults) {
			super(props, defaults);
		}


		public void clear() {
			try {
				// The flags are reset in finally so they are cleared even when the superclass
				// clear throws.
				super.clear();
			}
			finally {
				autoUpdateNull_ = false;
				useStatementPool_ = false;
			}
		}


		protected Object clone() {
			return new Info(this);
		}


		/**
		 * info must be a ConnectionBag.Info, or the cast throws ClassCastException after the
		 * superclass fields have already been copied.
		 */
		protected void copy(InfoBase info) {
			super.copy(info);
			Info inf = (Info) info;
			autoUpdateNull_ = inf.autoUpdateNull_;
			useStatementPool_ = inf.useStatementPool_;
		}


		protected void setValues(Map props) throws Exception {
			super.setValues(props);
			// Both flags come from the props map under the keys declared above, converted by the
			// inherited getBoolean.
			autoUpdateNull_ = getBoolean(props.get(PROP_AUTO_UPDATE_NULL));
			useStatementPool_ = getBoolean(props.get(PROP_USE_STATEMENT_POOL));
		}


		protected StringBuffer toStringBuffer() {
			StringBuffer buf = super.toStringBuffer();
			buf.append(" auto update null = ").append(autoUpdateNull_).append("\n use statement pool = ").append(
			       useStatementPool_).append("\n");
			return buf;
		}


		public boolean isAutoUpdateNull() {
			return autoUpdateNull_;
		}


		public boolean isUseStatementPool() {
			return useStatementPool_;
		}
	}
}
