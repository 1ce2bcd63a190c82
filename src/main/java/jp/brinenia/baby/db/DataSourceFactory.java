package jp.brinenia.baby.db;

import java.util.Hashtable;
import java.util.Map;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

import jp.brinenia.baby.pool.Pool;

/**
 * JNDI object factory for the pools. Loading this class runs the static block, which loads every
 * pool and binds it under java:comp/env/jdbc.
 */
public class DataSourceFactory implements ObjectFactory {
	private static final DataSourceManager MANAGER = DataSourceManager.getInstance();
	private static final String POOL_CLASS_NAME = ConnectionPool.class.getName();
	private static final String DEFAULT_DS_PREFIX = "java:comp/env/jdbc";
   
	/**
	 * static initializer, load connection pool information from XML and bind
	 * them to JNDI naming service.
	 */
	static {
		Map dataSources;
		
		System.out.println("DataSourceFactory initializing...");
		// This also registers each pool in MANAGER by name, which getObjectInstance relies on to
		// resolve references.
		dataSources = MANAGER.loadDataSources();
		try {
			Context initialCtx = new InitialContext();
			
			// The context tree must exist before binding, because _initDataSources looks up
			// DEFAULT_DS_PREFIX directly.
			_initContextTree(initialCtx);
			_initDataSources(initialCtx, dataSources);
		} catch (NamingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * creating context/subcontext
	 * 
	 * @param ctx
	 *            top of root context
	 */
	private static void _initContextTree(Context ctx) throws NamingException {
		Context prev;
		Name path = new CompositeName(DEFAULT_DS_PREFIX);
		
		// CompositeName splits the prefix into "java:comp", "env" and "jdbc". Each level is looked
		// up and is created only when the lookup fails or returns null.
		for (int i = 0; i < path.size(); i++) {
			prev = ctx;
			try {
				ctx = (Context) ctx.lookup(path.get(i));
			} catch (Exception ignore) {
				ctx = null;
			}
			if (ctx == null)
				ctx = prev.createSubcontext(path.get(i));
		}
	}
	
	/**
	 * bind datasources to java:comp/env/jdbc
	 *
	 */
	private static void _initDataSources(Context ctx, Map dataSources)
		throws NamingException {
		
		Pool pool;
		Context dsctx = (Context)ctx.lookup(DEFAULT_DS_PREFIX);
		Object[] keys = dataSources.keySet().toArray();
		
		for (int i=keys.length; i-->0;) {
			pool = (Pool)dataSources.get(keys[i]);
			// If bind throws, for example on a name that is already bound, the remaining pools are
			// left unbound and the static block only prints the trace.
			dsctx.bind(pool.getName(), pool);
		}
	}
	
	/**
	 * returns the pool named by the reference.
	 * 
	 * implementation of ObjectFactory
	 * 
	 * @param object
	 *            the reference
	 * @param name
	 *            the name of the object
	 * @param nameContext
	 *            the context of the name
	 * @param environment
	 *            the environment
	 * @return the named pool, or null
	 * @throws Exception
	 *             occurred exception while called.
	 */
	public Object getObjectInstance(
		Object object,
		Name name,
		Context nameContext,
		Hashtable environment)
		throws Exception {
		
		if (object instanceof Reference) {
			Reference ref = (Reference) object;
			// Any other object or reference class yields null, which tells JNDI this factory
			// cannot build it.
			if (ref.getClassName().equals(POOL_CLASS_NAME)) {
				RefAddr addr;
				if ((addr = ref.get(ConnectionPool.ADDR_TYPE)) != null) {
					return MANAGER.getDataSource((String) addr.getContent());
				}
			}
		}
		return null;
	}
}
