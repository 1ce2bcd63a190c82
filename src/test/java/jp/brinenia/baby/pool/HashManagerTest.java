/*
 * Checks HashManager's map of keys to pools: put, replace, get and remove, and the key and pool
 * views. It then checks takeBackAll() and closeAll() over every pool the manager holds.
 */
package jp.brinenia.baby.pool;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import org.junit.jupiter.api.Test;

class HashManagerTest {

	@Test
	void keepsPoolsByKeyInOneBucket() throws Exception {
		// With 1 as the argument, the test name has every key in one bucket, so lookups must still
		// tell a, b and c apart.
		HashManager manager = new HashManager(1);
		FastPool a = ThingFactory.pool("a", 1, -1);
		FastPool b = ThingFactory.pool("b", 1, -1);
		FastPool c = ThingFactory.pool("c", 1, -1);
		assertNull(manager.putPool("a", a));
		assertNull(manager.putPool("b", b));
		// putPool answers the pool it replaces: null for a new key, and a when c takes key c over.
		assertNull(manager.putPool("c", a));
		assertSame(a, manager.putPool("c", c));
		assertEquals(3, manager.size());
		assertEquals(Set.of("a", "b", "c"), manager.keys());
		// pools() is compared as a set, so the test relies on no order.
		assertEquals(Set.of(a, b, c), Set.copyOf(manager.pools()));

		assertSame(b, manager.removePool("b"));
		assertEquals(Set.of("a", "c"), manager.keys());
		assertEquals(2, manager.size());
		assertSame(a, manager.getPool("a"));
		assertSame(c, manager.getPool("c"));
		assertNull(manager.getPool("b"));
		assertNull(manager.removePool("b"));

		assertSame(a, manager.removePool("a"));
		assertSame(c, manager.removePool("c"));
		assertEquals(0, manager.size());
		assertTrue(manager.keys().isEmpty());
	}

	@Test
	void closeAllClosesItsPools() throws Exception {
		HashManager manager = new HashManager();
		FastPool a = ThingFactory.pool("a", 1, -1);
		FastPool b = ThingFactory.pool("b", 1, -1);
		manager.putPool("a", a);
		manager.putPool("b", b);
		Bag bagA = a.takeOut();
		Bag bagB = b.takeOut();
		// takeBackAll() stocks each pool's lent bag before closeAll() cracks the bags and empties
		// the pools.
		manager.takeBackAll();
		assertEquals(1, a.getStockSize());
		assertEquals(1, b.getStockSize());
		manager.closeAll();
		assertTrue(bagA.isCracked());
		assertTrue(bagB.isCracked());
		assertEquals(0, a.getSize());
	}
}
