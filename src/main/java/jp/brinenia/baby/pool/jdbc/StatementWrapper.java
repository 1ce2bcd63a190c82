/*
 * Wraps a driver Statement so that each result set it hands out is a ResultSetWrapper tied back to
 * this wrapper through one shared weak self-reference. executeQuery and getResultSet wrap the
 * driver's result and register it through setCurrentResultSet, which closes the previously
 * registered wrapper first. destroy, reached from close, closes that current result set, then the
 * driver statement, and clears the references. The other Statement calls forward to the driver
 * unchanged.
 */
package jp.brinenia.baby.pool.jdbc;

import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import jp.brinenia.baby.pool.AbstractWrapper;
import jp.brinenia.baby.pool.ComparisonKey;

/**
 * Statementをwrapするクラスです。
 *
 */
class StatementWrapper extends AbstractWrapper implements Statement {

    private Statement stmt; // wrapped statement.
    private WeakReference ownRef; // ResultSet生成時に渡すself参照
    /**
     * Weak reference to the connection given at construction; getConnection returns its referent.
     */
    private WeakReference connRef;

    // 直近に生成したResultSet（次の生成時に閉じられる）
    private ResultSet current = null;

    StatementWrapper(Statement stmt, WeakReference connRef) 
        throws IllegalArgumentException {

        if (stmt == null || connRef == null) {
            throw new IllegalArgumentException(
                    "please check params.\n" +
                        "stmt = " + stmt + "\n" +
                        "connRef = " + connRef + "\n"
                );
        }

        // instanceof is also false for a reference whose referent is already cleared, so such a
        // reference is rejected as well.
        if (!(connRef.get() instanceof Connection)) {
            throw new IllegalArgumentException(
                "need java.sql.Connection reference!"
            );
        }

        this.stmt = stmt;
        this.connRef = connRef;
        // Created once, so every ResultSetWrapper from this statement shares the same reference
        // object; because it is weak, those result sets do not keep this wrapper alive.
        this.ownRef = new WeakReference(this);

        activate(getComparisonKey());
    }

    /**
     * The base class destroy runs first, then the current result set is closed, then the driver
     * statement. An exception at any step skips the later steps and is dropped, while the finally
     * always clears current and both references.
     */
    public synchronized void destroy(ComparisonKey key) {
        try {
            super.destroy(key);
            if (current != null) {
                current.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        } catch ( Exception ex ) {
        } finally {
            current = null;
            connRef = null;
            ownRef = null;
        }
    }

    /**
     * Pingは実行せず、常にtrueを返します。
     */
    protected boolean ping() {
        return true;
    }

    /**
     * 実際に実行を担うstatementを返します。
     *
     */
    protected Statement statement() {
        return this.stmt;
    }

    /**
     * 自分の参照を返します。ResultSetに自分の所有権を教えるのに使用します
     *
     */
    protected WeakReference ownReference() {
        return this.ownRef;
    }

    /**
     * A null result is ignored and the previous one stays current. Otherwise the previous wrapper
     * is closed first, with its SQLException ignored, and then replaced: after executeQuery A and
     * then executeQuery B, A is closed when B is registered.
     */
    protected void setCurrentResultSet(ResultSet res) {
        if ( res != null ) {
            if (current != null) {
                try { current.close(); } catch ( SQLException ex ) {}
            }
            this.current = res;
        }
    }

    public void addBatch(String sql) throws SQLException {
        statement().addBatch(sql);
    }

    public void cancel() throws SQLException {
        statement().cancel();
    }

    public void clearBatch() throws SQLException {
        statement().clearBatch();
    }

    public void clearWarnings() throws SQLException {
        statement().clearWarnings();
    }

    public void close() throws SQLException {
        destroy(getComparisonKey());
   }

    /**
     * execute wraps nothing; the rows of a query run this way are reached by calling getResultSet
     * afterwards.
     */
    public boolean execute(String sql) throws SQLException {
        return statement().execute(sql);
    }

    public int[] executeBatch() throws SQLException {
        return statement().executeBatch();
    }

    /**
     * If the driver call throws, nothing is wrapped and the current result set stays as it was.
     * The new result is wrapped before it is registered, so the previous one is closed only once
     * the new one exists.
     */
    public ResultSet executeQuery(String sql) throws SQLException {
        ResultSet res = new ResultSetWrapper(statement().executeQuery(sql),
                                             ownReference());
        setCurrentResultSet( res );
        return res;
    }

    public int executeUpdate(String sql) throws SQLException {
        return statement().executeUpdate(sql);
    }

    /**
     * Returns the connection passed at construction, read from the weak reference, not the driver
     * statement's own connection.
     */
    public Connection getConnection() throws SQLException {
        return (Connection) this.connRef.get();
    }

    public int getFetchSize() throws SQLException {
        return statement().getFetchSize();
    }

    public int getFetchDirection() throws SQLException {
        return statement().getFetchDirection();
    }

    public int getMaxFieldSize() throws SQLException {
        return statement().getMaxFieldSize();
    }

    public int getMaxRows() throws SQLException {
        return statement().getMaxRows();
    }

    /**
     * Moves the driver on to its next result without touching current; the next getResultSet call
     * wraps the new result and closes the old wrapper.
     */
    public boolean getMoreResults() throws SQLException {
        return statement().getMoreResults();
    }

    public int getQueryTimeout() throws SQLException {
        return statement().getQueryTimeout();
    }

    public int getResultSetConcurrency() throws SQLException {
        return statement().getResultSetConcurrency();
    }

    public ResultSet getResultSet() throws SQLException {
        ResultSet raw = statement().getResultSet();
        // 結果が更新件数などでResultSetが無い場合はnullを返す
        if (raw == null) {
            return null;
        }
        // ownReference() holds this wrapper, which implements Statement and so passes the
        // ResultSetWrapper constructor's check.
        ResultSet res = new ResultSetWrapper(raw, 
                                             ownReference());
        setCurrentResultSet( res );
        return res;
    }

    public int getUpdateCount() throws SQLException {
        return statement().getUpdateCount();
    }

    public int getResultSetType() throws SQLException {
        return statement().getResultSetType();
    }

    public SQLWarning getWarnings() throws SQLException {
        return statement().getWarnings();
    }
    
    public void setCursorName(String name) throws SQLException {
        statement().setCursorName(name);
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        statement().setEscapeProcessing(enable);
    }

    public void setFetchDirection(int direction) throws SQLException {
        statement().setFetchDirection(direction);
    }

    public void setFetchSize(int rows) throws SQLException { 
        statement().setFetchSize(rows);
    }

    public void setMaxFieldSize(int max) throws SQLException {
        statement().setMaxFieldSize(max);
    }

    public void setMaxRows(int max) throws SQLException {
        statement().setMaxRows(max);
    }
    
    public void setQueryTimeout(int seconds) throws SQLException {
        statement().setQueryTimeout(seconds);
    }   
}
