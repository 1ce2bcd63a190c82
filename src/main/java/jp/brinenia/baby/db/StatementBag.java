/*
 * Wraps one pooled JDBC Statement so that it can be handed out and returned through the pool while
 * still acting as a Statement. Almost every Statement method is forwarded to the content statement
 * obtained from getContent(). executeQuery and getResultSet wrap their results in a ResultSetWrap,
 * and the bag keeps a weak reference to the newest wrap so that the previous one is closed before
 * a new one is issued. close() goes through release() and does not close the driver statement;
 * only crack() closes it and detaches it. getConnection answers from the parent ConnectionBag's
 * cacher, which the constructor captures.
 */
package jp.brinenia.baby.db;

import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Map;

import jp.brinenia.baby.pool.Bag;
import jp.brinenia.baby.pool.FastBag;
import jp.brinenia.baby.pool.InfoBase;
import jp.brinenia.baby.pool.Pool;

/**
 * データベースへの問い合わせを実行するためのStatementをラップするBagです。<br>
 * 
 */
public class StatementBag extends FastBag implements Statement
{
	/** このBagにあるStatementが、使用可能かどうか判断する際にデータベースサーバーに対して問い合わせを行うクエリを保持します。 */
	protected static final String PING_COMMAND = "select 1";
	
	/** Statementに対してQueryを実行した結果を保持するためのResultSetのラッパー */
	protected WeakReference resultRef_ = null;
	/**
	 * Copied from the Info once at construction and passed to every ResultSetWrap this bag
	 * creates.
	 */
	protected boolean autoUpdateNull_;
	
	/**
	 * このBagの情報を保持するInfoです。<br>
	 * 
	 */
	static class Info extends Bag.Info
	{
		/** autoUpdateNull を指定するプロパティ名です。<br> */
		static final String 	PROP_AUTO_UPDATE_NULL = "autoUpdateNull";
		
		/**
		 * Set from the "autoUpdateNull" property in setValues and reset to false by clear.
		 */
		boolean autoUpdateNull_;
		
		Info()
		{
			super();
		}
		
		Info(StatementBag.Info info)
		{
			super(info);
		}
		
		Info(Map props)
		{
			super(props);
		}
		
		Info(Map props, Map defaults)
		{
			super(props, defaults);
		}
		
		/**
		 * The flag is reset in finally, so it goes back to false even if the base clear throws.
		 */
		public void clear()
		{
			try
			{
				super.clear();
			}
			finally
			{
				autoUpdateNull_ = false;
			}
		}
		
		protected Object clone()
		{
			return new StatementBag.Info(this);
		}
		
		/**
		 * The argument must be a StatementBag.Info; any other InfoBase fails the cast below with
		 * ClassCastException.
		 */
		protected void copy(InfoBase info)
		{
			super.copy(info);
			
			StatementBag.Info inf = (StatementBag.Info)info;
			
			autoUpdateNull_ = inf.autoUpdateNull_;
		}
		
		protected void setValues(Map props) throws Exception
		{
			super.setValues(props);
			
			autoUpdateNull_ = getBoolean(props.get(PROP_AUTO_UPDATE_NULL));
		}
		
		boolean isAutoUpdateNull()
		{
			return autoUpdateNull_;
		}
	}
	
	/** 親ConnectionBagのキャッシャー */
	protected Bag.Cacher cacher_;
	
	/**
	 * コンストラクタです。
	 */
	protected StatementBag(StatementBag.Info info, StatementPool pool, StatementPool.Key activateKey, Statement content, ConnectionBag connectionBag)
	{
		// Only the parent's cacher is kept, not the Connection itself; getConnection resolves it
		// on each call.
		super(info, pool, activateKey, content);
		
		// 親Connectionを保持します。
		cacher_ = connectionBag.getCacher();
		autoUpdateNull_ = info.isAutoUpdateNull();
	}
	
	/**
	 * 基本クラスの activate を呼び出します。
	 */
	public boolean activate(Pool.Key activateKey)
	{
		return super.activate(activateKey);
	}
	
