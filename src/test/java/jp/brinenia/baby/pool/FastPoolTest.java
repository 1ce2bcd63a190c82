/*
 * Checks FastPool through ThingFactory pools: the size, lent and stocked counts, reuse of released
 * bags, and the null answer at maximum. It also covers timed waits, replacing a bag whose ping()
 * fails, and takeBackAll(), clear() and close().
 */
package jp.brinenia.baby.pool;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class FastPoolTest {

	/**
	 * Size is every bag the pool holds, lent plus stocked, as each call below bears out.
	 */
	private static void assertCounts(FastPool pool, int size, int lent, int stocked) {
		assertEquals(size, pool.getSize(), "size");
		assertEquals(lent, pool.getLendSize(), "lent");
		assertEquals(stocked, pool.getStockSize(), "stocked");
	}

	@Test
	void releasedBagIsReusedAndMaxSizeAnswersNull() throws Exception {
		FastPool pool = ThingFactory.pool("p", 2, -1);
		Bag a = pool.takeOut();
		assertTrue(a.isActive());
		assertCounts(pool, 1, 1, 0);
		a.release();
		assertFalse(a.isActive());
		assertCounts(pool, 1, 0, 1);
		assertSame(a, pool.takeOut());
		Bag b = pool.takeOut();
		assertNotSame(a, b);
		assertCounts(pool, 2, 2, 0);
		// A timeout of -1 means no wait, so at maximum takeOut() answers null at once.
		assertNull(pool.takeOut());
		b.release();
		a.release();
		assertCounts(pool, 2, 0, 2);
		assertNotNull(pool.takeOut());
		assertNotNull(pool.takeOut());
		assertNull(pool.takeOut());
	}

	@Test
	void timedWaitGetsTheBagReleasedDuringIt() throws Exception {
		FastPool pool = ThingFactory.pool("p", 1, 2000);
		Bag a = pool.takeOut();
		Thread t = new Thread(() -> {
			try { Thread.sleep(200); } catch (InterruptedException e) {}
			a.release();
		});
		t.start();
		long start = System.nanoTime();
		assertSame(a, pool.takeOut());
		// The release comes after about 200 ms, well inside the 2000 ms wait, so the call must
		// return before 1.9 s.
		assertTrue(System.nanoTime() - start < 1_900_000_000L);
		t.join();
	}

	@Test
	void timedWaitWithNothingBackAnswersNull() throws Exception {
		FastPool pool = ThingFactory.pool("p", 1, 300);
		assertNotNull(pool.takeOut());
		long start = System.nanoTime();
		assertNull(pool.takeOut());
		// With nothing released, null comes only after the 300 ms wait. The 250 ms bound leaves
		// room for timer slack.
		assertTrue(System.nanoTime() - start >= 250_000_000L);
	}

	@Test
	void bagFailingPingIsWastedAndAnotherMade() throws Exception {
		FastPool pool = ThingFactory.pool("p", 1, -1);
		Bag a = pool.takeOut();
		((AtomicBoolean)a.getContent()).set(false);
		a.release();
		Bag b = pool.takeOut();
		assertNotNull(b);
		assertNotSame(a, b);
		assertTrue(a.isCracked());
		assertCounts(pool, 1, 1, 0);

		b.release();
		pool.wasteBag(b);	// as b's finalize() does once the GC has taken it from the stock
		assertCounts(pool, 0, 0, 0);
		Bag c = pool.takeOut();
		assertNotSame(b, c);
		assertCounts(pool, 1, 1, 0);
	}

	@Test
	void takeBackAllStocksLentBags() throws Exception {
		FastPool pool = ThingFactory.pool("p", 2, -1);
		Bag a = pool.takeOut();
		Bag b = pool.takeOut();
		pool.takeBackAll();
		assertFalse(a.isActive());
		assertFalse(b.isActive());
		assertCounts(pool, 2, 0, 2);
	}

	@Test
	void clearCracksEveryBagAndPoolMakesNewOnes() throws Exception {
		FastPool pool = ThingFactory.pool("p", 2, -1);
		Bag a = pool.takeOut();
		Bag b = pool.takeOut();
		b.release();
		// Cracks the lent a as well as the stocked b and empties the pool. The pool then makes new
		// bags up to its maximum again.
		pool.clear();
		assertTrue(a.isCracked());
		assertTrue(b.isCracked());
		assertCounts(pool, 0, 0, 0);
		Bag c = pool.takeOut();
		assertNotNull(c);
		assertNotNull(pool.takeOut());
		assertNull(pool.takeOut());
		pool.close();
		assertTrue(c.isCracked());
	}
}
