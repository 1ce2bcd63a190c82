/*
 * Wraps a driver ResultSet for the pool: the constructor checks that it has a result set and a
 * weak reference whose referent is a Statement, stores both, and passes its comparison key to
 * activate. Nearly every ResultSet method forwards unchanged through resultSet() to the wrapped
 * object, so values, cursor moves and exceptions are the driver's own. Only close, getStatement
 * and the pool hooks behave differently. close runs destroy with the wrapper's own key, which
 * closes the driver result set and drops the statement reference. getStatement answers from the
 * weak reference instead of asking the driver.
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
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import jp.brinenia.baby.pool.AbstractWrapper;
import jp.brinenia.baby.pool.ComparisonKey;

/**
 * ResultSetをwrapするクラスです。
 *
 */
class ResultSetWrapper extends AbstractWrapper implements ResultSet {
    /**
     * The driver result set that every forwarding method reaches through resultSet(). It is set
     * once in the constructor and kept after destroy, which closes it but does not clear the
     * field.
     */
    private ResultSet result;
    /**
     * Weak reference to the owning statement, so this wrapper does not keep that statement
     * reachable; StatementWrapper passes its one shared self-reference here. getStatement reads it
     * and destroy sets the field to null.
     */
    private WeakReference stmtRef;

    ResultSetWrapper(ResultSet result, WeakReference stmtRef) 
    throws IllegalArgumentException {
        // Both arguments are required; the message prints both values so the caller can see which
        // one was null.
        if (result == null || stmtRef == null) {
            throw new IllegalArgumentException(
                "please check params.\n" + 
                "result = " + result + "\n" +
                "stmtRef = " + stmtRef + "\n"
            );
        }

        // instanceof is false for null, so a reference whose referent is already cleared is
        // rejected just like one holding a non-Statement; the cast in getStatement relies on this
        // check.
        if ( !( stmtRef.get() instanceof Statement ) ) {
            throw new IllegalArgumentException(
                "need java.sql.Statement(or it's sub class) reference!"
            );
        }

        this.result = result;
        this.stmtRef = stmtRef;
        // Registration with the base class comes last, after both checks pass, so rejected
        // arguments never reach activate.
        activate(getComparisonKey());
    }

    /**
     * Synchronized so concurrent close calls run one at a time. The base class destroy runs first,
     * and if it throws, result.close is skipped. Any exception from either step is dropped, and
     * the finally clears stmtRef in every case, so the statement reference is released even when
     * closing fails.
     */
    public synchronized void destroy(ComparisonKey key) {
        try {
            super.destroy(key);
            // This guards only the field; the constructor already refuses a null result set.
            if (this.result != null) {
                result.close();
            }
        } catch (Exception e) {
        } finally {
            this.stmtRef = null;
        }
    }

    /**
     * Returns true without any call to the driver.
     */
    protected boolean ping() {
        return true;
    }

    /**
     * Single access point for the wrapped result set; every forwarding method below calls it, so
     * changing it redirects them all at once.
     */
    private ResultSet resultSet() {
        return this.result;
    }

    /**
     * Closing goes through destroy with this wrapper's own key instead of calling result.close()
     * directly. That way the base class is told as well, and an exception from the driver's close
     * is not thrown to the caller.
     */
    public void close() throws SQLException {
        destroy(getComparisonKey());
   }


    /**
     * Cursor positioning from here on forwards unchanged. Row numbers follow the driver and the
     * JDBC contract: absolute counts from 1 at the start, and negative values count from the end.
     */
    public boolean absolute(int row) throws SQLException {
        return resultSet().absolute(row);
    }

    public void afterLast() throws SQLException {
        resultSet().afterLast();
    }

    public void beforeFirst() throws SQLException {
        resultSet().beforeFirst();
    }

    public void cancelRowUpdates() throws SQLException {
        resultSet().cancelRowUpdates();
    }

    public void clearWarnings() throws SQLException {
        resultSet().clearWarnings();
    }

    /**
     * Row-changing calls such as this one, insertRow and updateRow act only on the driver's result
     * set; the wrapper keeps no row state of its own.
     */
    public void deleteRow() throws SQLException {
        resultSet().deleteRow();
    }

    public int findColumn(String name) throws SQLException {
        return resultSet().findColumn(name);
    }

    /**
     * first, last and the other cursor moves return the driver's boolean, which says whether the
     * cursor now stands on a row.
     */
    public boolean first() throws SQLException {
        return resultSet().first();
    }

