/*
 * Decides whether a hit belongs to an existing session or starts a new one, then has a
 * database-specific helper write the session row. execute gets the helper, takes a connection and
 * asks the session search object for an existing session unless a session ID was preset. It then
 * calls doUpdate or doNew on the helper. In batched mode a hit locator is preprocessed first and
 * afterwards receives the session ID and adds its batch, and committing is left to the caller.
 * resetNeededFields clears per-run state so the command can be reused, but it keeps the helper and
 * the batched flag.
 */
package com.ibm.wcp.runtime.feedback.sa.webmart;

import com.ibm.wcp.runtime.feedback.sa.external.sessionizer.DBInformation;
import com.ibm.wcp.runtime.feedback.sa.external.sessionizer.WsaSessionSearchInterface;
import com.ibm.wcp.runtime.feedback.sa.logging.Logger;

import java.sql.Connection;
import java.util.Vector;

public class DBSessionLocator
        extends DBSQLCmdImpl {
    private static Logger mLogger = new Logger("com.ibm.wcp.runtime.feedback.sa.webmart.DBSessionLocator","WebMart");
    /**
     * Zero means no session is known yet, so execute runs the session search; any other value
     * skips the search and updates that session.
     */
    long mSessionID = 0;
    long mHitID = 0;
    int mHitType = 0;
    byte[] mSessionIdentifier = null;
    Vector mTokens = null;
    private boolean mHitCorrelated = false;
    /**
     * When true, execute neither commits nor skips the hit locator steps; the value is copied to
     * the helper by getHelper, setBatched and resetHelper.
     */
    protected boolean batched = false;
    DBHitLocator mHitLocator = null;
    /**
     * Assigned by execute and not cleared by resetNeededFields, so later runs reuse the same
     * helper after resetting it.
     */
    DBSessionLocatorHelper mHelper = null;
    HitTimestampObj mTimeObj = null;
    WsaSessionSearchInterface mSessionSearchObj = null;
    int mSessionInterval = 0;
    int mSessionsAdded = 0;
    byte[] mIPAddress = null;
    byte[] mUserID = null;
    byte[] mUserAgent = null;

    /**
     * Passed to findExistingSession on every search; resetNeededFields empties its fields in place
     * rather than replacing the object.
     */
    DBInformation dbInformation = new DBInformation();
    
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * resetNeededFields.
     * This method resets all member fields necessary for a command to run including <br>
     * any references to parameters, output and data objects.
     * In this case also resets all members of the parameter.
     */
    public void resetNeededFields() {
        // The superclass clears the execution flags, including flag 8 that execute reads for the
        // session search.
        super.resetNeededFields();
        mSessionID = 0;
        mHitID = 0;
        mHitType = 0;
        mSessionIdentifier = null;
        mTokens = null;
        mHitCorrelated = false;

        mHitLocator = null;
        mTimeObj = null;
        mSessionSearchObj = null;
        mSessionInterval = 0;
        mSessionsAdded = 0;
        mIPAddress = null;
        mUserID = null;
        mUserAgent = null;

        dbInformation.url        = null;
        dbInformation.driver     = null;
        dbInformation.schema     = null;
        dbInformation.userID     = null;
        dbInformation.password   = null;
    }

    public DBHitLocator getHitLocator() {
        return mHitLocator;
    }

    public void setHitLocator(DBHitLocator locator) {
        mHitLocator = locator;
    }

    public int sessionsAdded() {
        return mSessionsAdded;
    }

    public void setSessionsAdded(int adds) {
        mSessionsAdded = adds;
    }

    public void setIP(byte[] ip) {
        mIPAddress = ip;
    }

    public byte[] getIP() {
        return mIPAddress;
    }

    public void setUserID(byte[] incoming) {
        mUserID = incoming;
    }

    public byte[] getUserID() {
        return mUserID;
    }

    public void setUserAgent(byte[] incoming) {
        mUserAgent = incoming;
    }

    public byte[] getUserAgent() {
        return mUserAgent;
    }

    public void setSessionInterval(int current) {
        mSessionInterval = current;
    }

    public int getSessionInterval() {
        return mSessionInterval;
    }

    public void setSessionLocatorObj(WsaSessionSearchInterface locatorObj) {
        mSessionSearchObj = locatorObj;
    }

    public WsaSessionSearchInterface getSessionLocatorObj() {
        return mSessionSearchObj;
    }

    public void setHitTimestamp(HitTimestampObj current) {
        mTimeObj = current;
    }

    public HitTimestampObj getHitTimestamp() {
        return mTimeObj;
    }

    public void setHitType(int hit) {
        mHitType = hit;
    }

    public int getHitType() {
        return mHitType;
    }

    public DBSessionLocatorHelper getCurrentHelper() {
        return mHelper;
    }

    /**
     * A helper kept from an earlier run is reset and reused; otherwise the factory picks one for
     * the database key from getDbKeyId, and the new helper is bound to this command. Either way
     * the current tokens and batched flag are applied before returning.
     */
    public DBSessionLocatorHelper getHelper() {
        if (mLogger.isEntryEnabled()) {
            mLogger.entry("Entry::DBSessionLocator.getHelper()");
        }

        DBSessionLocatorHelper currentHelper = null;

        if (mHelper != null) {
            currentHelper = mHelper;
            currentHelper.reset();
        } else {
            currentHelper = DBSessionLocatorHelperFactory.getDBSessionLocator(
                    getDbKeyId());
            // Returning here skips setting tokens and the batched flag; execute stores the null
            // and fails with a DBSQLCmdException.
            if (currentHelper == null) {
                // execute reports the missing helper
                return null;
            }
            currentHelper.setCmd(this);
        }

        currentHelper.setTokens(getListOfTokens());
        currentHelper.setBatched(batched);

        if (mLogger.isEntryEnabled()) {
            mLogger.exit("Exit::DBSessionLocator.getHelper()= " + currentHelper);
        }

        return currentHelper;
    }

    public void setListOfTokens(Vector theTokens) {
        mTokens = theTokens;
    }

    public Vector getListOfTokens() {
        return mTokens;
    }

    public Vector getSessions() {
        return null;
    }

    public void setSessionID(long id) {
        mSessionID = id;
    }

    public long getSessionID() {
        return mSessionID;
    }

    public void setHitID(long id) {
        mHitID = id;
    }

    public long getHitID() {
        return mHitID;
    }

    public void setSessionIdentifier(byte[] identifier) {
        mSessionIdentifier = identifier;
    }

    public byte[] getSessionIdentifier() {
        return mSessionIdentifier;
    }

    public void setHitCorrelated(boolean correlated) {
        mHitCorrelated = correlated;
    }

    public boolean wasCorrelated() {
        return mHitCorrelated;
    }

    public void execute()
            throws DBSQLCmdException {
        if (mLogger.isEntryEnabled()) {
            mLogger.entry("Entry::DBSessionLocator..execute()");
        }

        Connection connection = null;
        boolean failed = false;

        // The helper is stored before its null check below, so mHelper may hold null after this
        // line.
        mHelper = getHelper();

        // The count is cleared on every run, so sessionsAdded reports only the most recent
        // execute.
        setSessionsAdded(0);

        try {
            // In batched mode the hit locator prepares first, and its hit timestamp is copied to
            // both this command and the helper before any session lookup.
            if ((batched == true) && (mHitLocator != null)) {
                mHitLocator.preProcess();
                setHitTimestamp(mHitLocator.getHitTimeStamp());
                mHelper.setHitTimestamp(mHitLocator.getHitTimeStamp());
            }

            if (mHelper == null) {
                throw new DBSQLCmdException(
                        "DBSessionLocator.execute() - null helper object");
            }

            // getConnection returns the connection set on the command, or opens one from the data
            // source with auto-commit turned off, which is why this method commits or rolls back
            // explicitly.
            connection = getConnection();

            mHelper.setConnection(connection);

            // execution attribute flag 8 is passed on to the session search
            boolean useCallerSuppliedTZ =
                    (getExecutionAttributes() & 8L) == 8L;
            if (mLogger.isDebugEnabled()) {
                mLogger.debug(
                        "DBSessionLocator.execute() - SESSIONS: Call out to sessionization class (3 methods).  "
                                + "Upon return from class will be exit trace statement.  "
                                + "If no exit trace statement, custom class did not return.");
            }

            // A preset session ID means the hit is already tied to a session, so the search object
            // is not called or reset.
            if (mSessionID != 0) {
                // Session associated with Hit
                if (mLogger.isDebugEnabled()) {
                    mLogger.debug(
                            "DBSessionLocator.execute() - - received session ID skipping search");
                }

                mHelper.doUpdate();
                mLogger.debug(
                        "DBSessionLocator.execute() - doUpdate completed!");
            } else {
                // A found session supplies its ID and the row is updated; otherwise the identifier
                // produced by the search is kept and the helper inserts a new session.
                if (mSessionSearchObj.findExistingSession(mSessionInterval,
                        getSessionIdentifier(), mUserID, mUserAgent,
                        mIPAddress, dbInformation, getHitID(), useCallerSuppliedTZ, mHitType)) {
                    setSessionID(mSessionSearchObj.getSessionID());
                    mHelper.doUpdate();
                } else {
                    setSessionIdentifier(
                            mSessionSearchObj.getSessionIdentifier());
                    mHelper.doNew();
                }

                // Clears the search object's state after each lookup so it does not carry into the
                // next hit.
                mSessionSearchObj.reset();
            }

            if (mLogger.isDebugEnabled()) {
                mLogger.debug(
                        "DBSessionLocator.execute() - SESSIONS: Return from sessionization class");
            }

            // The session ID decided above is handed to the hit locator, and the hit is added to
            // its batch for a later runBatch.
            if ((batched == true) && (mHitLocator != null)) {
                if (mLogger.isDebugEnabled()) {
                    mLogger.debug("DBSessionLocator.execute() - adding to batch");
                }

                mHitLocator.setSessionID(getSessionID());
                mHitLocator.addBatch();
            }
        } catch (Exception e) {
            // Marks the failure so the finally block does not replace this exception with a commit
            // error.
            failed = true;

            // Rollback in this case no Hits are completely processed for ALL hits in this session
            e.printStackTrace();
            try {
                // Any error from the rollback, including a missing connection, is ignored so the
                // original exception is the one thrown.
                connection.rollback();
            } catch (Exception eat) {}

            if (mLogger.isDebugEnabled()) {
                mLogger.debug(
                        "DBSessionLocator.execute() - exception " + e.toString());
            }

            throw new DBSQLCmdException(e.toString());
        } finally {
            // Commits only in unbatched mode; batched work stays open for the caller. A commit
            // failure is thrown, unless an earlier failure is already being thrown.
            if (batched == false) {
                try {
                    // Runs in the finally block, so in unbatched mode it also runs after a failure
                    // and rollback.
                    connection.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!failed) {
                        throw new DBSQLCmdException(e.toString());
                    }
                }
            }

            if (mLogger.isEntryEnabled()) {
                mLogger.exit("Exit::DBSessionLocator.execute()");
            }
        }
    }

    /**
     * Resets a helper that already exists and applies the current batched flag again; without a
     * helper nothing happens.
     */
    public void resetHelper(boolean done) {
        if (mHelper != null) {
            mHelper.reset();
            mHelper.setBatched(batched);
        }
    }

    /**
     * Changes an existing helper at once; a helper created later gets the flag from getHelper.
     */
    public void setBatched(boolean batched) {
        this.batched = batched;

        if (mHelper != null) {
            mHelper.setBatched(this.batched);
        }
    }

    /**
     * Runs the helper's pending batch; without a helper nothing runs.
     */
    public void runBatch()
            throws Exception {
        if (mHelper != null) {
            mHelper.runBatch();
        }
    }

    /**
     * Forwards to the helper's resetBlock; without a helper nothing happens.
     */
    public void resetBlock() {
        if (mHelper != null) {
            mHelper.resetBlock();
        }
    }
}