	/**
	 * この BagInfo に設定されている Statement を このインスタンスから 切り離し、Pool から切り離されて使用することができなくなります。<br>
	 * <br>
	 * 
	 * @return Statement
	 */
	public Object crack()
	{
		// A bag that is already cracked returns null, and so does one whose base crack yields no
		// statement.
		if (isCracked()) { return null; }
		
		Statement ret;
		if ((ret = (Statement)super.crack()) == null) { return null; }
		
		try
		{
			// The detached statement is closed before it is returned, so callers get a statement
			// they can no longer use. A close failure is only printed, and the cacher and result
			// reference are cleared in every case.
			ret.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			cacher_ = null;
			resultRef_ = null;
		}
		
		return ret;
	}
	
	/**
	 * PING_COMMAND を実行し、Statementが使用可能かどうかを確認します。
	 */
	public boolean ping()
	{
		ResultSet res = null;
		boolean ret = false;
		
		try
		{
			// Uses content_ directly and returns the raw ResultSet, so the ping never replaces or
			// closes the wrap tracked in resultRef_. Any exception counts as unusable. A failure
			// to close the ping result is ignored and does not change the outcome.
			res = ((Statement)content_).executeQuery(PING_COMMAND);
			ret = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			ret = false;
		}
		finally
		{
			try
			{
				if (res != null)
				{
					res.close();
				}
			}
			catch (Exception e2)
			{
				//
			}
		}
		
		return ret;
	}
	
	/**
	 * Synchronized so that closing the old wrap and recording the new one happen as one step per
	 * bag. For example, two executeQuery calls in a row close the first wrap just before the
	 * second is returned. The reference is weak, so a wrap the caller drops can be collected
	 * without this bag keeping it alive.
	 */
	protected synchronized ResultSetWrap initNewWrap(ResultSet resultSet)
	{
		_closeBeforeResult();
		ResultSetWrap wrap = new ResultSetWrap(resultSet, this, autoUpdateNull_);
		
		resultRef_ = new WeakReference(wrap);
		return wrap;
	}
	
	private void _closeBeforeResult()
	{
		// The field is read once into a local, and that same reference object is cleared. If the
		// wrap was already collected, get() returns null and nothing is closed here; initNewWrap
		// then replaces the reference anyway.
		final WeakReference ref = resultRef_;
		if (ref == null) { return; }
		
		ResultSet res;
		if ((res = (ResultSet)ref.get()) != null)
		{
			try
			{
				// Close errors are printed, not thrown, so a broken old result never stops the new
				// query from being wrapped.
				res.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				ref.clear();
				resultRef_ = null;
			}
		}
		
		return;
	}
	
	public void addBatch(String sql) throws SQLException
	{
		((Statement)getContent()).addBatch(sql);
		return;
	}
	
	public void cancel() throws SQLException
	{
		((Statement)getContent()).cancel();
		return;
	}
	
	public void clearBatch() throws SQLException
	{
		((Statement)getContent()).clearBatch();
		return;
	}
	
	public void clearWarnings() throws SQLException
	{
		((Statement)getContent()).clearWarnings();
		return;
	}
	
	public void close() throws SQLException
	{
		// Goes through release() instead of closing the content statement, so the driver statement
		// survives for reuse.
		release();
		return;
	}
	
	public boolean execute(String sql) throws SQLException
	{
		return ((Statement)getContent()).execute(sql);
	}
	
	public int[] executeBatch() throws SQLException
	{
		return ((Statement)getContent()).executeBatch();
	}
	
	public ResultSet executeQuery(String sql) throws SQLException
	{
		// The raw driver result is wrapped, and the previously tracked wrap is closed first.
		ResultSet res = ((Statement)getContent()).executeQuery(sql);
		
		return initNewWrap(res);
	}
	
	public int executeUpdate(String sql) throws SQLException
	{
		return ((Statement)getContent()).executeUpdate(sql);
	}
	
	public Connection getConnection() throws SQLException
	{
		// The cacher comes from the parent ConnectionBag. The factory casts the same cacher's
		// value to ConnectionBag, so this returns the pooled bag rather than the driver
		// connection.
		return (Connection)cacher_.get();
	}
	
	public int getFetchSize() throws SQLException
	{
		return ((Statement)getContent()).getFetchSize();
	}
	
	public int getFetchDirection() throws SQLException
	{
		return ((Statement)getContent()).getFetchDirection();
	}
	
