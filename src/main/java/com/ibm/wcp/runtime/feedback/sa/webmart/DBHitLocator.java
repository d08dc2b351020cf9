package com.ibm.wcp.runtime.feedback.sa.webmart;

import com.ibm.wcp.runtime.feedback.sa.logging.Logger;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Inserts hits into HIT_FACTS in one batch, for a DBSessionLocator in batched mode: for each hit
 * the caller sets its time, the session locator readies it with preProcess, gives it its session
 * ID and adds it to the batch; execute then inserts the batch. It does not commit: the caller gives
 * both commands one connection and commits it.
 */
public class DBHitLocator
        extends DBSQLCmdImpl {
    private static Logger mLogger = new Logger("com.ibm.wcp.runtime.feedback.sa.webmart.DBHitLocator","WebMart");

    private long mHitTime = 0;
    private HitTimestampObj mTimeObj = null;
    private long mSessionID = 0;
    private PreparedStatement mInsert = null;

    /**
     * @param  millis  the time of the next hit, in milliseconds since 1970-01-01 GMT.
     */
    public void setHitTime(long millis) {
        mHitTime = millis;
    }

    /**
     * Readies the hit: its time object and, for the first hit of a batch, the insert statement.
     */
    public void preProcess()
            throws DBSQLCmdException, SQLException {
        mTimeObj = new HitTimestampObj(mHitTime);
        if (mInsert == null) {
            mInsert = getConnection().prepareStatement("INSERT INTO "
                    + getDataSource().getSchema() + ".HIT_FACTS (SESSION_ID, HITTIMESTMP) VALUES (?, ?)");
        }
    }

    public HitTimestampObj getHitTimeStamp() {
        return mTimeObj;
    }

    public void setSessionID(long id) {
        mSessionID = id;
    }

    /**
     * Adds the readied hit, with its session ID, to the batch.
     */
    public void addBatch()
            throws SQLException {
        mInsert.setLong(1, mSessionID);
        mInsert.setTimestamp(2, mTimeObj.getTimestamp());
        mInsert.addBatch();
    }

    /**
     * Inserts the batched hits.
     */
    public void execute()
            throws DBSQLCmdException {
        if (mInsert == null) {
            return;
        }

        try {
            mInsert.executeBatch();
        } catch (SQLException e) {
            if (mLogger.isDebugEnabled()) {
                mLogger.debug("DBHitLocator.execute() - exception " + e.toString(), e);
            }
            throw new DBSQLCmdException(e.toString());
        } finally {
            try {
                mInsert.close();
            } catch (SQLException eat) {}
            mInsert = null;
        }
    }
}
