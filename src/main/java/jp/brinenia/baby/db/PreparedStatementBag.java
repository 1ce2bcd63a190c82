/*
 * Wraps a driver PreparedStatement held as the StatementBag content so it can be pooled together
 * with its ConnectionBag. Each method but ping and the constructor casts getContent() to
 * PreparedStatement and delegates, returning driver objects and exceptions as they come.
 * executeQuery is the one that passes its ResultSet through the inherited initNewWrap first. ping
 * checks liveness on a separate plain Statement from the same connection, since a prepared
 * statement cannot run other SQL.
 */
package jp.brinenia.baby.db;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class PreparedStatementBag
	extends StatementBag
	implements PreparedStatement {

	/**
	 * Only a PreparedStatement is accepted as content, which keeps the casts in the delegating
	 * methods below valid; pool, activateKey and connectionBag are handed straight to
	 * StatementBag.
	 */
	protected PreparedStatementBag(
		Info info,
		StatementPool pool,
		StatementPool.Key activateKey,
		PreparedStatement content,
		ConnectionBag connectionBag) {
		
		super(info, pool, activateKey, content, connectionBag);
	}

	/**
	 * PreparedStatementにはexecuteQuery(String)が使えないため、
	 * 属するConnectionの一時的なStatementでPING_COMMANDを実行し、閉じます。
	 */
	public boolean ping() {
		// Declared outside the try so the finally block can close the helper statement even when
		// createStatement succeeds but the query fails.
		Statement stmt = null;
		try {
			// Reads content_ directly rather than through getContent(), then asks the driver
			// statement for its connection to open a plain Statement.
			stmt = ((PreparedStatement)content_).getConnection().createStatement();
			// The returned ResultSet is closed at once because only success matters; any exception
			// from creating, running or closing it lands in the catch and makes the result false.
			stmt.executeQuery(PING_COMMAND).close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				// Errors while closing the helper statement are ignored so they cannot turn a
				// finished ping into an exception.
				if (stmt != null) stmt.close();
			} catch (Exception e2) {
				//
			}
		}
	}
	
	/**
	 * Queues the parameters bound so far as one batch entry on the driver statement; the values
	 * can then be rebound for the next entry.
	 */
	public void addBatch() throws SQLException {
		((PreparedStatement)getContent()).addBatch();
	}

	/**
	 * Clears every bound value on the driver statement at once, which matters because JDBC keeps
	 * parameters bound across executions.
	 */
	public void clearParameters() throws SQLException {
		((PreparedStatement)getContent()).clearParameters();
	}

	/**
	 * Returns only the driver's flag, true when the first result is a ResultSet.
	 */
	public boolean execute() throws SQLException {
		return ((PreparedStatement)getContent()).execute();
	}

	/**
	 * The driver's ResultSet goes through initNewWrap from StatementBag before it reaches the
	 * caller, so callers get what that method returns rather than the raw driver object.
	 */
	public ResultSet executeQuery() throws SQLException {
		ResultSet res = ((PreparedStatement)getContent()).executeQuery();
		
		return initNewWrap(res);
	}

	public int executeUpdate() throws SQLException {
		return ((PreparedStatement)getContent()).executeUpdate();
	}

	/**
	 * Describes the columns the query would return, straight from the driver; JDBC allows null
	 * where the driver cannot tell before executing.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return ((PreparedStatement)getContent()).getMetaData();
	}

	public void setArray(int parameterIndex, Array x) throws SQLException {
		((PreparedStatement)getContent()).setArray(parameterIndex, x);
	}

	/**
	 * Int-length stream setters such as this one are the older JDBC forms; the long-length and
	 * no-length overloads further down are the JDBC 4 forms, and each overload reaches the driver
	 * separately.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, int length)
		throws SQLException {
			
		((PreparedStatement)getContent()).setAsciiStream(parameterIndex, x, length);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x)
		throws SQLException {
			
		((PreparedStatement)getContent()).setBigDecimal(parameterIndex, x);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		
		((PreparedStatement)getContent()).setBinaryStream(parameterIndex, x, length);
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		((PreparedStatement)getContent()).setBlob(parameterIndex, x);
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		((PreparedStatement)getContent()).setBoolean(parameterIndex, x);
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		((PreparedStatement)getContent()).setByte(parameterIndex, x);
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		((PreparedStatement)getContent()).setBytes(parameterIndex, x);
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length)
		throws SQLException {
			
		((PreparedStatement)getContent()).setCharacterStream(parameterIndex, reader, length);
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		((PreparedStatement)getContent()).setClob(parameterIndex, x);
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		((PreparedStatement)getContent()).setDate(parameterIndex, x);
	}

	/**
	 * The Calendar variants let the driver build the value in that calendar's time zone instead of
	 * the JVM default zone.
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal)
		throws SQLException {
			
		((PreparedStatement)getContent()).setDate(parameterIndex, x, cal);
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		((PreparedStatement)getContent()).setDouble(parameterIndex, x);
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		((PreparedStatement)getContent()).setFloat(parameterIndex, x);
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		((PreparedStatement)getContent()).setInt(parameterIndex, x);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		((PreparedStatement)getContent()).setLong(parameterIndex, x);
	}

	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		((PreparedStatement)getContent()).setNull(parameterIndex, sqlType);
	}

	/**
	 * typeName is for user-defined and REF parameters; for other types JDBC lets the driver ignore
	 * it.
	 */
	public void setNull(int paramIndex, int sqlType, String typeName)
		throws SQLException {

		((PreparedStatement)getContent()).setNull(paramIndex, sqlType, typeName);
	}

	/**
	 * scale counts digits after the decimal point for DECIMAL and NUMERIC targets and gives the
	 * length for stream or Reader values; other targets ignore it.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale)
			throws SQLException {

		((PreparedStatement)getContent()).setObject(parameterIndex, x, targetSqlType, scale);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType)
		throws SQLException {

		((PreparedStatement)getContent()).setObject(parameterIndex, x, targetSqlType);
	}

	/**
	 * Without a target type the driver maps x by its Java class, for example an Integer to
	 * INTEGER.
	 */
	public void setObject(int parameterIndex, Object x) throws SQLException {
		((PreparedStatement)getContent()).setObject(parameterIndex, x);
	}

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		((PreparedStatement)getContent()).setRef(parameterIndex, x);
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		((PreparedStatement)getContent()).setShort(parameterIndex, x);
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		((PreparedStatement)getContent()).setString(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		((PreparedStatement)getContent()).setTime(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal)
		throws SQLException {
			
		((PreparedStatement)getContent()).setTime(parameterIndex, x, cal);
	}

	public void setTimestamp(int parameterIndex, Timestamp x)
		throws SQLException {
			
		((PreparedStatement)getContent()).setTimestamp(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
		throws SQLException {

		((PreparedStatement)getContent()).setTimestamp(parameterIndex, x, cal);
	}

	/**
	 * setUnicodeStream is deprecated in the JDBC API, yet it is still forwarded unchanged like the
	 * other stream setters.
	 */
	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException {

		((PreparedStatement)getContent()).setUnicodeStream(parameterIndex, x, length);
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		return ((PreparedStatement)getContent()).getParameterMetaData();
	}

	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		((PreparedStatement)getContent()).setAsciiStream(parameterIndex, x);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		((PreparedStatement)getContent()).setAsciiStream(parameterIndex, x, length);
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		((PreparedStatement)getContent()).setBinaryStream(parameterIndex, x);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		((PreparedStatement)getContent()).setBinaryStream(parameterIndex, x, length);
	}

	public void setBlob(int parameterIndex, InputStream x) throws SQLException {
		((PreparedStatement)getContent()).setBlob(parameterIndex, x);
	}

	public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
		((PreparedStatement)getContent()).setBlob(parameterIndex, x, length);
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		((PreparedStatement)getContent()).setCharacterStream(parameterIndex, reader);
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		((PreparedStatement)getContent()).setCharacterStream(parameterIndex, reader, length);
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		((PreparedStatement)getContent()).setClob(parameterIndex, reader);
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		((PreparedStatement)getContent()).setClob(parameterIndex, reader, length);
	}

	/**
	 * The N-prefixed setters send national character data; they reach the driver untouched like
	 * the plain character forms above.
	 */
	public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		((PreparedStatement)getContent()).setNCharacterStream(parameterIndex, reader);
	}

	public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		((PreparedStatement)getContent()).setNCharacterStream(parameterIndex, reader, length);
	}

	public void setNClob(int parameterIndex, NClob x) throws SQLException {
		((PreparedStatement)getContent()).setNClob(parameterIndex, x);
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		((PreparedStatement)getContent()).setNClob(parameterIndex, reader);
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		((PreparedStatement)getContent()).setNClob(parameterIndex, reader, length);
	}

	public void setNString(int parameterIndex, String x) throws SQLException {
		((PreparedStatement)getContent()).setNString(parameterIndex, x);
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		((PreparedStatement)getContent()).setRowId(parameterIndex, x);
	}

	public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
		((PreparedStatement)getContent()).setSQLXML(parameterIndex, x);
	}

	public void setURL(int parameterIndex, java.net.URL x) throws SQLException {
		((PreparedStatement)getContent()).setURL(parameterIndex, x);
	}
	
}
