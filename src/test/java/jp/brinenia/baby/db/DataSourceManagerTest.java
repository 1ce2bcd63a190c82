/*
 * Checks that DataSourceManager's singleton keeps each pool of a loaded resource under its name,
 * and that a broken resource fails with a RuntimeException.
 */
package jp.brinenia.baby.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;

import javax.sql.DataSource;

import jp.brinenia.baby.pool.Pool;

import org.junit.jupiter.api.Test;

class DataSourceManagerTest {

	@Test
	void keepsEachPoolOfAResourceByItsName() throws Exception {
		DataSourceManager manager = DataSourceManager.getInstance();
		// The raw map holds name to DataSource for each pool that the resource declares, two here.
		Map loaded = manager.loadDataSources("testPools.xml");
		// The singleton outlives this test, so the finally block removes and closes both pools
		// again.
		try {
			assertEquals(2, loaded.size());
			DataSource pooled = manager.getDataSource("pooled");
			assertSame(loaded.get("pooled"), pooled);
			assertSame(loaded.get("plain"), manager.getDataSource("plain"));
			assertNull(manager.getDataSource("nope"));

			Connection conn = pooled.getConnection();
			ResultSet rs = conn.createStatement().executeQuery("select 7");
			assertTrue(rs.next());
			assertEquals(7, rs.getInt(1));
			conn.close();
		}
		finally {
			((Pool)manager.removePool("pooled")).close();
			((Pool)manager.removePool("plain")).close();
		}
	}

	@Test
	void brokenResourceFailsToLoad() {
		RuntimeException e = assertThrows(RuntimeException.class,
			() -> DataSourceManager.getInstance().loadDataSources("brokenPools.xml"));
		assertTrue(e.getMessage().contains("load DataSource failed"), e.getMessage());
	}
}
