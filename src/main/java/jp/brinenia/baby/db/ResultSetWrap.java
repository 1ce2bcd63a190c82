/*
 * Wraps a JDBC ResultSet and forwards cursor, getter and update calls to the driver's result set
 * held in result_. It adds two things on top. Boxed getters turn SQL NULL into a Java null by
 * reading the primitive and then asking wasNull. When the autoUpdateNull flag is set, update
 * methods that take an object turn a null argument into updateNull. getStatement returns the
 * StatementBag given at construction rather than the driver's statement. close releases the driver
 * result set and clears both references. After close only isClosed and getStatement cope with the
 * cleared fields; the other methods dereference a null result_.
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
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Implements ResultSet by delegation, so any code expecting a plain ResultSet can take this
 * wrapper. The extra boxed getters and updaters are reachable only through the ResultSetWrap type.
 */
public class ResultSetWrap implements ResultSet {
    /**
     * Chosen once in the constructor and never changed afterwards. It decides whether a null
     * argument to an object-typed update method becomes an explicit updateNull call or goes on to
     * the driver's own update method.
     */
    protected boolean useAutoUpdateNull_ = false;
    /**
     * Every delegating method depends on this reference. It is non-null from construction until
     * close, which sets it to null.
     */
    protected ResultSet result_ = null;
    /**
     * Handed out by getStatement. It is assignable to Statement because getStatement returns it as
     * one. close clears it together with result_.
     */
    protected StatementBag statement_;

    /**
     * Both the result set and the statement are required; each null check throws before the
     * wrapper can be used. The flag is stored as given. The exception text joins the class name
     * and the message with no separator.
     */
    public ResultSetWrap(ResultSet res, StatementBag statement,
                         boolean autoUpdateNull) {
        // Checked before assignment, so result_ is never null on a wrapper that constructed
        // successfully.
        if (res == null) {
            throw new NullPointerException(this.getClass().toString() +
                                           "can't create ResultSetWrap from null ResultSet");
        }
        result_ = res;
        // This check runs after result_ has been assigned. A null statement still aborts
        // construction with a NullPointerException.
        if (statement == null) {
            throw new NullPointerException(this.getClass().toString() +
                                           "can't create ResultSetWrap from null Statement");
        }
        statement_ = statement;
        useAutoUpdateNull_ = autoUpdateNull;
    }

    /**
     * Closes through the same path as an explicit close. Calling close again after that only finds
     * result_ already null, because close tolerates a null result_.
     */
    @Override protected void finalize() throws Throwable {
        close();
    }

    /**
     * Idempotent: the first call closes the driver result set, and later calls skip the null
     * result_ and only clear the already-null fields. This keeps an explicit close followed by
     * finalize from closing the driver's result set twice.
     */
    public void close() throws SQLException {
        // The finally block clears both references even if the driver's close throws. The wrapper
        // then counts as closed for isClosed, and the SQLException still reaches the caller.
        try {
            if (result_ != null) {
                result_.close();
            }
        } finally {
            result_ = null;
            statement_ = null;
        }
    }

    /**
     * Shared null handling for every column-index update that takes an object. It returns true
     * only when it has already written SQL NULL through updateNull, and the caller must then
     * return without calling the typed update. If val is null but the flag is off, it returns
     * false and the caller forwards the null itself.
     */
    private boolean _tryUpdatedNull(int columnIndex, Object val) throws SQLException
    {
        // Both conditions are needed. With the flag off, a null val falls through to the typed
        // update. With val non-null, the flag is irrelevant.
        if (val == null && useAutoUpdateNull_) {
            result_.updateNull(columnIndex);
            return true;
        }
        return false;
    }

    /**
     * Same rule as the column-index form, but it writes SQL NULL through the column-name overload
     * of updateNull. Column-name update methods must use this overload so that the column named is
     * the one written.
     */
    private boolean _tryUpdatedNull(String columnName, Object val) throws SQLException
    {
        if (val == null && useAutoUpdateNull_) {
            result_.updateNull(columnName);
            return true;
        }
        return false;
    }

