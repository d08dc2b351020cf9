package com.ibm.wcp.runtime.feedback.sa.webmart;

import com.ibm.wcp.runtime.feedback.sa.logging.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Finds, opens and updates the SESSION_FACTS row of one hit for its DBSessionLocator, and ties the
 * hit's HIT_FACTS row to that session. The database specific subclass gives the SQL texts. In
 * batched mode the updates wait in a batch until runBatch, and the DBHitLocator ties the hits.
 */
public abstract class DBSessionLocatorHelper {
    private static Logger logger = new Logger("com.ibm.wcp.runtime.feedback.sa.webmart.DBSessionLocatorHelper","WebMart");

    // The subclass's utilities and SQL texts, each filled in on first use.
    protected DBUtilities mDBUtil = null;
    protected String mGetId = null;
    protected String mInsert = null;
    protected String mUpdateHit = null;
    protected String mUpdateBegin = null;
    protected String mUpdateCorrelatedBegin = null;

    private DBSessionLocator mCmd = null;
    private Vector mTokens = null;
    private boolean mBatched = false;
    private HitTimestampObj mHitTimestamp = null;
    private Connection mConnection = null;
    private boolean mFound = false;

    /**
     * The batched session updates, one statement for each SQL text.
     */
    private final Map<String, PreparedStatement> mBatches = new LinkedHashMap<>();

    protected abstract String getIDSQL()
            throws InstantiationException, IllegalAccessException;

    protected abstract String getInsertSQL();

    protected abstract String getUpdateHitSQL();

    protected abstract String getUpdateBeginSQL();

    protected abstract String getUpdateCorrelatedBeginSQL();

    protected abstract String getUpdateWhereSQL();

    protected abstract void setBatchId(PreparedStatement ps, long id)
            throws SQLException;

    public void setCmd(DBSessionLocator cmd) {
        mCmd = cmd;
    }

    public DBSessionLocator getCmd() {
        return mCmd;
    }

    public void setTokens(Vector tokens) {
        mTokens = tokens;
    }

    public void setBatched(boolean batched) {
        mBatched = batched;
    }

    public boolean isBatched() {
        return mBatched;
    }

    /**
     * The time of the hit; without one the command's is used.
     */
    public void setHitTimestamp(HitTimestampObj hitTimestamp) {
        mHitTimestamp = hitTimestamp;
    }

    public void setConnection(Connection connection) {
        mConnection = connection;
    }

    /**
     * Readies the helper for the next hit. Batched updates stay until runBatch or resetBlock.
     */
    public void reset() {
        mFound = false;
        mHitTimestamp = null;
    }

    /**
     * Locks SESSION_FACTS for the rest of this transaction.
     */
    public void doLocks() throws SQLException {
        Statement stmt = mConnection.createStatement();
        try {
            stmt.execute(format("LOCK TABLE ", schema(), "SESSION_FACTS IN EXCLUSIVE MODE"));
        } finally {
            stmt.close();
        }
    }

    /**
     * Looks for the newest session with the command's session identifier that was updated within
     * the command's session interval, in seconds, before the hit. A found session's ID is set on
     * the command.
     * @param  identifierGiven  whether the caller gave the identifier. A generated one is set on
     * the command before the search, so the search reads the command's either way.
     */
    public void doSearch(boolean identifierGiven) throws SQLException {
        long since = hitTimestamp().getTimestamp().getTime() - mCmd.getSessionInterval() * 1000L;
        PreparedStatement stmt = mConnection.prepareStatement(format("SELECT ID FROM ", schema(),
                "SESSION_FACTS WHERE SESSIONIDENTIFIER = ? AND LASTUPDATED >= ? ORDER BY ID DESC"));
        try {
            stmt.setMaxRows(1);
            stmt.setBytes(1, mCmd.getSessionIdentifier());
            stmt.setTimestamp(2, new Timestamp(since));
            ResultSet rs = stmt.executeQuery();
            mFound = rs.next();
            if (mFound) {
                mCmd.setSessionID(rs.getLong(1));
            }
            rs.close();
        } finally {
            stmt.close();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("DBSessionLocatorHelper.doSearch() found = " + mFound);
        }
    }

    public boolean foundSession() {
        return mFound;
    }