    public int getConcurrency() throws SQLException {
        return resultSet().getConcurrency();
    }

    public String getCursorName() throws SQLException {
        return resultSet().getCursorName();
    }

    public int getFetchDirection() throws SQLException {
        return resultSet().getFetchDirection();
    }

    public int getFetchSize() throws SQLException {
        return resultSet().getFetchSize();
    }

    /**
     * The metadata object comes straight from the driver and is not wrapped.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        return resultSet().getMetaData();
    }

    public int getRow() throws SQLException {
        return resultSet().getRow();
    }

    /**
     * Unlike the other getters, this does not ask the driver. It returns the referent of stmtRef:
     * the statement given at construction, which is the StatementWrapper when one created this
     * wrapper. It returns null once that referent has been collected.
     */
    public Statement getStatement() throws SQLException {
        return (Statement) this.stmtRef.get();
    }

    public int getType() throws SQLException {
        return resultSet().getType();
    }

    /**
     * Warnings and their clearing are the driver's; the wrapper adds none.
     */
    public SQLWarning getWarnings() throws SQLException {
        return resultSet().getWarnings();
    }

    public void insertRow() throws SQLException {
        resultSet().insertRow();
    }

    public boolean isAfterLast() throws SQLException {
        return resultSet().isAfterLast();
    }

    public boolean isBeforeFirst() throws SQLException {
        return resultSet().isBeforeFirst();
    }

    public boolean isFirst() throws SQLException {
        return resultSet().isFirst();
    }

    public boolean isLast() throws SQLException {
        return resultSet().isLast();
    }

    public boolean last() throws SQLException {
        return resultSet().last();
    }

    public void moveToCurrentRow() throws SQLException {
        resultSet().moveToCurrentRow();
    }

    /**
     * Insert-row mode is held by the driver; moveToCurrentRow above is the way back.
     */
    public void moveToInsertRow() throws SQLException {
        resultSet().moveToInsertRow();
    }

    public boolean next() throws SQLException {
        return resultSet().next();
    }

    public boolean previous() throws SQLException {
        return resultSet().previous();
    }

    public void refreshRow() throws SQLException {
        resultSet().refreshRow();
    }

    public boolean relative(int rows) throws SQLException {
        return resultSet().relative(rows);
    }

    public boolean rowDeleted() throws SQLException {
        return resultSet().rowDeleted();
    }

    public boolean rowInserted() throws SQLException {
        return resultSet().rowInserted();
    }

    public boolean rowUpdated() throws SQLException {
        return resultSet().rowUpdated();
    }

    public void setFetchDirection(int direction) throws SQLException {
        resultSet().setFetchDirection(direction);
    }

    /**
     * The fetch size is only a hint passed to the driver; the wrapper neither checks its range nor
     * stores it.
     */
    public void setFetchSize(int size) throws SQLException {
        resultSet().setFetchSize(size);
    }

    public void updateRow() throws SQLException {
        resultSet().updateRow();
    }

    /**
     * Column getters and updaters come in index and label pairs that forward the same way. Indexes
     * are 1-based under JDBC and are passed on without checks.
     */
    public Array getArray(int index) throws SQLException {
        return resultSet().getArray(index);
    }

    public Array getArray(String name) throws SQLException {
        return resultSet().getArray(name);
    }

    public InputStream getAsciiStream(int index) throws SQLException {
        return resultSet().getAsciiStream(index);
    }

    public InputStream getAsciiStream(String name) throws SQLException {
        return resultSet().getAsciiStream(name);
    }

    /**
     * The int length is handed to the driver as is; the wrapper neither reads nor closes the
     * stream.
     */
    public void updateAsciiStream(int index, InputStream val, int length) 
        throws SQLException {
        resultSet().updateAsciiStream(index, val, length);
    }

    public void updateAsciiStream(String name, InputStream val, int length) 
        throws SQLException {
        resultSet().updateAsciiStream(name, val, length);
    }

    /**
     * Returned streams come straight from the driver; the wrapper does not track or close them.
     */
    public InputStream getBinaryStream(int index) throws SQLException {
        return resultSet().getBinaryStream(index);
    }

    public InputStream getBinaryStream(String name) throws SQLException {
        return resultSet().getBinaryStream(name);
    }

    public void updateBinaryStream(int index, InputStream val, int length) 
        throws SQLException {
        resultSet().updateBinaryStream(index, val, length);
    }

