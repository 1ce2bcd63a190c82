/*
 * Keeps one StatementPool for each distinct combination of SQL, result set type, concurrency and
 * statement type, and creates each pool on first request. Every pool it creates shares the single
 * StatementFactory built in the constructor. The create and prepare methods supply
 * TYPE_FORWARD_ONLY and CONCUR_READ_ONLY when no type is given, then take a bag from the matching
 * pool.
 */
package jp.brinenia.baby.db;

import java.sql.ResultSet;

import jp.brinenia.baby.pool.HashManager;

/**
 * <b>StatementPoolのためのマネージャーです。</b><br>
 * 
 * <br>
 * SQLやResultSetの種類ごとにStatementPoolを生成し、管理します。
 * <br>
 * <br>
 * 
 * 
 */
class StatementManager extends HashManager
{
	/** このマネージャーで共有利用するキーです。 */
	protected final StatementPool.Key  shareKey_ = new StatementPool.Key();
	
	/** このマネージャーが保持するStatementPoolの生成に使われるInfo */
	protected final StatementPool.Info info_;
	
	/** StatementPoolに渡すFactory */
	protected final StatementFactory factory_;
	
	StatementManager(StatementPool.Info info) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		this(info, DEFAULT_BUCKET_SIZE);
	}
	
	StatementManager(StatementPool.Info info, int bucketSize) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		super(bucketSize);
		
		info_ = info;
		
		// The configured factory class must have an accessible no-argument constructor and be a
		// StatementFactory; otherwise construction fails with one of the declared exceptions or a
		// ClassCastException.
		Class facClass = info.getFactoryClass();
		if (facClass == null)
		{
			throw new IllegalArgumentException(getClass().toString() + " :: factory class is null");
		}
		
		StatementFactory factory = (StatementFactory)facClass.newInstance();
		// The factory is initialised with a null pool, because it is shared by every pool this
		// manager creates.
		factory.init(null, info.getFactoryInfo());
		
		factory_ = factory;
	}
	
	StatementBag createStatement()
	{
		// Plain statements pass a null sql, and Key equality ignores sql for STATEMENT keys, so
		// these pools differ only by result set type and concurrency.
		return _getPool(null, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, StatementPool.Key.STATEMENT).getStatement();
	}
	
	StatementBag createStatement(int resultSetType, int resultSetConcurrency)
	{
		return _getPool(null, resultSetType, resultSetConcurrency, StatementPool.Key.STATEMENT).getStatement();
	}
	
	private StatementPool _getPool(String sql, int resultSetType, int resultSetConcurrency, int statementType)
	{
		StatementPool pool;
		
		// One mutable key is reused for lookups, and locking on it makes the lookup and the
		// insertion of a new pool atomic across callers. Because the shared key keeps changing, it
		// is never stored in the map; a separate copy is stored instead.
		final StatementPool.Key key = shareKey_;
		synchronized (key)
		{
			key.sql_ = sql;
			key.resultSetType_ = resultSetType;
			key.resultSetConcurrency_ = resultSetConcurrency;
			key.statementType_ = statementType;
			
			if ((pool = (StatementPool)getPool(key)) != null) { return pool; }
			
			StatementPool.Key newKey = new StatementPool.Key(sql, resultSetType, resultSetConcurrency, statementType);
			
			// Each pool gets its own copy of the Info, so setting its activate key leaves the
			// shared info_ unchanged.
			StatementPool.Info info = (StatementPool.Info)info_.clone();
			info.setActivateKey(newKey);
			
			try
			{
				pool = new StatementPool(info, factory_);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// A pool that cannot be built is reported as an unchecked RuntimeException that
				// carries the cause's text, and nothing is put in the map.
				throw new RuntimeException(getClass().toString() + " :: " + e.toString());
			}
			
			putPool(newKey, pool);
		}
		
		return pool;
	}
	
	PreparedStatementBag prepareStatement(String sql)
	{
		return _getPool(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, StatementPool.Key.PREPARED).getPreparedStatement();
	}
	
	PreparedStatementBag prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
	{
		return _getPool(sql, resultSetType, resultSetConcurrency, StatementPool.Key.PREPARED).getPreparedStatement();
	}
	
	CallableStatementBag prepareCall(String sql)
	{
		return _getPool(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, StatementPool.Key.CALLABLE).getCallableStatement();
	}
	
	CallableStatementBag prepareCall(String sql, int resultSetType, int resultSetConcurrency)
	{
		return _getPool(sql, resultSetType, resultSetConcurrency, StatementPool.Key.CALLABLE).getCallableStatement();
	}
}
