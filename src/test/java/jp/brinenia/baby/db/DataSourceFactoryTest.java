/*
 * Checks that loading DataSourceFactory binds the pools of babyPool.xml under java:comp/env/jdbc,
 * and that each lookup answers the same object that DataSourceManager holds. Also checks that a
 * pool's Reference resolves back to that same pool.
 */
package jp.brinenia.baby.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

class DataSourceFactoryTest {

	@Test
	void poolsOfBabyPoolXmlAreBoundInTheNamingService() throws Exception {
		Class.forName("jp.brinenia.baby.db.DataSourceFactory");
		Context ctx = new InitialContext();
		DataSourceManager manager = DataSourceManager.getInstance();

		DataSource sample = (DataSource)ctx.lookup("java:comp/env/jdbc/sample");
		assertSame(manager.getDataSource("sample"), sample);
		assertSame(manager.getDataSource("basic"), ctx.lookup("java:comp/env/jdbc/basic"));
		Connection conn = sample.getConnection();
		ResultSet rs = conn.createStatement().executeQuery("select 3");
		assertTrue(rs.next());
		assertEquals(3, rs.getInt(1));
		conn.close();

		// Looking the Reference up again must give the live pool, not a new copy. The unbind in
		// finally keeps the name out of later lookups.
		ctx.bind("sampleRef", ((ConnectionPool)sample).getReference());
		try {
			assertSame(sample, ctx.lookup("sampleRef"));
		}
		finally {
			ctx.unbind("sampleRef");
		}
		assertThrows(NameNotFoundException.class, () -> ctx.lookup("java:comp/env/jdbc/nope"));
	}
}