    public void updateBinaryStream(String name, InputStream val, int length) 
        throws SQLException {
        resultSet().updateBinaryStream(name, val, length);
    }

    public BigDecimal getBigDecimal(int index)
        throws SQLException {
        return resultSet().getBigDecimal(index);
    }

    public BigDecimal getBigDecimal(String name)
        throws SQLException {
        return resultSet().getBigDecimal(name);
    }

    /**
     * The scale variants are the deprecated JDBC forms; they forward just like the others.
     */
    public BigDecimal getBigDecimal(int index, int scale)
        throws SQLException {
        return resultSet().getBigDecimal(index,scale);
    }

    public BigDecimal getBigDecimal(String name, int scale)
        throws SQLException {
        return resultSet().getBigDecimal(name,scale);
    }

    public void updateBigDecimal(int index, BigDecimal val)
        throws SQLException {
        resultSet().updateBigDecimal(index,val);
    }

    public void updateBigDecimal(String name, BigDecimal val)
        throws SQLException {
        resultSet().updateBigDecimal(name,val);
    }

    public Blob getBlob(int index) throws SQLException {
        return resultSet().getBlob(index);
    }

    public Blob getBlob(String name) throws SQLException {
        return resultSet().getBlob(name);
    }

    /**
     * Primitive getters return the driver's value for SQL NULL, which is false or 0 under JDBC;
     * wasNull at the end of the class is the way to tell the two apart.
     */
    public boolean getBoolean(int index) throws SQLException {
        return resultSet().getBoolean(index);
    }

    public boolean getBoolean(String name) throws SQLException { 
        return resultSet().getBoolean(name);
    }

    public void updateBoolean(int index, boolean val) throws SQLException {
        resultSet().updateBoolean(index, val);
    }

    public void updateBoolean(String name, boolean val) throws SQLException {
        resultSet().updateBoolean(name, val);
    }

    public byte getByte(int index) throws SQLException { 
        return resultSet().getByte(index); 
    }

    public byte getByte(String name) throws SQLException { 
        return resultSet().getByte(name);
    }

    public void updateByte(int index, byte val) throws SQLException {
        resultSet().updateByte(index, val);
    }

    public void updateByte(String name, byte val) throws SQLException {
        resultSet().updateByte(name, val);
    }

    public byte[] getBytes(int index) throws SQLException {
        return resultSet().getBytes(index);
    }

    public byte[] getBytes(String name) throws SQLException {
        return resultSet().getBytes(name);
    }

    public void updateBytes(int index, byte[] val) throws SQLException {
        resultSet().updateBytes(index, val);
    }

    public void updateBytes(String name, byte[] val) throws SQLException {
        resultSet().updateBytes(name, val);
    }

    public Reader getCharacterStream(int index) throws SQLException {
        return resultSet().getCharacterStream(index);
    }

    public Reader getCharacterStream(String name) throws SQLException {
        return resultSet().getCharacterStream(name);
    }

    public void updateCharacterStream(int index, Reader reader, int length) 
        throws SQLException {
        resultSet().updateCharacterStream(index, reader, length);
    }

    public void updateCharacterStream(String name, Reader reader, int length) 
        throws SQLException {
        resultSet().updateCharacterStream(name, reader, length);
    }

    public Clob getClob(int index) throws SQLException {
        return resultSet().getClob(index);
    }

    public Clob getClob(String name) throws SQLException {
        return resultSet().getClob(name);
    }

    public Date getDate(int index) throws SQLException { 
        return resultSet().getDate(index); 
    }

    public Date getDate(String name) throws SQLException {
        return resultSet().getDate(name);
    }

    /**
     * The Calendar variants let the driver build the value in that calendar's time zone; the
     * wrapper passes cal unchanged.
     */
    public Date getDate(int index, Calendar cal) throws SQLException {
        return resultSet().getDate(index, cal);
    }

    public Date getDate(String name, Calendar cal) throws SQLException {
        return resultSet().getDate(name, cal);
    }

    public void updateDate(int index, Date val) throws SQLException { 
        resultSet().updateDate(index,val); 
    }

    public void updateDate(String name, Date val) throws SQLException { 
        resultSet().updateDate(name,val);
    }

    public double getDouble(int index) throws SQLException { 
        return resultSet().getDouble(index); 
    }

    public double getDouble(String name) throws SQLException { 
        return resultSet().getDouble(name);
    }

