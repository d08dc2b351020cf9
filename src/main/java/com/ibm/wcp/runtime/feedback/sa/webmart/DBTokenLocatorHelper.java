package com.ibm.wcp.runtime.feedback.sa.webmart;

import com.ibm.wcp.runtime.feedback.sa.logging.Logger;
import com.ibm.wcp.runtime.feedback.sa.util.TokenCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Finds or inserts the row of one token in its dimension table. The subclass of each table names
 * the table and its columns; its database specific subclass gives the insert SQL and reads back
 * the generated ID. Every token found or inserted goes into the helper's cache.
 */
public abstract class DBTokenLocatorHelper {
    private static Logger logger = new Logger("com.ibm.wcp.runtime.feedback.sa.webmart.DBTokenLocatorHelper","WebMart");

    /**
     * The statement that reads back the generated ID, filled in by the subclass.
     */
    protected String mID = null;

    private final String mTable;
    private final String[] mColumns;
    private final TokenCache mCache = new TokenCache();
    private DBToken mToken = null;
    private DBTokenLocator mTokenLocator = null;
    private Connection mConnection = null;
    private boolean mBatched = false;
    private boolean mFound = false;

    /**
     * @param  table  the dimension table.
     * @param  columns  its columns in the order of the insert SQL, and of the token's values.
     */
    protected DBTokenLocatorHelper(String table, String... columns) {
        mTable = table;
        mColumns = columns;
    }

    protected abstract String insertSQL();

    protected abstract String getIDStmt();

    protected abstract long getLatestID() throws SQLException;

    protected abstract void setBatchId(PreparedStatement stmt, long batchID) throws SQLException;

    public DBToken getToken() {
        return mToken;
    }

    public void setToken(DBToken token) {
        mToken = token;
    }

    public DBTokenLocator getTokenLocator() {
        return mTokenLocator;
    }

    public void setTokenLocator(DBTokenLocator locator) {
        mTokenLocator = locator;
    }

    public Connection getConnection() {
        return mConnection;
    }

    public void setConnection(Connection connection) {
        mConnection = connection;
    }

    public void setBatched(boolean batched) {
        mBatched = batched;
    }

    public TokenCache getCache() {
        return mCache;
    }

    /**
     * Readies the helper for its next token.
     */
    public void cleanUp() {
        mFound = false;
    }

    /**
     * Locks the table for the rest of this transaction, so no other one inserts the same value.
     */
    public void doLocks() throws SQLException {
        Statement stmt = mConnection.createStatement();
        try {
            stmt.execute(format("LOCK TABLE ", schema(), mTable + " IN EXCLUSIVE MODE"));
        } finally {
            stmt.close();
        }
    }

    /**
     * Looks for the row whose columns equal the token's values; a null value matches NULL.
     */
    public void doSearch() throws SQLException {
        Object[] values = mToken.getValues();
        StringBuilder sql = new StringBuilder(mTable).append(" WHERE ");
        for (int i = 0; i < mColumns.length; i++) {
            sql.append(i == 0 ? "" : " AND ").append(mColumns[i])
                    .append(values[i] == null ? " IS NULL" : " = ?");
        }
        String search = format("SELECT ID FROM ", schema(), sql.toString());
        if (logger.isDebugEnabled()) {
            logger.debug("DBTokenLocatorHelper.doSearch() " + search + " " + mToken);
        }

        PreparedStatement stmt = mConnection.prepareStatement(search);
        try {
            int index = 1;
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    stmt.setObject(index++, values[i]);
                }
            }
            ResultSet rs = stmt.executeQuery();
            mFound = rs.next();
            if (mFound) {
                mToken.setID(rs.getLong(1));
                mCache.put(mToken);
            }
            rs.close();
        } finally {
            stmt.close();
        }
    }

    public boolean foundToken() {
        return mFound;
    }

    /**
     * Inserts the token's values and gives the token the ID of the new row.
     */
    public void doInsert() throws SQLException {
        Object[] values = mToken.getValues();
        PreparedStatement stmt = mConnection.prepareStatement(insertSQL());
        try {
            for (int i = 0; i < values.length; i++) {
                if (values[i] == null) {
                    stmt.setNull(i + 1, stmt.getParameterMetaData().getParameterType(i + 1));
                } else {
                    stmt.setObject(i + 1, values[i]);
                }
            }
            setBatchId(stmt, mToken.getID());
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }

        mToken.setID(getLatestID());
        mCache.put(mToken);
        if (logger.isDebugEnabled()) {
            logger.debug("DBTokenLocatorHelper.doInsert() inserted " + mToken);
        }
    }

    /**
     * @return verb, schema and the rest of the statement: "verb schema.rest".
     */
    protected String format(String verb, String schema, String rest) {
        return verb + schema + "." + rest;
    }

    private String schema() {
        return mTokenLocator.getDataSource().getSchema();
    }
}
