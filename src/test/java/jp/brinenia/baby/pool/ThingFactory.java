package jp.brinenia.baby.pool;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A caller's own factory for the tests: each bag holds a flag that its ping() answers.
 */
public class ThingFactory extends FastFactory {

	/**
	 * Without factory info, the bag gets null bag info.
	 */
	public FastBag createNew(FastPool pool, Pool.Key key) throws Exception {
		return new ThingBag(info_ == null ? null : info_.getBagInfo(), pool, key);
	}

	static class ThingBag extends FastBag {

		ThingBag(Bag.Info info, FastPool pool, Pool.Key key) {
			// The flag starts true, so a new bag passes ping().
			super(info, pool, key, new AtomicBoolean(true));
		}

		public boolean ping() {
			// Tests set the flag to false to make the pool treat the bag as broken.
			return ((AtomicBoolean)content_).get();
		}
	}

	/** A pool of ThingBags, autoDust off; timeout < 0 means no timeout. */
	static FastPool pool(String name, int maxSize, int timeout) throws Exception {
		java.util.Map props = new java.util.HashMap();
		props.put(Pool.Info.PROP_POOL_NAME, name);
		props.put(Pool.Info.PROP_FACTORY_CLASS, ThingFactory.class.getName());
		props.put(Pool.Info.PROP_USE_MAX, "true");
		props.put(Pool.Info.PROP_MAXSIZE, String.valueOf(maxSize));
		props.put(Pool.Info.PROP_AUTO_DUST, "false");
		// A negative timeout turns the timeout off with a wait of 0; for example, pool("p", 1,
		// 300) waits 300 ms, and pool("p", 1, -1) never waits.
		props.put(Pool.Info.PROP_USE_TIMEOUT, String.valueOf(timeout >= 0));
		props.put(Pool.Info.PROP_WAIT_TIME, String.valueOf(Math.max(timeout, 0)));
		return new FastPool(new Pool.Info(props));
	}
}
