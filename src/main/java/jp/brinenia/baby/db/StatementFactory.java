/*
 * Builds StatementBag instances for a StatementPool, choosing the bag subtype and the JDBC
 * creation call from the pool's activate key. init must run before any creation, because it
 * captures the cacher of the ConnectionBag named in the factory Info. Each creation resolves that
 * cacher to the parent bag and uses its driver Connection to create a plain, prepared or callable
 * statement. The resulting bag also carries the bag Info and the same ConnectionBag. close
 * releases the cacher.
 */
package jp.brinenia.baby.db;

import java.sql.Connection;
import java.util.Map;

import jp.brinenia.baby.pool.Bag;
import jp.brinenia.baby.pool.Factory;
import jp.brinenia.baby.pool.FastBag;
import jp.brinenia.baby.pool.FastFactory;
import jp.brinenia.baby.pool.FastPool;
import jp.brinenia.baby.pool.InfoBase;
import jp.brinenia.baby.pool.Pool;

/**
 * <b>{@link jp.brinenia.baby.pool.FastPool} 用のファクトリクラスです。<br>
 * <br>
 * 基本的な制御は {@link jp.brinenia.baby.pool.FastFactory}、 {@link jp.brinenia.baby.pool.Factory} に委譲されます。<br>
 * {@link StatementPool} からインスタンスの生成の依頼を受けた場合は、直接 {@link StatementBag} を生成します。</b><br>
 * 
 */
class StatementFactory extends FastFactory
{
	/**
	 * <b>{@link #init} で設定される、親ConnectionBagのキャッシャーです。</b><br>
	 * <br>
	 * Statementのインスタンス生成の要求があった場合は、まず、その親Connectionを取得し、 Statementを生成します。<br>
	 * 
	 */
	private Bag.Cacher cacher_ = null;
	
	/**
	 * コンストラクタです。<br>
	 */
	public StatementFactory()
	{
		super();
	}
	
	/**
	 * 基本クラスの close を呼び出し、保持したキャッシャーを開放します。<br>
	 */
	public void close()
	{
		try
		{
			super.close();
		}
		finally
		{
			// Cleared in finally, so the cacher is dropped even when the base close throws.
			cacher_ = null;
		}
		
		return;
	}
	
	/**
	 * 引数を StatementPool と StatementPool.Key として扱い、新しい StatementBag を生成します。<br>
	 * 
	 */
	public FastBag createNew(FastPool pool, Pool.Key activateKey) throws Exception
	{
		// The pool and key must be a StatementPool and a StatementPool.Key; anything else fails
		// the casts with ClassCastException.
		return _createNew((StatementPool)pool, (StatementPool.Key)activateKey);
	}
	
	/**
	 * 基本クラスの {@link FastFactory#init} を呼び出し、<br>
	 * Info に設定された ConnectionBag からキャッシャーを取得して保持します。<br>
	 * 
	 */
	public void init(Pool pool, Factory.Info info)
	{
		super.init(pool, info);
		
		StatementFactory.Info inf = (StatementFactory.Info)info;
		// The Info must be a StatementFactory.Info whose connectionBag property was set; a null
		// bag fails here.
		cacher_ = inf.getConnectionBag().getCacher();
		return;
	}
	
	/**
	 * StatementPool から呼び出されます。 直接このインスタンスが、 StatementBagのインスタンス を生成します。<br>
	 * 
	 */
	StatementBag createNew(StatementPool pool, StatementPool.Key activateKey) throws Exception
	{
		return _createNew(pool, activateKey);
	}
	
	private StatementBag _createNew(StatementPool pool, StatementPool.Key activateKey) throws Exception
	{
		// The connection is taken from the parent bag on every creation, not cached in this
		// factory.
		ConnectionBag connBag = (ConnectionBag)cacher_.get();
		Connection conn = (Connection)connBag.getContent();
		
		String sql = activateKey.sql_;
		int resType = activateKey.resultSetType_;
		int resConcur = activateKey.resultSetConcurrency_;
		int stmtType = activateKey.statementType_;
		
		// A STATEMENT key ignores sql_. For example, a PREPARED key with a query,
		// TYPE_FORWARD_ONLY and CONCUR_READ_ONLY leads to prepareStatement with those three
		// values, wrapped in a PreparedStatementBag.
		if (stmtType == StatementPool.Key.STATEMENT)
		{
			return new StatementBag((StatementBag.Info)info_.getBagInfo(), pool, activateKey, conn.createStatement(resType, resConcur), connBag);
		}
		else if (stmtType == StatementPool.Key.PREPARED)
		{
			return new PreparedStatementBag((StatementBag.Info)info_.getBagInfo(), pool, activateKey, conn.prepareStatement(sql, resType, resConcur), connBag);
		}
		else if (stmtType == StatementPool.Key.CALLABLE)
		{
			return new CallableStatementBag((StatementBag.Info)info_.getBagInfo(), pool, activateKey, conn.prepareCall(sql, resType, resConcur), connBag);
		}
		
		// Reached only for a type other than STATEMENT, PREPARED and CALLABLE.
		throw new IllegalArgumentException(getClass().toString() + "can't find Statement Type!!");
	}
	
	/**
	 * StatementFactory 用の Info です。<br>
	 * 
	 */
	static class Info extends Factory.Info
	{
		/** このFactoryが ConnectionBag の情報を保持するためのキーです。<br> */
		static final String PROP_CONNECTION_BAG = "connectionBag";
		
		/**
		 * Filled from the "connectionBag" property entry and shared by reference when an Info is
		 * copied.
		 */
		ConnectionBag connectionBag_;
		
		Info()
		{
			super();
		}
		
		Info(StatementFactory.Info info)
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
		
		public void clear()
		{
			try
			{
				super.clear();
			}
			finally
			{
				connectionBag_ = null;
			}
		}
		
		protected Object clone()
		{
			return new StatementFactory.Info(this);
		}
		
		protected void copy(InfoBase info)
		{
			super.copy(info);
			
			StatementFactory.Info inf = (StatementFactory.Info)info;
			connectionBag_ = inf.connectionBag_;
		}
		
		protected void setValues(Map props) throws Exception
		{
			super.setValues(props);
			
			// The property value must be a ConnectionBag or absent; any other type fails the cast.
			connectionBag_ = (ConnectionBag)props.get(PROP_CONNECTION_BAG);
		}
		
		ConnectionBag getConnectionBag()
		{
			return connectionBag_;
		}
	}
}