	public int getMaxFieldSize() throws SQLException
	{
		return ((Statement)getContent()).getMaxFieldSize();
	}
	
	public int getMaxRows() throws SQLException
	{
		return ((Statement)getContent()).getMaxRows();
	}
	
	public boolean getMoreResults() throws SQLException
	{
		return ((Statement)getContent()).getMoreResults();
	}
	
	public int getQueryTimeout() throws SQLException
	{
		return ((Statement)getContent()).getQueryTimeout();
	}
	
	public int getResultSetConcurrency() throws SQLException
	{
		return ((Statement)getContent()).getResultSetConcurrency();
	}
	
	public ResultSet getResultSet() throws SQLException
	{
		ResultSet res = ((Statement)getContent()).getResultSet();
		// With no current result, null is returned and the tracked wrap is left open.
		if (res == null) { return null; }
		
		return initNewWrap(res);
	}
	
	public int getUpdateCount() throws SQLException
	{
		return ((Statement)getContent()).getUpdateCount();
	}
	
	public int getResultSetType() throws SQLException
	{
		return ((Statement)getContent()).getResultSetType();
	}
	
	public SQLWarning getWarnings() throws SQLException
	{
		return ((Statement)getContent()).getWarnings();
	}
	
	public void setCursorName(String name) throws SQLException
	{
		((Statement)getContent()).setCursorName(name);
		return;
	}
	
	public void setEscapeProcessing(boolean enable) throws SQLException
	{
		((Statement)getContent()).setEscapeProcessing(enable);
		return;
	}
	
	public void setFetchDirection(int direction) throws SQLException
	{
		((Statement)getContent()).setFetchDirection(direction);
		return;
	}
	
	public void setFetchSize(int rows) throws SQLException
	{
		((Statement)getContent()).setFetchSize(rows);
		return;
	}
	
	public void setMaxFieldSize(int max) throws SQLException
	{
		((Statement)getContent()).setMaxFieldSize(max);
		return;
	}
	
	public void setMaxRows(int max) throws SQLException
	{
		((Statement)getContent()).setMaxRows(max);
		return;
	}
	
	public void setQueryTimeout(int seconds) throws SQLException
	{
		((Statement)getContent()).setQueryTimeout(seconds);
		return;
	}

	public void closeOnCompletion() throws SQLException
	{
		((Statement)getContent()).closeOnCompletion();
		return;
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException
	{
		return ((Statement)getContent()).execute(sql, columnNames);
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
	{
		return ((Statement)getContent()).execute(sql, autoGeneratedKeys);
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException
	{
		return ((Statement)getContent()).execute(sql, columnIndexes);
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException
	{
		return ((Statement)getContent()).executeUpdate(sql, columnNames);
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
	{
		return ((Statement)getContent()).executeUpdate(sql, autoGeneratedKeys);
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
	{
		return ((Statement)getContent()).executeUpdate(sql, columnIndexes);
	}

	public ResultSet getGeneratedKeys() throws SQLException
	{
		// Unlike executeQuery, the generated-keys result is returned unwrapped and is not tracked
		// in resultRef_.
		return ((Statement)getContent()).getGeneratedKeys();
	}

	public boolean getMoreResults(int current) throws SQLException
	{
		return ((Statement)getContent()).getMoreResults(current);
	}

	public int getResultSetHoldability() throws SQLException
	{
		return ((Statement)getContent()).getResultSetHoldability();
	}

	public boolean isCloseOnCompletion() throws SQLException
	{
		return ((Statement)getContent()).isCloseOnCompletion();
	}

	public boolean isClosed() throws SQLException
	{
		// An inactive bag reports closed without querying the content statement; isActive_ is
		// inherited state.
		if (isActive_)
		{
			return ((Statement)getContent()).isClosed();
		}
		return true;
	}

	public boolean isPoolable() throws SQLException
	{
		return ((Statement)getContent()).isPoolable();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return ((Statement)getContent()).isWrapperFor(iface);
	}

	public void setPoolable(boolean poolable) throws SQLException
	{
		((Statement)getContent()).setPoolable(poolable);
		return;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		return ((Statement)getContent()).unwrap(iface);
	}
}