    /**
     * JDBC getByte returns 0 for SQL NULL, so wasNull must be read right after the fetch, before
     * any other column is read. For example, a NULL column gives ans 0 and wasNull true, so the
     * result is null; a stored 0 gives ans 0 and wasNull false, so the result is Byte 0.
     */
    public Byte getByteObj(int columnIndex) throws SQLException {
        byte ans = result_.getByte(columnIndex);
        if (result_.wasNull()) {
            return null;
        }
        return new Byte(ans);
    }
    /**
     * With autoUpdateNull on, a null val writes SQL NULL. With it off, a null val reaches
     * val.byteValue() and throws a NullPointerException before anything is sent to the driver.
     */
    public void updateByteObj(int columnIndex, Byte val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateByte(columnIndex, val.byteValue());
    }

    /**
     * Uses the same read-then-wasNull order as getByteObj. A NULL column returns null instead of
     * the 0 that getInt reports, so callers can tell an absent value from a real 0.
     */
    public Integer getInteger(int columnIndex) throws SQLException {
        int ans = result_.getInt(columnIndex);
        if (result_.wasNull()) {
            return null;
        }
        return new Integer(ans);
    }
    /**
     * Unboxes only after the null check. When the flag is off, a null val throws a
     * NullPointerException at intValue rather than writing NULL.
     */
    public void updateInteger(int columnIndex, Integer val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateInt(columnIndex, val.intValue());
    }

    /**
     * Distinguishes SQL NULL from 0L. For example, a NULL column gives getLong 0 and wasNull true,
     * so the result is null; a stored 42 gives Long 42.
     */
    public Long getLongObj(int columnIndex) throws SQLException {
        long ans = result_.getLong(columnIndex);
        if (result_.wasNull()) {
            return null;
        }
        return new Long(ans);
    }
    /**
     * A non-null val is unboxed and written through updateLong. A null val either becomes
     * updateNull when the flag is on, or throws a NullPointerException at longValue when it is
     * off.
     */
    public void updateLongObj(int columnIndex, Long val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateLong(columnIndex, val.longValue());
    }

    /**
     * Gives subclasses the underlying driver result set so they can make calls the wrapper does
     * not adapt. It returns null once close has run.
     */
    protected ResultSet _getReal()
    {
        return result_;
    }


    //以下操作移譲
    public boolean absolute(int row) throws SQLException {
        // Cursor positioning and row-state queries pass straight through and return the driver's
        // answer unchanged. The wrapper keeps no cursor state of its own.
        return result_.absolute(row);
    }

    public void afterLast() throws SQLException {
        result_.afterLast();
    }

    public void beforeFirst() throws SQLException {
        result_.beforeFirst();
    }

    public void cancelRowUpdates() throws SQLException {
        result_.cancelRowUpdates();
    }

    public void clearWarnings() throws SQLException {
        result_.clearWarnings();
    }

    public void deleteRow() throws SQLException {
        result_.deleteRow();
    }

    public int findColumn(String columnName) throws SQLException {
        return result_.findColumn(columnName);
    }

    public boolean first() throws SQLException {
        return result_.first();
    }

    public int getConcurrency() throws SQLException {
        return result_.getConcurrency();
    }

    public String getCursorName() throws SQLException {
        return result_.getCursorName();
    }

    public int getFetchDirection() throws SQLException {
        return result_.getFetchDirection();
    }

    public int getFetchSize() throws SQLException {
        return result_.getFetchSize();
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        return result_.getMetaData();
    }

    public int getRow() throws SQLException {
        return result_.getRow();
    }

    /**
     * Returns null after close, because close clears statement_. Unlike the other delegating
     * methods, it does not throw once the wrapper is closed.
     */
    public Statement getStatement() throws SQLException {
        // the wrapping StatementBag, not the driver's statement
        return statement_;
    }

    public int getType() throws SQLException {
        return result_.getType();
    }

    public SQLWarning getWarnings() throws SQLException {
        return result_.getWarnings();
    }

    public void insertRow() throws SQLException {
        result_.insertRow();
    }

    public boolean isAfterLast() throws SQLException {
        return result_.isAfterLast();
    }

