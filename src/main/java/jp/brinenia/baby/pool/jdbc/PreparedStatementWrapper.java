/*
 * Adds the PreparedStatement methods to the statement wrapper by passing each call to the
 * statement held by the base class. Only executeQuery does more: it wraps the driver's result set
 * in a ResultSetWrapper and records it as the current result set. Parameter setters, batch and
 * metadata calls pass arguments and results through unchanged, so driver exceptions reach the
 * caller as thrown.
 */
package jp.brinenia.baby.pool.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

class PreparedStatementWrapper extends StatementWrapper implements PreparedStatement {
	
	/**
	 * connRef points back to the owning connection wrapper; the base constructor may reject the
	 * arguments with IllegalArgumentException.
	 */
	PreparedStatementWrapper(PreparedStatement pstmt, WeakReference connRef) throws IllegalArgumentException {
		super(pstmt, connRef);
	}

	/**
	 * The constructor gives the base class a PreparedStatement, and this casts the base class's
	 * statement back to that type for every delegated call.
	 */
	protected PreparedStatement prepared() {
		return (PreparedStatement) statement();
	}
	
	public void addBatch() throws SQLException {
		prepared().addBatch();
	}
	
	public void clearParameters() throws SQLException {
		prepared().clearParameters();
	}
	
	/**
	 * execute and executeUpdate return the driver's results directly and record no current result
	 * set here.
	 */
	public boolean execute() throws SQLException {
		return prepared().execute();
	}
	
	public ResultSet executeQuery() throws SQLException {
		// The wrapper is built with ownReference() from the base class and registered through
		// setCurrentResultSet before it is returned.
		ResultSet res = new ResultSetWrapper(prepared().executeQuery(), ownReference());
		setCurrentResultSet(res);
		return res;
	}
	
	public int executeUpdate() throws SQLException {
		return prepared().executeUpdate();
	}
	
	/**
	 * Metadata comes back from the driver unwrapped.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return prepared().getMetaData();
	}
	
	/**
	 * Parameter indices are passed unchanged and, as in JDBC, start at 1.
	 */
	public void setArray(int i, Array x) throws SQLException {
		prepared().setArray(i, x);
	}
	
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		prepared().setAsciiStream(parameterIndex, x, length);
	}
	
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		prepared().setBigDecimal(parameterIndex, x);
	}
	
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		prepared().setBinaryStream(parameterIndex, x, length);
	}
	
	public void setBlob(int i, Blob x) throws SQLException {
		prepared().setBlob(i, x);
	}
    
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		prepared().setBoolean(parameterIndex, x);
	}
	
	public void setByte(int parameterIndex, byte x) throws SQLException {
		prepared().setByte(parameterIndex, x);
	}
		
	public void setBytes(int parameterIndex, byte x[]) throws SQLException {
		prepared().setBytes(parameterIndex, x);
	}
	
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		prepared().setCharacterStream(parameterIndex, reader, length);
	}
	
	public void setClob(int i, Clob x) throws SQLException {
		prepared().setClob(i, x);
	}
	
	public void setDate(int parameterIndex, Date x) throws SQLException {
		prepared().setDate(parameterIndex, x);
	}
	
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		prepared().setDate(parameterIndex, x, cal);
	}
	
	public void setDouble(int parameterIndex, double x) throws SQLException {
		prepared().setDouble(parameterIndex, x);
	}
	
	public void setFloat(int parameterIndex, float x) throws SQLException {
		prepared().setFloat(parameterIndex, x);
	}
	
	public void setInt(int parameterIndex, int x) throws SQLException {
		prepared().setInt(parameterIndex, x);
	}
	
	public void setLong(int parameterIndex, long x) throws SQLException {
		prepared().setLong(parameterIndex, x);
	}
	
	/**
	 * sqlType takes a java.sql.Types constant; the three-argument form adds a type name for
	 * user-defined and REF types.
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		prepared().setNull(parameterIndex, sqlType);
	}
	
	public void setNull (int paramIndex, int sqlType, String typeName) throws SQLException {
		prepared().setNull(paramIndex, sqlType, typeName);
	}
	
	/**
	 * Under JDBC the scale argument counts only for DECIMAL and NUMERIC targets; here it is passed
	 * through unchanged.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
		prepared().setObject(parameterIndex, x, targetSqlType, scale);
	}
	
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		prepared().setObject(parameterIndex, x, targetSqlType);
	}
	
	public void setObject(int parameterIndex, Object x) throws SQLException {
		prepared().setObject(parameterIndex, x);
	}

	public void setRef(int i, Ref x) throws SQLException {
		prepared().setRef(i, x);
	}
	
	public void setShort(int parameterIndex, short x) throws SQLException {
		prepared().setShort(parameterIndex, x);
	}
	
	public void setString(int parameterIndex, String x) throws SQLException {
		prepared().setString(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		prepared().setTime(parameterIndex, x);
	}
	
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		prepared().setTime(parameterIndex, x, cal);
	}
	
	/**
	 * The Calendar overloads let the driver read the value in that calendar's time zone instead of
	 * the JVM default.
	 */
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		prepared().setTimestamp(parameterIndex, x);
	}
	
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		prepared().setTimestamp(parameterIndex, x, cal);
	}
	
	/**
	 * Passed through like the other stream setters, with length giving the number of bytes to read
	 * from x.
	 */
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		prepared().setUnicodeStream(parameterIndex, x, length);
	}

}