    /**
     * Opens a session of one hit: sets its ID on the command and counts it as added.
     */
    public void doNew() throws Exception {
        HitTimestampObj hit = hitTimestamp();
        Timestamp time = hit.getTimestamp();
        PreparedStatement stmt = mConnection.prepareStatement(getInsertSQL());
        try {
            stmt.setInt(1, hit.getLocalDateKey());
            stmt.setInt(2, hit.getLocalTimeOfDayKey());
            stmt.setInt(3, hit.getGMTDateKey());
            stmt.setInt(4, hit.getGMTTimeOfDayKey());
            // no locator here makes the resource, network and user keys
            stmt.setNull(5, Types.BIGINT);
            stmt.setNull(6, Types.BIGINT);
            stmt.setNull(7, Types.BIGINT);
            setTokenID(stmt, 8, WebMartConstants.TOKEN_USERAGENT);
            stmt.setNull(9, Types.BIGINT);
            setTokenID(stmt, 10, WebMartConstants.TOKEN_REFERRER);
            stmt.setTimestamp(11, time);
            stmt.setTimestamp(12, time);
            stmt.setInt(13, 0);     // PAGEVIEWS
            stmt.setInt(14, 1);     // HITS
            stmt.setInt(15, 0);     // DURATION
            stmt.setInt(16, 1);     // SESSIONS
            stmt.setBytes(17, mCmd.getSessionIdentifier());
            stmt.setTimestamp(18, time);
            setBatchId(stmt, mCmd.getSessionID());
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }

        mCmd.setSessionID(queryID(getIDSQL()));
        mCmd.setSessionsAdded(1);
        if (logger.isDebugEnabled()) {
            logger.debug("DBSessionLocatorHelper.doNew() session ID = " + mCmd.getSessionID());
        }

        if (!mBatched) {
            updateHit();
        }
    }

    /**
     * Adds the hit to the command's session, or only updates the session for a correlated hit.
     */
    public void doUpdate() throws SQLException {
        String sql = (mCmd.wasCorrelated() ? getUpdateCorrelatedBeginSQL() : getUpdateBeginSQL())
                + getUpdateWhereSQL();
        if (mBatched) {
            PreparedStatement stmt = mBatches.get(sql);
            if (stmt == null) {
                stmt = mConnection.prepareStatement(sql);
                mBatches.put(sql, stmt);
            }
            stmt.setLong(1, mCmd.getSessionID());
            stmt.addBatch();
        } else {
            PreparedStatement stmt = mConnection.prepareStatement(sql);
            try {
                stmt.setLong(1, mCmd.getSessionID());
                stmt.executeUpdate();
            } finally {
                stmt.close();
            }
            updateHit();
        }
    }

    /**
     * Runs the batched session updates.
     */
    public void runBatch() throws SQLException {
        try {
            for (Iterator it = mBatches.values().iterator(); it.hasNext();) {
                ((PreparedStatement) it.next()).executeBatch();
            }
        } finally {
            resetBlock();
        }
    }

    /**
     * Drops the batched session updates that have not run.
     */
    public void resetBlock() {
        for (Iterator it = mBatches.values().iterator(); it.hasNext();) {
            try {
                ((PreparedStatement) it.next()).close();
            } catch (SQLException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("DBSessionLocatorHelper.resetBlock() exception " + e, e);
                }
            }
        }
        mBatches.clear();
    }

    /**
     * @return verb, schema and the rest of the statement: "verb schema.rest".
     */
    protected String format(String verb, String schema, String rest) {
        return verb + schema + "." + rest;
    }

    private String schema() {
        return mCmd.getDataSource().getSchema();
    }

    private HitTimestampObj hitTimestamp() {
        return (mHitTimestamp != null) ? mHitTimestamp : mCmd.getHitTimestamp();
    }

    /**
     * Binds the ID of the command's token of that type, or NULL when it has none.
     */
    private void setTokenID(PreparedStatement stmt, int index, int tokenType) throws SQLException {
        if (mTokens != null) {
            for (Iterator it = mTokens.iterator(); it.hasNext();) {
                DBToken token = (DBToken) it.next();
                if (token.getTokenType() == tokenType) {
                    stmt.setLong(index, token.getID());
                    return;
                }
            }
        }
        stmt.setNull(index, Types.BIGINT);
    }

    /**
     * Ties the command's hit to its session.
     */
    private void updateHit() throws SQLException {
        PreparedStatement stmt = mConnection.prepareStatement(getUpdateHitSQL());
        try {
            stmt.setLong(1, mCmd.getSessionID());
            stmt.setLong(2, mCmd.getHitID());
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }
    }

    private long queryID(String sql) throws SQLException {
        Statement stmt = mConnection.createStatement();
        try {
            ResultSet rs = stmt.executeQuery(sql);
            rs.next();
            return rs.getLong(1);
        } finally {
            stmt.close();
        }
    }
}
