/*
 * Checks ConnectionPool built from the pools declared in testPools.xml: connections lent and
 * reused up to a maximum, statements pooled by their SQL text, and the read and update accessors
 * of ResultSetWrap. Each test builds its own pool through pool(name) and stores it in pool_. The
 * AfterEach hook closes pool_, so no pool outlives its test.
 */
package jp.brinenia.baby.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import jp.brinenia.baby.pool.Bag;
import jp.brinenia.baby.pool.Pool;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class ConnectionPoolTest {

	/**
	 * Stays null when a test builds no pool, hence the null check in close().
	 */
	private ConnectionPool pool_;

	/** A pool of testPools.xml, as ConnectionPoolInfoParser reads it. */
	static ConnectionPool pool(String name) throws Exception {
		// Parses the file on every call and builds a new ConnectionPool from the first Info of
		// that name, so each test gets a pool of its own.
		for (Pool.Info info : new ConnectionPoolInfoParser().parseInfos(
				ConnectionPoolTest.class.getResource("/testPools.xml"))) {
			if (info.getName().equals(name)) return new ConnectionPool(info);
		}
		throw new IllegalArgumentException(name);
	}

	@AfterEach
	void close() {
		if (pool_ != null) pool_.close();
	}

	@Test
	void handsOutPooledConnectionsUpToItsMaximum() throws Exception {
		pool_ = pool("plain");
		Connection a = pool_.getConnection();
		Connection b = pool_.getConnection();
		assertTrue(a instanceof ConnectionBag);
		assertNotSame(a, b);
		// Both connections are lent and the pool is at its maximum, so a third request answers
		// null.
		assertNull(pool_.getConnection());
		assertFalse(a.createStatement() instanceof StatementBag);

		// Turned off before the connection goes back, so getAutoCommit() below shows that the pool
		// restores it for the next borrower.
		a.setAutoCommit(false);
		a.close();
		// Closing puts the pooled connection back in stock, and the wrapper reports closed while
		// it waits there.
		assertTrue(a.isClosed());
		assertEquals(1, pool_.getStockSize());
		Connection c = pool_.getConnection();
		assertSame(a, c);
		assertTrue(c.getAutoCommit());
		// b was never closed, so it and c make two lent.
		assertEquals(2, pool_.getLendSize());
	}

	@Test
	void unknownDriverFailsToBuildThePool() throws Exception {
		Pool.Info info = new ConnectionPoolInfoParser().parseInfos(
			getClass().getResource("/brokenPools.xml"))[0];
		assertThrows(IllegalArgumentException.class, () -> new ConnectionPool(info));
	}

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)	// a pooled statement that never passes ping() loops
	void statementsArePooledBySqlText() throws Exception {
		pool_ = pool("pooled");
		Connection conn = pool_.getConnection();
		Statement st = conn.createStatement();
		assertTrue(st instanceof StatementBag);
		st.executeUpdate("create table item(id int primary key, name varchar(20))");

		String sql = "insert into item values(?, ?)";
		PreparedStatement ps = conn.prepareStatement(sql);
		assertTrue(ps instanceof PreparedStatementBag);
		ps.setInt(1, 1);
		ps.setString(2, "apple");
		assertEquals(1, ps.executeUpdate());
		ps.close();
		// The same SQL text, asked for after close, gives back the same PreparedStatement object.
		PreparedStatement again = conn.prepareStatement(sql);
		assertSame(ps, again);
		again.setInt(1, 2);
		again.setString(2, "pear");
		again.executeUpdate();
		again.setInt(1, 3);
		again.setString(2, "りんご");
		again.executeUpdate();
		again.setInt(1, 4);
		again.setString(2, null);
		again.executeUpdate();

		ResultSet rs = conn.prepareStatement("select name from item order by id").executeQuery();
		assertTrue(rs.next());
		assertEquals("apple", rs.getString(1));
		assertTrue(rs.next());
		assertEquals("pear", rs.getString(1));
		assertTrue(rs.next());
		assertEquals("りんご", rs.getString(1));
		assertTrue(rs.next());
		assertNull(rs.getString(1));

		CallableStatement call = conn.prepareCall("call 40 + 2");
		assertTrue(call instanceof CallableStatementBag);
		ResultSet answer = call.executeQuery();
		assertTrue(answer.next());
		assertEquals(42, answer.getInt(1));

		// Closing the connection deactivates each statement it lent. The next getConnection() and
		// createStatement() hand back the same objects.
		conn.close();
		assertFalse(((Bag)st).isActive());
		assertTrue(st.isClosed());
		assertFalse(((Bag)call).isActive());
		assertSame(conn, pool_.getConnection());
		assertSame(st, conn.createStatement());

		pool_.clear();
		assertTrue(((Bag)st).isCracked());
		assertTrue(((Bag)ps).isCracked());
	}

	@Test
	void resultSetsOfAPooledStatement() throws Exception {
		pool_ = pool("pooled");
		Connection conn = pool_.getConnection();
		// CONCUR_UPDATABLE is what lets updateRow() below write through this result set.
		Statement st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
		st.executeUpdate("create table num(id int primary key, n int, s varchar(10))");
		st.executeUpdate("insert into num values(1, 5, 'five')");
		assertNull(st.getResultSet());

		ResultSet first = st.executeQuery("select 1");
		ResultSet rs = st.executeQuery("select id, n, s from num");
		// A second query on the same statement closes the previous result set.
		assertTrue(first.isClosed());
		assertTrue(rs instanceof ResultSetWrap);
		assertSame(st, rs.getStatement());

		ResultSetWrap wrap = (ResultSetWrap)rs;
		assertTrue(wrap.next());
		assertEquals(5, wrap.getInteger(2));
		wrap.updateInteger(2, null);
		wrap.updateString(3, null);
		wrap.updateRow();

		wrap = (ResultSetWrap)st.executeQuery("select id, n, s from num");
		assertTrue(wrap.next());
		assertNull(wrap.getInteger(2));
		// The object getters answer null for SQL NULL, where a primitive getter would give 0.
		assertNull(wrap.getLongObj(2));
		assertNull(wrap.getByteObj(2));
		assertNull(wrap.getString(3));
		assertEquals(1, wrap.getInteger(1));
	}
}
