/*
 * A FastPool of statement bags, with typed getters that cast whatever takeOut returns. The Key
 * identifies which statement a pool holds, and the manager uses it as the map key. The Info
 * supplies defaults for these pools and lets the manager set the activate key that the factory
 * reads.
 */
package jp.brinenia.baby.db;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import jp.brinenia.baby.pool.FastPool;
import jp.brinenia.baby.pool.Pool;

/**
 * <b>データベースへの問い合わせを実行するためのStatementを
 * 再利用する仕組みを提供するPoolです。</b><br>
 * 
 */
class StatementPool extends FastPool
{
	/**
	 * コンストラクタです。<br>
	 *
	 */
	StatementPool(StatementPool.Info info, StatementFactory factory) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		super(info, factory);
	}

	/**
	 * Each cast succeeds only if the factory built that subtype for this pool's key type; for
	 * example, getPreparedStatement only works on a PREPARED pool.
	 */
	StatementBag getStatement()
	{
		return (StatementBag)takeOut();
	}
	
	PreparedStatementBag getPreparedStatement()
	{
		return (PreparedStatementBag)takeOut();
	}
	
	CallableStatementBag getCallableStatement()
	{
		return (CallableStatementBag)takeOut();
	}
	
	/**
	 * Ordered first by statement type, then by SQL except for STATEMENT keys, then by result set
	 * type, then by concurrency. equals means a compareTo result of 0.
	 */
	static class Key extends Pool.Key implements Comparable
	{
		/** このPoolがStatementを保持することを表すキーです */
		static final int STATEMENT = 0x00;
		
		/** このPoolがPreparedStatementを保持することを表すキーです */
		static final int PREPARED = 0x01;
		
		/** このPoolがCallableStatementを保持することを表すキーです */
		static final int CALLABLE = 0x02;
		
		String sql_;
		
		int resultSetType_;
		
		int resultSetConcurrency_;
		
		int statementType_;
		
		Key()
		{
			this(null, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, STATEMENT);
		}
		
		Key(StatementPool.Key key)
		{
			this(key.sql_, key.resultSetType_, key.resultSetConcurrency_, key.statementType_);
		}
		
		Key(String sql, int resultSetType, int resultSetConcurrency, int statementType)
		{
			super();
			
			sql_ = sql;
			resultSetType_ = resultSetType;
			resultSetConcurrency_ = resultSetConcurrency;
			statementType_ = statementType;
		}
		
		public int compareTo(Object o)
		{
			return _compareTo((StatementPool.Key)o);
		}
		
		private int _compareTo(StatementPool.Key y)
		{
			StatementPool.Key x = this;
			int res = 0;
			
			if ((res = x.statementType_ - y.statementType_) != 0) { return res; }
			
			// Statement の場合は Query string を比較しません。
			if (x.statementType_ != StatementPool.Key.STATEMENT)
			{
				// For PREPARED and CALLABLE keys, both sql_ values must be non-null, or
				// String.compareTo throws.
				if ((res = x.sql_.compareTo(y.sql_)) != 0) { return res; }
			}
			
			if ((res = x.resultSetType_ - y.resultSetType_) != 0) { return res; }
			if ((res = x.resultSetConcurrency_ - y.resultSetConcurrency_) != 0) { return res; }
			
			return res;
		}
		
		public boolean equals(Object o)
		{
			if (o instanceof StatementPool.Key)
			{
				return (_compareTo((StatementPool.Key)o) == 0);
			}
			else
			{
				return false;
			}
		}
		
		String getSQL()
		{
			return sql_;
		}
		
		int getResultSetType()
		{
			return resultSetType_;
		}
		
		int getResultSetConcurrency()
		{
			return resultSetConcurrency_;
		}
		
		public int getStatementType()
		{
			return statementType_;
		}
		
		public int hashCode()
		{
			if (sql_ == null)
			{
				// For a default plain key: TYPE_FORWARD_ONLY (1003) × 11 + CONCUR_READ_ONLY (1007)
				// × 13 + 0 × 17 = 24124.
				return resultSetType_ * 11 + resultSetConcurrency_ * 13 + statementType_ * 17;
			}
			else
			{
				return resultSetType_ * 11 + resultSetConcurrency_ * 13 + statementType_ * 17 + sql_.hashCode();
			}
		}
	}
	
	/**
	 * <b>{@link StatementPool} 用の Info です。</b><br>
	 * 
	 */
	static class Info extends Pool.Info
	{
		/**
		 * Applied only by the single-map constructor: no maximum of Integer.MAX_VALUE enforced,
		 * minimum 0 not enforced, and StatementFactory as the factory class.
		 */
		private static final HashMap DEFAULT_INFO = new HashMap();
		static
		{
			DEFAULT_INFO.put(PROP_POOL_NAME, "statementPool");
			DEFAULT_INFO.put(PROP_USE_MAX, new Boolean(false));
			DEFAULT_INFO.put(PROP_MAXSIZE, new Integer(Integer.MAX_VALUE));
			DEFAULT_INFO.put(PROP_USE_MIN, new Boolean(false));
			DEFAULT_INFO.put(PROP_MINSIZE, new Integer(0));
			
			DEFAULT_INFO.put(PROP_FACTORY_CLASS, StatementFactory.class.getName());
		}
		
		Info()
		{
			super();
		}
		
		Info(StatementPool.Info info)
		{
			super(info);
		}
		
		Info(Map props)
		{
			super(props, DEFAULT_INFO);
		}
		
		Info(Map props, Map defaults)
		{
			super(props, defaults);
		}
		
		protected Object clone()
		{
			return new StatementPool.Info(this);
		}
		
		/**
		 * Writes the inherited activateKey_; the manager calls it on a cloned Info before building
		 * a pool.
		 */
		void setActivateKey(StatementPool.Key activateKey)
		{
			activateKey_ = activateKey;
		}
	}
}
