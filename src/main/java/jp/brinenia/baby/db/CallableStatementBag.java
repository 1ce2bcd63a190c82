/*
 * Wraps a pooled CallableStatement so that callers see an ordinary JDBC CallableStatement while
 * the object stays tied to a StatementPool and to the ConnectionBag it was built for. Every method
 * reaches the driver's statement through getContent() inherited from PreparedStatementBag, casts
 * it to CallableStatement and forwards the call with its arguments unchanged, returning whatever
 * the driver returns and letting any SQLException pass through. The wrapper keeps no state of its
 * own, so JDBC's order rules still apply directly: out parameters are registered before execution
 * and read after it, and wasNull() answers for the most recent read.
 */
package jp.brinenia.baby.db;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Only the callable-specific methods live here; since the class is not abstract, execution and the
 * index-based setters must come from PreparedStatementBag, so changes to how a statement runs or
 * returns to its pool belong in the superclass.
 */
public class CallableStatementBag extends PreparedStatementBag
		implements CallableStatement {


	/**
	 * The driver statement arrives typed as CallableStatement and is handed to the superclass as
	 * the bag's content; that typing is what keeps the cast in every method below from throwing
	 * ClassCastException.
	 */
	protected CallableStatementBag(StatementBag.Info info, StatementPool pool, StatementPool.Key actKey, CallableStatement content, ConnectionBag connectionBag) {
		super(info, pool, actKey, content, connectionBag);

	}


	/**
	 * Parameter indexes are 1-based as in JDBC; an index of 0, or one past the statement's
	 * parameter count, is passed on unchecked and rejected by the driver rather than here.
	 */
	public Array getArray(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getArray(parameterIndex);
	}

	public java.math.BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getBigDecimal(parameterIndex);
	}

	/**
	 * The scale is passed through untouched; for example scale 2 asks for two digits after the
	 * decimal point, 12.35 rather than 12.3456, and how the excess digits are dropped is left to
	 * the driver.
	 */
	public java.math.BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		return ((CallableStatement)getContent()).getBigDecimal(parameterIndex,scale);

	}

	/**
	 * Out parameters must be registered before the statement executes, with sqlType taken from
	 * java.sql.Types; the registration is kept by the wrapped statement, not by this bag.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		((CallableStatement)getContent()).registerOutParameter(parameterIndex,sqlType);
	}

	/**
	 * The scale form is meant for NUMERIC and DECIMAL out parameters, where it sets how many
	 * digits after the decimal point are kept.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		((CallableStatement)getContent()).registerOutParameter(parameterIndex,sqlType,scale);

	}

	/**
	 * Reports on the last getter called on the same wrapped statement, so it must follow a read
	 * such as getInt; primitive getters return 0 or false for SQL NULL, and this call is the only
	 * way to tell the two apart.
	 */
	public boolean wasNull() throws SQLException {
		return ((CallableStatement)getContent()).wasNull();
	}


	public String getString(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getString(parameterIndex);
	}

	public boolean getBoolean(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getBoolean(parameterIndex);
	}

	public byte getByte(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getByte(parameterIndex);
	}

	public short getShort(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getShort(parameterIndex);
	}

	public int getInt(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getInt(parameterIndex);
	}

	public long getLong(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getLong(parameterIndex);
	}

	public float getFloat(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getFloat(parameterIndex);
	}

	public double getDouble(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getDouble(parameterIndex);
	}

	public byte[] getBytes(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getBytes(parameterIndex);
	}

	public java.sql.Date getDate(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getDate(parameterIndex);
	}

	public Time getTime(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getTime(parameterIndex);
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getTimestamp(parameterIndex);
	}

	/**
	 * The Java type of the returned object is chosen by the driver from the registered SQL type,
	 * so the earlier registerOutParameter call decides what this yields.
	 */
	public Object getObject(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getObject(parameterIndex);
	}

	/**
	 * The raw Map links SQL user-defined type names to Java classes for the driver's custom
	 * mapping; its entries are passed on without any checking.
	 */
	public Object getObject(int parameterIndex, Map map) throws SQLException {
		return ((CallableStatement)getContent()).getObject(parameterIndex,map);
	}

	public Ref getRef(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getRef(parameterIndex);
	}

	public Blob getBlob(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getBlob(parameterIndex);
	}

	public Clob getClob(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getClob(parameterIndex);
	}

	/**
	 * The Calendar supplies the time zone the driver uses to build the Date when the database
	 * value carries none; the forms without one use the JVM default zone.
	 */
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return ((CallableStatement)getContent()).getDate(parameterIndex,cal);
	}

	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return ((CallableStatement)getContent()).getTime(parameterIndex,cal);
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		return ((CallableStatement)getContent()).getTimestamp(parameterIndex,cal);
	}


	/**
	 * The typeName form names a user-defined, REF or array SQL type for the out parameter, for
	 * example together with sqlType Types.STRUCT.
	 */
	public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws java.sql.SQLException {
		((CallableStatement)getContent()).registerOutParameter(paramIndex,sqlType,typeName);
	}

	/**
	 * Name-based getters find the parameter by its declared name in the stored procedure instead
	 * of its position; JDBC forbids mixing names and indexes on one statement, and nothing here
	 * checks it, so the outcome is the driver's.
	 */
	public Array getArray(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getArray(parameterName);
	}

	public java.math.BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getBigDecimal(parameterName);
	}

	public Blob getBlob(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getBlob(parameterName);
	}

	public boolean getBoolean(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getBoolean(parameterName);
	}

	public byte getByte(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getByte(parameterName);
	}

	public byte[] getBytes(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getBytes(parameterName);
	}

	/**
	 * The Reader is the driver's own object, returned without any wrapper, so it is not tied to
	 * this bag or its pool.
	 */
	public Reader getCharacterStream(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getCharacterStream(parameterName);
	}

	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getCharacterStream(parameterIndex);
	}

	public Clob getClob(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getClob(parameterName);
	}

	public Date getDate(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getDate(parameterName);
	}

	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		return ((CallableStatement)getContent()).getDate(parameterName, cal);
	}

	public double getDouble(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getDouble(parameterName);
	}

	public float getFloat(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getFloat(parameterName);
	}

	public int getInt(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getInt(parameterName);
	}

	public long getLong(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getLong(parameterName);
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getNCharacterStream(parameterName);
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getNCharacterStream(parameterIndex);
	}

	public NClob getNClob(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getNClob(parameterName);
	}

	public NClob getNClob(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getNClob(parameterIndex);
	}

	public String getNString(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getNString(parameterName);
	}

	public String getNString(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getNString(parameterIndex);
	}

	public Object getObject(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getObject(parameterName);
	}

	/**
	 * The Class form asks the driver to convert the value to the given type, for example
	 * Integer.class for an INTEGER parameter; a driver that cannot convert throws SQLException.
	 */
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		return ((CallableStatement)getContent()).getObject(parameterName, type);
	}

	public Object getObject(String parameterName, Map map) throws SQLException {
		return ((CallableStatement)getContent()).getObject(parameterName, map);
	}

	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		return ((CallableStatement)getContent()).getObject(parameterIndex, type);
	}

	public Ref getRef(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getRef(parameterName);
	}

	/**
	 * RowId support is optional in JDBC, so these calls can throw SQLFeatureNotSupportedException
	 * depending on the driver.
	 */
	public RowId getRowId(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getRowId(parameterName);
	}

	public RowId getRowId(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getRowId(parameterIndex);
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getSQLXML(parameterName);
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getSQLXML(parameterIndex);
	}

	public short getShort(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getShort(parameterName);
	}

	public String getString(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getString(parameterName);
	}

	public Time getTime(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getTime(parameterName);
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		return ((CallableStatement)getContent()).getTime(parameterName, cal);
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getTimestamp(parameterName);
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		return ((CallableStatement)getContent()).getTimestamp(parameterName, cal);
	}

	/**
	 * The URL is built by the driver from the parameter value; a value that does not form a valid
	 * URL makes the driver throw SQLException.
	 */
	public java.net.URL getURL(String parameterName) throws SQLException {
		return ((CallableStatement)getContent()).getURL(parameterName);
	}

	public java.net.URL getURL(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getURL(parameterIndex);
	}

	/**
	 * Name-based registration follows the same before-execute rule as the indexed form, and the
	 * name must match the procedure's parameter as the driver resolves it.
	 */
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		((CallableStatement)getContent()).registerOutParameter(parameterName, sqlType);
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		((CallableStatement)getContent()).registerOutParameter(parameterName, sqlType, typeName);
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		((CallableStatement)getContent()).registerOutParameter(parameterName, sqlType, scale);
	}

	/**
	 * Stream setters hand the InputStream to the driver, which may read it only when the statement
	 * executes, so the stream has to stay open until then.
	 */
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		((CallableStatement)getContent()).setAsciiStream(parameterName, x);
	}

	/**
	 * The length is the number of bytes the driver should take from the stream, for example 1024;
	 * the int and long forms are separate JDBC overloads, each forwarded to its own counterpart,
	 * so no widening happens here.
	 */
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
		((CallableStatement)getContent()).setAsciiStream(parameterName, x, length);
	}

	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		((CallableStatement)getContent()).setAsciiStream(parameterName, x, length);
	}

	public void setBigDecimal(String parameterName, java.math.BigDecimal x) throws SQLException {
		((CallableStatement)getContent()).setBigDecimal(parameterName, x);
	}

	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		((CallableStatement)getContent()).setBinaryStream(parameterName, x);
	}

	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
		((CallableStatement)getContent()).setBinaryStream(parameterName, x, length);
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		((CallableStatement)getContent()).setBinaryStream(parameterName, x, length);
	}

	public void setBlob(String parameterName, Blob x) throws SQLException {
		((CallableStatement)getContent()).setBlob(parameterName, x);
	}

	/**
	 * The InputStream forms let the driver build the BLOB from the stream instead of requiring a
	 * Blob object.
	 */
	public void setBlob(String parameterName, InputStream x) throws SQLException {
		((CallableStatement)getContent()).setBlob(parameterName, x);
	}

	public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
		((CallableStatement)getContent()).setBlob(parameterName, x, length);
	}

	public void setBoolean(String parameterName, boolean x) throws SQLException {
		((CallableStatement)getContent()).setBoolean(parameterName, x);
	}

	public void setByte(String parameterName, byte x) throws SQLException {
		((CallableStatement)getContent()).setByte(parameterName, x);
	}

	public void setBytes(String parameterName, byte[] x) throws SQLException {
		((CallableStatement)getContent()).setBytes(parameterName, x);
	}

	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
		((CallableStatement)getContent()).setCharacterStream(parameterName, reader);
	}

	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
		((CallableStatement)getContent()).setCharacterStream(parameterName, reader, length);
	}

	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		((CallableStatement)getContent()).setCharacterStream(parameterName, reader, length);
	}

	public void setClob(String parameterName, Clob x) throws SQLException {
		((CallableStatement)getContent()).setClob(parameterName, x);
	}

	public void setClob(String parameterName, Reader reader) throws SQLException {
		((CallableStatement)getContent()).setClob(parameterName, reader);
	}

	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
		((CallableStatement)getContent()).setClob(parameterName, reader, length);
	}

	public void setDate(String parameterName, Date x) throws SQLException {
		((CallableStatement)getContent()).setDate(parameterName, x);
	}

	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
		((CallableStatement)getContent()).setDate(parameterName, x, cal);
	}

	public void setDouble(String parameterName, double x) throws SQLException {
		((CallableStatement)getContent()).setDouble(parameterName, x);
	}

	public void setFloat(String parameterName, float x) throws SQLException {
		((CallableStatement)getContent()).setFloat(parameterName, x);
	}

	public void setInt(String parameterName, int x) throws SQLException {
		((CallableStatement)getContent()).setInt(parameterName, x);
	}

	public void setLong(String parameterName, long x) throws SQLException {
		((CallableStatement)getContent()).setLong(parameterName, x);
	}

	public void setNCharacterStream(String parameterName, Reader reader) throws SQLException {
		((CallableStatement)getContent()).setNCharacterStream(parameterName, reader);
	}

	public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		((CallableStatement)getContent()).setNCharacterStream(parameterName, reader, length);
	}

	public void setNClob(String parameterName, NClob x) throws SQLException {
		((CallableStatement)getContent()).setNClob(parameterName, x);
	}

	public void setNClob(String parameterName, Reader reader) throws SQLException {
		((CallableStatement)getContent()).setNClob(parameterName, reader);
	}

	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
		((CallableStatement)getContent()).setNClob(parameterName, reader, length);
	}

	public void setNString(String parameterName, String x) throws SQLException {
		((CallableStatement)getContent()).setNString(parameterName, x);
	}

	/**
	 * setNull needs the SQL type code because a null carries no type of its own; the typeName form
	 * is for user-defined and REF types.
	 */
	public void setNull(String parameterName, int sqlType) throws SQLException {
		((CallableStatement)getContent()).setNull(parameterName, sqlType);
	}

	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		((CallableStatement)getContent()).setNull(parameterName, sqlType, typeName);
	}

	/**
	 * Without a target type the driver infers the SQL type from the Java class of x; the
	 * targetSqlType forms override that, and the scale form adds the digits after the decimal
	 * point for DECIMAL and NUMERIC.
	 */
	public void setObject(String parameterName, Object x) throws SQLException {
		((CallableStatement)getContent()).setObject(parameterName, x);
	}

	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		((CallableStatement)getContent()).setObject(parameterName, x, targetSqlType);
	}

	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		((CallableStatement)getContent()).setObject(parameterName, x, targetSqlType, scale);
	}

	public void setRowId(String parameterName, RowId x) throws SQLException {
		((CallableStatement)getContent()).setRowId(parameterName, x);
	}

	public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
		((CallableStatement)getContent()).setSQLXML(parameterName, x);
	}

	public void setShort(String parameterName, short x) throws SQLException {
		((CallableStatement)getContent()).setShort(parameterName, x);
	}

	public void setString(String parameterName, String x) throws SQLException {
		((CallableStatement)getContent()).setString(parameterName, x);
	}

	/**
	 * The Calendar forms give the time zone the driver uses when converting the value for storage;
	 * the forms without one use the JVM default.
	 */
	public void setTime(String parameterName, Time x) throws SQLException {
		((CallableStatement)getContent()).setTime(parameterName, x);
	}

	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
		((CallableStatement)getContent()).setTime(parameterName, x, cal);
	}

	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		((CallableStatement)getContent()).setTimestamp(parameterName, x);
	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
		((CallableStatement)getContent()).setTimestamp(parameterName, x, cal);
	}

	/**
	 * Like every setter here it writes to the wrapped statement at once, so under JDBC the value
	 * stays bound for repeated executions until overwritten or cleared on that statement.
	 */
	public void setURL(String parameterName, java.net.URL x) throws SQLException {
		((CallableStatement)getContent()).setURL(parameterName, x);
	}

}
