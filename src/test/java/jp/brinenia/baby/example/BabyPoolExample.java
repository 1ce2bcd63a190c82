package jp.brinenia.baby.example;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import jp.brinenia.baby.db.DataSourceManager;
import jp.brinenia.baby.pool.Pool;

/**
 * What a caller does: look a pool of babyPool.xml up through JNDI and use its pooled connection and statements.
 * Run with: mvn -B -ntp -q test-compile exec:java
 */
public class BabyPoolExample {

	public static void main(String[] args) throws Exception {
		// loading DataSourceFactory binds every pool of babyPool.xml under java:comp/env/jdbc
		Class.forName("jp.brinenia.baby.db.DataSourceFactory");
		DataSource ds = (DataSource)new InitialContext().lookup("java:comp/env/jdbc/sample");
		// The looked-up DataSource is the pool itself, so it can be cast to Pool to read its
		// counts.
		Pool pool = (Pool)ds;
		System.out.println("looked up java:comp/env/jdbc/sample: " + pool.getName() + ", maximum " + pool.getMaxSize());

		Connection conn = ds.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("create table fruit(id int primary key, name varchar(20))");
		st.close();
		System.out.println("created table fruit");

		PreparedStatement ps = conn.prepareStatement("insert into fruit values(?, ?)");
		ps.setInt(1, 1);
		ps.setString(2, "apple");
		ps.executeUpdate();
		ps.setInt(1, 2);
		ps.setString(2, "pear");
		ps.executeUpdate();
		ps.close();
		System.out.println("inserted two rows with one PreparedStatement");

		ResultSet rs = conn.createStatement().executeQuery("select id, name from fruit order by id");
		while (rs.next()) {
			System.out.println("  row " + rs.getInt(1) + ": " + rs.getString(2));
		}
		// While conn is out, it counts as lent; after close it moves to the stock, and the size
		// stays the same.
		System.out.println("lent: size " + pool.getSize() + ", lent " + pool.getLendSize() + ", stocked " + pool.getStockSize());
		conn.close();
		System.out.println("closed: size " + pool.getSize() + ", lent " + pool.getLendSize() + ", stocked " + pool.getStockSize());

		Connection again = ds.getConnection();
		// Prints true: a closed connection is stocked and lent again, not replaced.
		System.out.println("getConnection() again gives the same connection: " + (again == conn));
		Connection second = ds.getConnection();
		// a harmless mistake: a third connection while two are out of a pool of maximum 2
		Connection third = ds.getConnection();
		// At the maximum, getConnection() answers null instead of throwing, so third is never
		// closed.
		System.out.println("a third getConnection() at maximum 2 answers: " + third);
		second.close();
		again.close();

		// Closes every pool the manager holds, including those DataSourceFactory bound.
		DataSourceManager.getInstance().closeAll();
		System.out.println("closed all pools");
	}
}