    public void updateDouble(int index, double val) throws SQLException {
        resultSet().updateDouble(index,val); 
    }

    public void updateDouble(String name, double val) throws SQLException {
        resultSet().updateDouble(name,val); 
    }

    public float getFloat(int index) throws SQLException { 
        return resultSet().getFloat(index); 
    }

    public float getFloat(String name) throws SQLException { 
        return resultSet().getFloat(name);
    }

    public void updateFloat(int index, float val) throws SQLException { 
        resultSet().updateFloat(index,val); 
    }

    public void updateFloat(String name, float val) throws SQLException { 
        resultSet().updateFloat(name,val); 
    }

    public int getInt(int index) throws SQLException { 
        return resultSet().getInt(index); 
    }

    public int getInt(String name) throws SQLException { 
        return resultSet().getInt(name);
    }

    public void updateInt(int index, int val) throws SQLException { 
        resultSet().updateInt(index,val); 
    }

    public void updateInt(String name, int val) throws SQLException {
        resultSet().updateInt(name,val); 
    }

    public long getLong(int index) throws SQLException { 
        return resultSet().getLong(index); 
    }

    public long getLong(String name) throws SQLException { 
        return resultSet().getLong(name);
    }

    public void updateLong(int index, long val) throws SQLException { 
        resultSet().updateLong(index,val); 
    }

    public void updateLong(String name, long val) throws SQLException { 
        resultSet().updateLong(name,val); 
    }

    /**
     * Sets the column in the current or insert row to SQL NULL; as with the other update calls, it
     * is applied only by updateRow or insertRow on the driver.
     */
    public void updateNull(int index) throws SQLException { 
        resultSet().updateNull(index); 
    }

    public void updateNull(String name) throws SQLException { 
        resultSet().updateNull(name); 
    }

    /**
     * Columnの値をオブジェクトとして読み込みます。見込みのある型は以下の通り
     * num = rs.getObject(<col>);
     * if (num instanceof BigDecimal) - col is NUMERIC or DECIMAL
     * if (num instanceof Boolean)    - col is BIT
     * if (num instanceof Byte)       - col is TINYINT
     * if (num instanceof Short)      - col is SMALLINT
     * if (num instanceof Integer)    - col is INTEGER
     * if (num instanceof Long)       - col is BIGINT
     * if (num instanceof Float)      - col is REAL
     * if (num instanceof Double)     - col is FLOAT or DOUBLE
     * if (num instanceof Date)       - col is DATE
     * if (num instanceof Time)       - col is TIME
     * if (num instanceof Timestamp)  - col is TIMESTAMP
     * if (num instanceof String)     - col is TEXT or CHAR  - getString() == getObject()
     * if (num instanceof InputStream)- col is ASCII / BINARY STREAM
     * if (num instanceof Reader)     - col is UNICODE STREAM
     *
     */
    public Object getObject(int index) throws SQLException { 
        // The Java type that comes back is chosen by the driver; the wrapper does no conversion of
        // its own.
        return resultSet().getObject(index); 
    }

    public Object getObject(String name) throws SQLException { 
        return resultSet().getObject(name); 
    }

    /**
     * Map型を渡すことで、型毎の変換をサポートします。
     * JDBCが対応するSQLの型は
     *
     * ARRAY       java.sql.Array
     * BIGINT      long
     * BINARY      byte[]
     * BIT         boolean
     * BLOB        java.sql.Blob
     * CHAR        String
     * CLOB        java.sql.Clob
     * DATE        java.sql.Date
     * DECIMAL     java.math.BigDecimal
     * DISTINCT    (underlying type)
     * DOUBLE      double
     * FLOAT       double
     * INTEGER     int
     * JAVA_OBJECT (underlying Java type)
     * NUMERIC     java.math.BigDecimal
     * OTHER       (driver-specific type)
     * REAL        float
     * REF         java.sql.Ref
     * SMALLINT    short
     * STRUCT      java.sql.Struct
     * TIME        java.sql.Time
     * TIMESTAMP   java.sql.Timestamp
     * TINYINT     byte
     * VARBINARY   byte[]
     * VARCHAR     String
     *
     */
    public Object getObject(int index, Map map) throws SQLException { 
        // The raw map is passed through untouched. Its entries tell the driver which class to
        // build for a user-defined SQL type.
        return resultSet().getObject(index,map); 
    }

    public Object getObject(String name, Map map)  throws SQLException { 
        return resultSet().getObject(name,map); 
    }