    public boolean isBeforeFirst() throws SQLException {
        return result_.isBeforeFirst();
    }

    public boolean isFirst() throws SQLException {
        return result_.isFirst();
    }

    public boolean isLast() throws SQLException {
        return result_.isLast();
    }

    public boolean last() throws SQLException {
        return result_.last();
    }

    public void moveToCurrentRow() throws SQLException {
        result_.moveToCurrentRow();
    }

    public void moveToInsertRow() throws SQLException {
        result_.moveToInsertRow();
    }

    public boolean next() throws SQLException {
        return result_.next();
    }

    public boolean previous() throws SQLException {
        return result_.previous();
    }

    public void refreshRow() throws SQLException {
        result_.refreshRow();
    }

    public boolean relative(int rows) throws SQLException {
        return result_.relative(rows);
    }

    public boolean rowDeleted() throws SQLException {
        return result_.rowDeleted();
    }

    public boolean rowInserted() throws SQLException {
        return result_.rowInserted();
    }

    public boolean rowUpdated() throws SQLException {
        return result_.rowUpdated();
    }

    public void setFetchDirection(int direction) throws SQLException {
        result_.setFetchDirection(direction);
    }

    public void setFetchSize(int size) throws SQLException {
        result_.setFetchSize(size);
    }

    public void updateRow() throws SQLException {
        result_.updateRow();
    }

    public Array getArray(int columnIndex) throws SQLException {
        return result_.getArray(columnIndex);
    }

    public Array getArray(String columnName) throws SQLException {
        return result_.getArray(columnName);
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        return result_.getAsciiStream(columnIndex);
    }

    public InputStream getAsciiStream(String columnName) throws SQLException {
        return result_.getAsciiStream(columnName);
    }

