package com.ibm.wcp.runtime.feedback.sa.webmart;

import com.ibm.wcp.runtime.feedback.sa.logging.Logger;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Session helper whose SQL relies on database-generated identity values, fetched with
 * IDENTITY_VAL_LOCAL. Each SQL text is built on first use and cached on the instance.
 */
public class DBSessionLocatorHelperCS
        extends DBSessionLocatorHelper {

    private Logger logger = new Logger("com.ibm.wcp.runtime.feedback.sa.webmart.DBSessionLocatorHelperCS","WebMart");
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n\n5724-B88\n\n\u00a9 Copyright Example Corp.  2001, 2002";

    /**
     * The leading space lets this be appended directly to the UPDATE texts, which end without a
     * WHERE clause.
     */
    private static final String UPDATE_WHERE = " WHERE ID = ?";
    /**
     * Returns the identity value most recently generated on the same connection, so it must run on
     * the insert's connection, after the insert.
     */
    private static final String GET_ID_SQL = "VALUES IDENTITY_VAL_LOCAL()";
    /**
     * Table part only; getInsertSQL adds the verb and schema. ID is omitted because the database
     * generates it, and LASTUPDATED comes from CURRENT TIMESTAMP. That leaves 18 parameters, bound
     * in column order from LOCALDATE_ID (1) to SESSIONTIMESTMP (18).
     */
    private static final String INSERT_SQL =
            "SESSION_FACTS (LASTUPDATED, LOCALDATE_ID, LOCALTIMEOFDAY_ID, GMTDATE_ID, GMTTIMEOFDAY_ID, ENTRYRESOURCE_ID, EXITRESOURCE_ID, NETWORK_ID, USERAGENT_ID, USER_ID, REFERRER_ID, FIRSTHITTIMESTMP, LASTHITTIMESTMP, PAGEVIEWS, HITS, DURATION, SESSIONS, SESSIONIDENTIFIER, SESSIONTIMESTMP) VALUES (CURRENT TIMESTAMP,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Each update adds one hit, so HITS 4 becomes 5.
     */
    private static final String UPDATE_SQL =
            "SESSION_FACTS SET LASTUPDATED = CURRENT TIMESTAMP, HITS = "
                    + "HITS+1";
    /**
     * Like UPDATE_SQL, but HITS is left unchanged.
     */
    private static final String UPDATE_CORRELATED =
            "SESSION_FACTS SET LASTUPDATED = CURRENT TIMESTAMP";

    /**
     * Parameter 1 is the session ID and parameter 2 is the hit ID.
     */
    private static final String WHERE_CLAUSE_HIT_FACTS =
            "HIT_FACTS SET SESSION_ID = ? WHERE ID = ? ";

    /**
     * Set by the first instance constructed. If a subclass instance comes first, its name is used
     * in the traces of every instance.
     */
    private static String CLASSNAME = null;
    private static final String METHOD_CTOR = "DBSessionLocatorHelperCS";
    private static final String METHOD_SET_CONNECTION = "setConnection";
    private static final String METHOD_GET_DB_UTIL = "getDBUtil";
    private static final String METHOD_GET_ID_SQL = "getIDSQL";
    private static final String METHOD_GET_INSERT_SQL = "getInsertSQL";
    private static final String METHOD_GET_UPDATE_HIT_SQL = "getUpdateHitSQL";
    private static final String METHOD_GET_UPDATE_BEGIN_SQL =
            "getUpdateBeginSQL";
    private static final String METHOD_GET_UPDATE_CORRELATED_BEGIN_SQL =
            "getUpdateCorrelatedBeginSQL";

    public DBSessionLocatorHelperCS() {
        super();

        if (CLASSNAME == null) {
            CLASSNAME = getClass().getName();
        }

        // TRACE
        if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.ENTRYEXIT)) {
            com.ibm.wcm.utils.Logger.traceEntry(CLASSNAME, METHOD_CTOR);
            com.ibm.wcm.utils.Logger.traceExit(CLASSNAME, METHOD_CTOR);
        }
    }

    /**
     * Allows the sub-classes to dynamically build and return <br>
     * their type of proper DBUtilities class objects.
     * @return DBUtilities sub-class must return a db type specific <br>
     * DBUtilities class reference.
     * @exception  IllegalAccessException  the caller's class or one of its superclasses <br>
     * doesnot have access to the class or method being launched <br>
     * and the class or method being launched is not accessible <br>
     * from the caller's class loader.
     * @exception  InstantiationException  can not instantiate sub-class
     */
    protected DBUtilities getDBUtil()
            throws InstantiationException, IllegalAccessException {
        // TRACE
        if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.ENTRY)) {
            com.ibm.wcm.utils.Logger.traceEntry(CLASSNAME, METHOD_GET_DB_UTIL);
        }

        // mDBUtil is reused once set, so the instance is fetched only on the first call.
        if (mDBUtil == null) {
            // this helper always uses the Cloudscape utilities
            mDBUtil = DBUtilities.getInstance(WebMartConstants.KEY_CLOUDSCAPE);
        }

        // TRACE
        if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.EXIT)) {
            com.ibm.wcm.utils.Logger.traceExit(CLASSNAME, METHOD_GET_DB_UTIL);
        }

        return mDBUtil;
    }

    /**
     * Builds a db specific SQL string to get a 'generated' key.
     * @return String the sub-class returns the db specific key generator.
     * @exception  InstantiationException  can not instantiate sub-class
     * @exception  IllegalAccessException  the caller's class or one of its superclasses <br>
     * doesnot have access to the class or method being launched <br>
     * and the class or method being launched is not accessible <br>
     * from the caller's class loader.
     */
    protected String getIDSQL()
            throws InstantiationException, IllegalAccessException {
        // TRACE
        if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.ENTRY)) {
            com.ibm.wcm.utils.Logger.traceEntry(CLASSNAME, METHOD_GET_ID_SQL);
        }

        if (mGetId == null) {
            mGetId = GET_ID_SQL;
        }

        // TRACE
        if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.EXIT)) {
            com.ibm.wcm.utils.Logger.traceExit(CLASSNAME, METHOD_GET_ID_SQL, mGetId);
        }

        return mGetId;
    }

    protected String getInsertSQL() {
        // TRACE
        if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.ENTRY)) {
            com.ibm.wcm.utils.Logger.traceEntry(CLASSNAME, METHOD_GET_INSERT_SQL);
        }

        // Built on first use and then reused. The schema is read only at that point, so a later
        // change of the command's data source does not alter the cached text. getCmd() must
        // already be set.
        if (mInsert == null) {
            mInsert = format("INSERT INTO ",
                    getCmd().getDataSource().getSchema(), INSERT_SQL);
        }

        // TRACE
        if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.EXIT)) {
            com.ibm.wcm.utils.Logger.traceExit(CLASSNAME, METHOD_GET_INSERT_SQL, mInsert);
        }

        return mInsert;
    }

    protected String getUpdateHitSQL() {
        // TRACE
        if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.ENTRY)) {
            com.ibm.wcm.utils.Logger.traceEntry(CLASSNAME, METHOD_GET_UPDATE_HIT_SQL);
        }

        // Same lazy build as getInsertSQL, combined with the UPDATE verb and the schema.
        if (mUpdateHit == null) {
            mUpdateHit = format("UPDATE ",
                    getCmd().getDataSource().getSchema(), WHERE_CLAUSE_HIT_FACTS);
        }

        // TRACE
        if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.EXIT)) {
            com.ibm.wcm.utils.Logger.traceExit(CLASSNAME, METHOD_GET_UPDATE_HIT_SQL, mUpdateHit);
        }

        return mUpdateHit;
    }

    protected String getUpdateBeginSQL() {
        // TRACE
        if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.ENTRY)) {
            com.ibm.wcm.utils.Logger.traceEntry(CLASSNAME, METHOD_GET_UPDATE_BEGIN_SQL);
        }

        // Lazily built once; the WHERE clause comes separately from getUpdateWhereSQL.
        if (mUpdateBegin == null) {
            mUpdateBegin = format("UPDATE ",
                    getCmd().getDataSource().getSchema(), UPDATE_SQL);
        }

        // TRACE
        if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.EXIT)) {
            com.ibm.wcm.utils.Logger.traceExit(CLASSNAME, METHOD_GET_UPDATE_BEGIN_SQL,
                    mUpdateBegin);
        }

        return mUpdateBegin;
    }

    protected String getUpdateCorrelatedBeginSQL() {
        // TRACE
        if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.ENTRY)) {
            com.ibm.wcm.utils.Logger.traceEntry(CLASSNAME, METHOD_GET_UPDATE_CORRELATED_BEGIN_SQL);
        }

        // Lazily built once, like getUpdateBeginSQL.
        if (mUpdateCorrelatedBegin == null) {
            mUpdateCorrelatedBegin =
                    format("UPDATE ", getCmd().getDataSource().getSchema(),
                    UPDATE_CORRELATED);
        }

        // TRACE
        if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.EXIT)) {
            com.ibm.wcm.utils.Logger.traceExit(CLASSNAME, METHOD_GET_UPDATE_CORRELATED_BEGIN_SQL,
                    mUpdateCorrelatedBegin);
        }

        return mUpdateCorrelatedBegin;
    }

    protected String getUpdateWhereSQL() {
        // A shared constant that is not schema-qualified; it is the same for every instance.
        return UPDATE_WHERE;
    }

    /**
     * ps is left untouched, so no ID parameter is bound for this database.
     */
    protected void setBatchId(PreparedStatement ps, long id)
            throws SQLException {
        // do nothing, database has built in ID mechanism
    }
}