    public void updateObject(int index, Object val) throws SQLException { 
        resultSet().updateObject(index,val); 
    }

    public void updateObject(String name, Object val) throws SQLException { 
        resultSet().updateObject(name,val); 
    }

    /**
     * scale is handed on to the driver; under JDBC it applies to DECIMAL and NUMERIC values and is
     * ignored for other types.
     */
    public void updateObject(int index, Object val, int scale) 
        throws SQLException {
        resultSet().updateObject(index,val,scale);
    }

    public void updateObject(String name, Object val, int scale) 
        throws SQLException {
        resultSet().updateObject(name,val,scale); 
    }

    public Ref getRef(int index) throws SQLException {
        return resultSet().getRef(index);
    }

    public Ref getRef(String name) throws SQLException {
        return resultSet().getRef(name);
    }

    public short getShort(int index) throws SQLException { 
        return resultSet().getShort(index); 
    }

    public short getShort(String name) throws SQLException { 
        return resultSet().getShort(name);
    }

    public void updateShort(int index, short val) throws SQLException { 
        resultSet().updateShort(index,val); 
    }

    public void updateShort(String name, short val) throws SQLException { 
        resultSet().updateShort(name,val); 
    }

    public String getString(int index) throws SQLException { 
        return resultSet().getString(index); 
    }

    public String getString(String name) throws SQLException {
        return resultSet().getString(name);
    }

    public void updateString(int index, String val) throws SQLException { 
        resultSet().updateString(index,val);
    }

    public void updateString(String name, String val) throws SQLException { 
        resultSet().updateString(name,val);
    }

    public Time getTime(int index) throws SQLException {
        return resultSet().getTime(index);
    }

    public Time getTime(String name) throws SQLException {
        return resultSet().getTime(name);
    }

    /**
     * As with getDate above, the calendar only affects how the driver builds the value; it is
     * passed on unchanged.
     */
    public Time getTime(int index, Calendar cal) throws SQLException {
        return resultSet().getTime(index,cal);
    }

    public Time getTime(String name, Calendar cal) throws SQLException { 
        return resultSet().getTime(name,cal); 
    }

    public void updateTime(int index, Time val) throws SQLException { 
        resultSet().updateTime(index,val); 
    }

    public void updateTime(String name, Time val) throws SQLException { 
        resultSet().updateTime(name,val); 
    }

    public Timestamp getTimestamp(int index) throws SQLException { 
        return resultSet().getTimestamp(index); 
    }

    public Timestamp getTimestamp(String name) throws SQLException { 
        return resultSet().getTimestamp(name);
    }

    public Timestamp getTimestamp(int index, Calendar cal) 
        throws SQLException {
        return resultSet().getTimestamp(index, cal);
    }

    public Timestamp getTimestamp(String name, Calendar cal) 
        throws SQLException {
        return resultSet().getTimestamp(name,cal);
    }

    public void updateTimestamp(int index, Timestamp val) 
        throws SQLException {
        resultSet().updateTimestamp(index,val);
    }

    public void updateTimestamp(String name, Timestamp val) 
        throws SQLException {
        resultSet().updateTimestamp(name,val);
    }

    /**
     * getUnicodeStream is deprecated in JDBC; it still forwards, and whatever the driver throws
     * reaches the caller unchanged.
     */
    public InputStream getUnicodeStream(int index) throws SQLException {
        return resultSet().getUnicodeStream(index);
    }

    public InputStream getUnicodeStream(String name) throws SQLException {
        return resultSet().getUnicodeStream(name);
    }

    /**
     * 最後に、<br>
     * getByte, getShort, getInt,
     * getLong, getFloat, getDoubleによって読み込まれた
     * 値がNULLか否か調べます。読み込まれた値がSQLNULLだった場合、<br>
     * このメソッドはtrueを返します。<br>
     * それ以外はfalseを返します。<br>
     * もし、SQLNULLだったとしてもnullやゼロを
     * 返してきます。それらの値がJavaの<br>
     * 本物のnull、ゼロと衝突しないことを保証するためには、
     * このメソッドの返却値を確認することで<br>
     * 可能です。<br>
     *
     * @return 最後に読み込まれた値がSQLNULLだったらtrue
     *
     */
    public boolean wasNull() throws SQLException {
        // Answers for the last column read on the wrapped result set, so call it right after the
        // getter in question; another getter in between replaces the answer.
        return resultSet().wasNull();
    }
}