    /**
     * When the flag is on and val is null, SQL NULL is written and length is not used. Otherwise
     * the stream and its int length go to the driver as given.
     */
    public void updateAsciiStream(int columnIndex, InputStream val, int length) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateAsciiStream(columnIndex, val, length);
    }

    /**
     * Column-name form of the int-length ASCII stream update. It uses the name-based null helper,
     * so the named column is the one set to NULL.
     */
    public void updateAsciiStream(String columnName, InputStream val, int length) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateAsciiStream(columnName, val, length);
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        return result_.getBinaryStream(columnIndex);
    }

    public InputStream getBinaryStream(String columnName) throws SQLException {
        return result_.getBinaryStream(columnName);
    }

    /**
     * Binary stream updates follow the same rule as the ASCII ones. A null stream with the flag on
     * becomes updateNull, and the length is discarded.
     */
    public void updateBinaryStream(int columnIndex, InputStream val, int length) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateBinaryStream(columnIndex, val, length);
    }

    public void updateBinaryStream(String columnName, InputStream val, int length) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateBinaryStream(columnName, val, length);
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        return result_.getBigDecimal(columnIndex);
    }

    public BigDecimal getBigDecimal(String columnName) throws SQLException {
        return result_.getBigDecimal(columnName);
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        return result_.getBigDecimal(columnIndex, scale);
    }

    public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
        return result_.getBigDecimal(columnName, scale);
    }

    /**
     * Nulls are handled here because BigDecimal is an object. With the flag off, a null val is
     * passed on to the driver's updateBigDecimal unchanged.
     */
    public void updateBigDecimal(int columnIndex, BigDecimal val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateBigDecimal(columnIndex, val);
    }

    public void updateBigDecimal(String columnName, BigDecimal val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateBigDecimal(columnName, val);
    }

    public Blob getBlob(int columnIndex) throws SQLException {
        return result_.getBlob(columnIndex);
    }

    public Blob getBlob(String columnName) throws SQLException {
        return result_.getBlob(columnName);
    }

    /**
     * Primitive getters return the driver's primitive as is, so a NULL column comes back as the
     * driver's default value. Use wasNull, or a boxed getter where one exists, to tell it apart.
     */
    public boolean getBoolean(int columnIndex) throws SQLException {
        return result_.getBoolean(columnIndex);
    }

    public boolean getBoolean(String columnName) throws SQLException {
        return result_.getBoolean(columnName);
    }

    /**
     * Takes a primitive boolean, which can never be null, so there is no null check here. To store
     * NULL in such a column, call updateNull directly.
     */
    public void updateBoolean(int columnIndex, boolean val) throws SQLException {
        result_.updateBoolean(columnIndex, val);
    }

    public void updateBoolean(String columnName, boolean val) throws SQLException {
        result_.updateBoolean(columnName, val);
    }

    public byte getByte(int columnIndex) throws SQLException {
        return result_.getByte(columnIndex);
    }

    public byte getByte(String columnName) throws SQLException {
        return result_.getByte(columnName);
    }

    /**
     * Primitive counterpart of updateByteObj. It always writes the given byte and never consults
     * the autoUpdateNull flag.
     */
    public void updateByte(int columnIndex, byte val) throws SQLException {
        result_.updateByte(columnIndex, val);
    }

    public void updateByte(String columnName, byte val) throws SQLException {
        result_.updateByte(columnName, val);
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        return result_.getBytes(columnIndex);
    }

    public byte[] getBytes(String columnName) throws SQLException {
        return result_.getBytes(columnName);
    }

    /**
     * A null array is one of the object arguments the flag covers. With the flag on it becomes
     * updateNull; with it off the null array is passed to the driver.
     */
    public void updateBytes(int columnIndex, byte[] val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateBytes(columnIndex, val);
    }

    public void updateBytes(String columnName, byte[] val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateBytes(columnName, val);
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        return result_.getCharacterStream(columnIndex);
    }

    public Reader getCharacterStream(String columnName) throws SQLException {
        return result_.getCharacterStream(columnName);
    }

    /**
     * The Reader is the value being checked for null, and length is only used when a non-null
     * reader is forwarded.
     */
    public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException {
        if (_tryUpdatedNull(columnIndex, reader)) {
            return;
        }
        result_.updateCharacterStream(columnIndex, reader, length);
    }

    public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException {
        if (_tryUpdatedNull(columnName, reader)) {
            return;
        }
        result_.updateCharacterStream(columnName, reader, length);
    }

    public Clob getClob(int columnIndex) throws SQLException {
        return result_.getClob(columnIndex);
    }

    public Clob getClob(String columnName) throws SQLException {
        return result_.getClob(columnName);
    }

    /**
     * Date, time and timestamp getters return the driver's object directly. SQL NULL therefore
     * already arrives as a Java null, and no wasNull step is needed.
     */
    public Date getDate(int columnIndex) throws SQLException {
        return result_.getDate(columnIndex);
    }

    public Date getDate(String columnName) throws SQLException {
        return result_.getDate(columnName);
    }

    /**
     * The calendar is passed through unchanged; the driver uses it to build the Date.
     */
    public Date getDate(int columnIndex, Calendar calendar) throws SQLException {
        return result_.getDate(columnIndex, calendar);
    }

    public Date getDate(String columnName, Calendar calendar) throws SQLException {
        return result_.getDate(columnName, calendar);
    }

    /**
     * Temporal updates take objects, so the autoUpdateNull flag applies to them. A null Date with
     * the flag on becomes updateNull before updateDate is ever called.
     */
    public void updateDate(int columnIndex, Date val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateDate(columnIndex, val);
    }

    public void updateDate(String columnName, Date val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateDate(columnName, val);
    }

    public double getDouble(int columnIndex) throws SQLException {
        return result_.getDouble(columnIndex);
    }

    public double getDouble(String columnName) throws SQLException {
        return result_.getDouble(columnName);
    }

    /**
     * Like the other primitive updates, it writes the value directly. The autoUpdateNull path
     * never applies to it.
     */
    public void updateDouble(int columnIndex, double val) throws SQLException {
        result_.updateDouble(columnIndex, val);
    }

    public void updateDouble(String columnName, double val) throws SQLException {
        result_.updateDouble(columnName, val);
    }

    public float getFloat(int columnIndex) throws SQLException {
        return result_.getFloat(columnIndex);
    }

    public float getFloat(String columnName) throws SQLException {
        return result_.getFloat(columnName);
    }

    public void updateFloat(int columnIndex, float val) throws SQLException {
        result_.updateFloat(columnIndex, val);
    }

    public void updateFloat(String columnName, float val) throws SQLException {
        result_.updateFloat(columnName, val);
    }

    /**
     * Returns 0 for a NULL column, following JDBC. getInteger is the wrapper's boxed alternative,
     * which returns null instead.
     */
    public int getInt(int columnIndex) throws SQLException {
        return result_.getInt(columnIndex);
    }

    public int getInt(String columnName) throws SQLException {
        return result_.getInt(columnName);
    }

    /**
     * Forwards the primitive directly. Compare updateInteger, which accepts a boxed value and can
     * turn null into SQL NULL.
     */
    public void updateInt(int columnIndex, int val) throws SQLException {
        result_.updateInt(columnIndex, val);
    }

    public void updateInt(String columnName, int val) throws SQLException {
        result_.updateInt(columnName, val);
    }

    public long getLong(int columnIndex) throws SQLException {
        return result_.getLong(columnIndex);
    }

    public long getLong(String columnName) throws SQLException {
        return result_.getLong(columnName);
    }

    public void updateLong(int columnIndex, long val) throws SQLException {
        result_.updateLong(columnIndex, val);
    }

    public void updateLong(String columnName, long val) throws SQLException {
        result_.updateLong(columnName, val);
    }

    /**
     * Always writes SQL NULL, whatever the autoUpdateNull setting. It is also the same driver call
     * that _tryUpdatedNull makes when it takes over a null argument.
     */
    public void updateNull(int columnIndex) throws SQLException {
        result_.updateNull(columnIndex);
    }

    public void updateNull(String columnName) throws SQLException {
        result_.updateNull(columnName);
    }

    /**
     * Object getters return whatever the driver gives, including null for SQL NULL, so no wasNull
     * mapping is added here.
     */
    public Object getObject(int columnIndex) throws SQLException {
        return result_.getObject(columnIndex);
    }

    public Object getObject(String columnName) throws SQLException {
        return result_.getObject(columnName);
    }

    /**
     * The type map is passed through untouched.
     */
    public Object getObject(int columnIndex, Map map) throws SQLException {
        return result_.getObject(columnIndex, map);
    }

    public Object getObject(String columnName, Map map) throws SQLException {
        return result_.getObject(columnName, map);
    }

    /**
     * With the flag off, a null val is sent to the driver's updateObject as is, and the driver
     * decides how to handle it. With the flag on, it is turned into updateNull first.
     */
    public void updateObject(int columnIndex, Object val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateObject(columnIndex, val);
    }

    public void updateObject(String columnName, Object val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateObject(columnName, val);
    }

    /**
     * The scale is only forwarded when val is non-null. A null val with the flag on skips it,
     * because updateNull takes no scale.
     */
    public void updateObject(int columnIndex, Object val, int scale) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateObject(columnIndex, val, scale);
    }

    /**
     * Column-name variant with scale. It applies the same rule: a null val with the flag on writes
     * SQL NULL, and scale is then not used.
     */
    public void updateObject(String columnName, Object val, int scale) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateObject(columnName, val, scale);
    }

    public Ref getRef(int columnIndex) throws SQLException {
        return result_.getRef(columnIndex);
    }

    public Ref getRef(String columnName) throws SQLException {
        return result_.getRef(columnName);
    }

    /**
     * Only int, long and byte have boxed getters in this wrapper. A NULL short column therefore
     * comes back as the driver's default.
     */
    public short getShort(int columnIndex) throws SQLException {
        return result_.getShort(columnIndex);
    }

    public short getShort(String columnName) throws SQLException {
        return result_.getShort(columnName);
    }

    /**
     * Primitive short update with no null path. To write SQL NULL into such a column, call
     * updateNull instead.
     */
    public void updateShort(int columnIndex, short val) throws SQLException {
        result_.updateShort(columnIndex, val);
    }

    public void updateShort(String columnName, short val) throws SQLException {
        result_.updateShort(columnName, val);
    }

    /**
     * getString already returns null for SQL NULL through the driver, so callers can test the
     * result directly.
     */
    public String getString(int columnIndex) throws SQLException {
        return result_.getString(columnIndex);
    }

    public String getString(String columnName) throws SQLException {
        return result_.getString(columnName);
    }

    /**
     * With the flag on, a null String becomes updateNull and updateString is never reached. With
     * the flag off, the driver receives the null String.
     */
    public void updateString(int columnIndex, String val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateString(columnIndex, val);
    }

    public void updateString(String columnName, String val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateString(columnName, val);
    }

    public Time getTime(int columnIndex) throws SQLException {
        return result_.getTime(columnIndex);
    }

    public Time getTime(String columnName) throws SQLException {
        return result_.getTime(columnName);
    }

    public Time getTime(int columnIndex, Calendar calendar) throws SQLException {
        return result_.getTime(columnIndex, calendar);
    }

    public Time getTime(String columnName, Calendar calendar) throws SQLException {
        return result_.getTime(columnName, calendar);
    }

    /**
     * Object-typed, so the autoUpdateNull handling applies. This matches updateDate and
     * updateTimestamp.
     */
    public void updateTime(int columnIndex, Time val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateTime(columnIndex, val);
    }

    public void updateTime(String columnName, Time val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateTime(columnName, val);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return result_.getTimestamp(columnIndex);
    }

    public Timestamp getTimestamp(String columnName) throws SQLException {
        return result_.getTimestamp(columnName);
    }

    public Timestamp getTimestamp(int columnIndex, Calendar calendar) throws SQLException {
        return result_.getTimestamp(columnIndex, calendar);
    }

    public Timestamp getTimestamp(String columnName, Calendar calendar) throws SQLException {
        return result_.getTimestamp(columnName, calendar);
    }

    /**
     * Takes the same null path as the other temporal updates: a null Timestamp writes SQL NULL
     * when the flag is on.
     */
    public void updateTimestamp(int columnIndex, Timestamp val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateTimestamp(columnIndex, val);
    }

    public void updateTimestamp(String columnName, Timestamp val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateTimestamp(columnName, val);
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        return result_.getUnicodeStream(columnIndex);
    }

    public InputStream getUnicodeStream(String columnName) throws SQLException {
        return result_.getUnicodeStream(columnName);
    }

    /**
     * Reports on the last column read through result_. Any getter on this wrapper, including the
     * boxed ones that already call it, can change its answer.
     */
    public boolean wasNull() throws SQLException {
        return result_.wasNull();
    }

    public int getHoldability() throws SQLException {
        return result_.getHoldability();
    }

    public Reader getNCharacterStream(String columnName) throws SQLException {
        return result_.getNCharacterStream(columnName);
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        return result_.getNCharacterStream(columnIndex);
    }

    public NClob getNClob(String columnName) throws SQLException {
        return result_.getNClob(columnName);
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        return result_.getNClob(columnIndex);
    }

    public String getNString(String columnName) throws SQLException {
        return result_.getNString(columnName);
    }

    public String getNString(int columnIndex) throws SQLException {
        return result_.getNString(columnIndex);
    }

    /**
     * Typed object retrieval is left to the driver; the wrapper does no conversion.
     */
    public <T> T getObject(String columnName, Class<T> type) throws SQLException {
        return result_.getObject(columnName, type);
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        return result_.getObject(columnIndex, type);
    }

    public RowId getRowId(String columnName) throws SQLException {
        return result_.getRowId(columnName);
    }

    public RowId getRowId(int columnIndex) throws SQLException {
        return result_.getRowId(columnIndex);
    }

    public SQLXML getSQLXML(String columnName) throws SQLException {
        return result_.getSQLXML(columnName);
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        return result_.getSQLXML(columnIndex);
    }

    public java.net.URL getURL(String columnName) throws SQLException {
        return result_.getURL(columnName);
    }

    public java.net.URL getURL(int columnIndex) throws SQLException {
        return result_.getURL(columnIndex);
    }

    /**
     * The only cursor-state query that answers after close: a cleared result_ counts as closed,
     * without asking the driver. While open, it reports the driver's own closed state.
     */
    public boolean isClosed() throws SQLException {
        return result_ == null || result_.isClosed();
    }

    /**
     * Asks only the driver's result set. This wrapper's own type is not considered, so a query for
     * ResultSetWrap gets whatever answer the driver gives.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return result_.isWrapperFor(iface);
    }

    /**
     * Unwrapping goes to the driver's result set, so the object returned comes from the driver,
     * never from this wrapper.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return result_.unwrap(iface);
    }

    /**
     * Array updates use the name-based null helper, so a null Array with the flag on writes SQL
     * NULL into the named column.
     */
    public void updateArray(String columnName, Array val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateArray(columnName, val);
    }

    public void updateArray(int columnIndex, Array val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateArray(columnIndex, val);
    }

    /**
     * This form has no length argument and applies the same null rule as the length forms.
     */
    public void updateAsciiStream(String columnName, InputStream val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateAsciiStream(columnName, val);
    }

    public void updateAsciiStream(int columnIndex, InputStream val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateAsciiStream(columnIndex, val);
    }

    /**
     * The long-length overload behaves like the int-length one. Length is ignored when a null
     * stream is turned into updateNull.
     */
    public void updateAsciiStream(String columnName, InputStream val, long length) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateAsciiStream(columnName, val, length);
    }

    public void updateAsciiStream(int columnIndex, InputStream val, long length) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateAsciiStream(columnIndex, val, length);
    }

    /**
     * This form has no length, and the null check runs before the driver is called, so a null
     * stream never reaches the driver's stream update when the flag is on.
     */
    public void updateBinaryStream(String columnName, InputStream val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateBinaryStream(columnName, val);
    }

    public void updateBinaryStream(int columnIndex, InputStream val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateBinaryStream(columnIndex, val);
    }

    public void updateBinaryStream(String columnName, InputStream val, long length) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateBinaryStream(columnName, val, length);
    }

    public void updateBinaryStream(int columnIndex, InputStream val, long length) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateBinaryStream(columnIndex, val, length);
    }

    /**
     * Blob updates come in Blob and InputStream forms. Each checks its own argument with the same
     * helper, so either kind of null is handled alike.
     */
    public void updateBlob(String columnName, Blob val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateBlob(columnName, val);
    }

    /**
     * Here the stream is the value checked for null. A null stream with the flag on writes NULL
     * instead of handing an empty source to updateBlob.
     */
    public void updateBlob(String columnName, InputStream val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateBlob(columnName, val);
    }

    public void updateBlob(int columnIndex, Blob val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateBlob(columnIndex, val);
    }

    public void updateBlob(int columnIndex, InputStream val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateBlob(columnIndex, val);
    }

    public void updateBlob(String columnName, InputStream val, long length) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateBlob(columnName, val, length);
    }

    /**
     * The length is only forwarded together with a non-null stream.
     */
    public void updateBlob(int columnIndex, InputStream val, long length) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateBlob(columnIndex, val, length);
    }

    /**
     * Character stream updates without a length check the Reader for null, like the length forms.
     */
    public void updateCharacterStream(String columnName, Reader reader) throws SQLException {
        if (_tryUpdatedNull(columnName, reader)) {
            return;
        }
        result_.updateCharacterStream(columnName, reader);
    }

    public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
        if (_tryUpdatedNull(columnIndex, reader)) {
            return;
        }
        result_.updateCharacterStream(columnIndex, reader);
    }

    public void updateCharacterStream(String columnName, Reader reader, long length) throws SQLException {
        if (_tryUpdatedNull(columnName, reader)) {
            return;
        }
        result_.updateCharacterStream(columnName, reader, length);
    }

    public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        if (_tryUpdatedNull(columnIndex, reader)) {
            return;
        }
        result_.updateCharacterStream(columnIndex, reader, length);
    }

    /**
     * Clob updates follow the Blob pattern. The Clob or Reader argument is what the null check
     * inspects.
     */
    public void updateClob(String columnName, Clob val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateClob(columnName, val);
    }

    public void updateClob(String columnName, Reader reader) throws SQLException {
        if (_tryUpdatedNull(columnName, reader)) {
            return;
        }
        result_.updateClob(columnName, reader);
    }

    public void updateClob(int columnIndex, Clob val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateClob(columnIndex, val);
    }

    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        if (_tryUpdatedNull(columnIndex, reader)) {
            return;
        }
        result_.updateClob(columnIndex, reader);
    }

    /**
     * The Reader and its long length are forwarded only when the reader is non-null or the flag is
     * off.
     */
    public void updateClob(String columnName, Reader reader, long length) throws SQLException {
        if (_tryUpdatedNull(columnName, reader)) {
            return;
        }
        result_.updateClob(columnName, reader, length);
    }

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        if (_tryUpdatedNull(columnIndex, reader)) {
            return;
        }
        result_.updateClob(columnIndex, reader, length);
    }

    /**
     * National character stream updates use the same null rule as plain character streams.
     */
    public void updateNCharacterStream(String columnName, Reader reader) throws SQLException {
        if (_tryUpdatedNull(columnName, reader)) {
            return;
        }
        result_.updateNCharacterStream(columnName, reader);
    }

    public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
        if (_tryUpdatedNull(columnIndex, reader)) {
            return;
        }
        result_.updateNCharacterStream(columnIndex, reader);
    }

    public void updateNCharacterStream(String columnName, Reader reader, long length) throws SQLException {
        if (_tryUpdatedNull(columnName, reader)) {
            return;
        }
        result_.updateNCharacterStream(columnName, reader, length);
    }

    public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        if (_tryUpdatedNull(columnIndex, reader)) {
            return;
        }
        result_.updateNCharacterStream(columnIndex, reader, length);
    }

    /**
     * A null NClob writes SQL NULL when the flag is on. Otherwise it is forwarded to the driver as
     * given.
     */
    public void updateNClob(String columnName, NClob val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateNClob(columnName, val);
    }

    public void updateNClob(String columnName, Reader reader) throws SQLException {
        if (_tryUpdatedNull(columnName, reader)) {
            return;
        }
        result_.updateNClob(columnName, reader);
    }

    public void updateNClob(int columnIndex, NClob val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateNClob(columnIndex, val);
    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        if (_tryUpdatedNull(columnIndex, reader)) {
            return;
        }
        result_.updateNClob(columnIndex, reader);
    }

    public void updateNClob(String columnName, Reader reader, long length) throws SQLException {
        if (_tryUpdatedNull(columnName, reader)) {
            return;
        }
        result_.updateNClob(columnName, reader, length);
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        if (_tryUpdatedNull(columnIndex, reader)) {
            return;
        }
        result_.updateNClob(columnIndex, reader, length);
    }

    /**
     * A null national string is handled like a null String in updateString. With the flag off, the
     * driver receives the null.
     */
    public void updateNString(String columnName, String val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateNString(columnName, val);
    }

    public void updateNString(int columnIndex, String val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateNString(columnIndex, val);
    }

    /**
     * Ref updates are object-typed, so the autoUpdateNull rule covers them as well.
     */
    public void updateRef(String columnName, Ref val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateRef(columnName, val);
    }

    public void updateRef(int columnIndex, Ref val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateRef(columnIndex, val);
    }

    /**
     * A null RowId with the flag on becomes updateNull on the named column.
     */
    public void updateRowId(String columnName, RowId val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateRowId(columnName, val);
    }

    public void updateRowId(int columnIndex, RowId val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateRowId(columnIndex, val);
    }

    /**
     * SQLXML updates close the list of object-typed updates that pass through the null helper.
     */
    public void updateSQLXML(String columnName, SQLXML val) throws SQLException {
        if (_tryUpdatedNull(columnName, val)) {
            return;
        }
        result_.updateSQLXML(columnName, val);
    }

    /**
     * Column-index form: a null SQLXML with the flag on writes SQL NULL at that index. Otherwise
     * the value is forwarded to updateSQLXML.
     */
    public void updateSQLXML(int columnIndex, SQLXML val) throws SQLException {
        if (_tryUpdatedNull(columnIndex, val)) {
            return;
        }
        result_.updateSQLXML(columnIndex, val);
    }
}
