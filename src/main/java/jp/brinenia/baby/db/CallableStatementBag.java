package jp.brinenia.baby.db;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class CallableStatementBag extends PreparedStatementBag
		implements CallableStatement {


	protected CallableStatementBag(StatementBag.Info info, StatementPool pool, StatementPool.Key actKey, CallableStatement content, ConnectionBag connectionBag) {
		super(info, pool, actKey, content, connectionBag);

	}


	public Array getArray(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getArray(parameterIndex);
	}

	public java.math.BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getBigDecimal(parameterIndex);
	}

	public java.math.BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		return ((CallableStatement)getContent()).getBigDecimal(parameterIndex,scale);

	}

	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		((CallableStatement)getContent()).registerOutParameter(parameterIndex,sqlType);
	}

	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		((CallableStatement)getContent()).registerOutParameter(parameterIndex,sqlType,scale);

	}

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

	public Object getObject(int parameterIndex) throws SQLException {
		return ((CallableStatement)getContent()).getObject(parameterIndex);
	}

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

	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return ((CallableStatement)getContent()).getDate(parameterIndex,cal);
	}

	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return ((CallableStatement)getContent()).getTime(parameterIndex,cal);
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		return ((CallableStatement)getContent()).getTimestamp(parameterIndex,cal);
	}


	public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws java.sql.SQLException {
		((CallableStatement)getContent()).registerOutParameter(paramIndex,sqlType,typeName);
	}

}
