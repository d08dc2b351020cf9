package com.ibm.wcp.runtime.feedback.sa.webmart;

import com.ibm.wcp.analysis.util.LogSettings;
import com.ibm.wcp.runtime.feedback.sa.logging.Logger;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Base for SQL commands. It holds the execution flags, the data source and an optional
 * caller-supplied connection. dbKeyId and mDBUtil are static, so setting either from any command
 * changes what every command sees.
 */
public abstract class DBSQLCmdImpl
        implements DBSQLCmdInterface {
    private long pExecutionFlags;
    private DBDataSource dbSource = null;
    private Integer mDB = WebMartConstants.KEY_DB2;

    /**
     * -1 means the key is not determined yet; getDbKeyId recomputes it for as long as it stays -1.
     */
    protected static int dbKeyId = -1;

    private static DBUtilities mDBUtil = null;

    private Connection mConnection = null;
    private boolean mOwnConnection = true;
    private DBSQLCmdFactory mCmdFactory = null;

    private static Logger logger = new Logger("com.ibm.wcp.runtime.feedback.sa.webmart.DBSQLCmdImpl","WebMart");
    private static final String COPYRIGHT =
            "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, "
            + "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * DBSQLCmdImpl Default Constructor.
     */
    public DBSQLCmdImpl() {

    }

    /**
     * resetNeededFields.
     * This method resets all member fields necessary for a command to run including <br>
     * any references to parameters, output and data objects.
     */
    public void resetNeededFields() {
        // Flags only accumulate through setExecutionAttributes, and this is the only place they
        // are cleared, so a reused command keeps earlier flags until it is reset.
        pExecutionFlags = 0L;
    }

    /**
     * setCmdFactory.
     * Allow the command factory to be registered with the command for command to start or stop pool.
     * @param  theCmdFactory  the factory that is giving out the command objects.
     */
    public void setCmdFactory(DBSQLCmdFactory theCmdFactory) {
        this.mCmdFactory = theCmdFactory;
    }

    /**
     * getCmdFactory.
     * Allow access to the factory that issued the command object.
     * @return DBSQLCmdFactory the command factory that is giving out the command objects.
     */
    public DBSQLCmdFactory getCmdFactory() {
        return this.mCmdFactory;
    }

    /**
     * getExecutionAttributes.
     * Returns the execution attribute flags set on this command.
     * @return long the execution attributes.
     */
    public long getExecutionAttributes() {
        return pExecutionFlags;
    }

    /**
     * setExecutionAttributes.
     * Adds execution attribute flags to this command.<br>
     * Multiple attributes can be set by calling this method more than once.
     * @param  attributes  the execution attributes.
     */
    public void setExecutionAttributes(long attributes) {
        // Flags are OR-ed in, never replaced. Setting 1 and then 8 yields 9, and no call here can
        // clear a single bit.
        this.pExecutionFlags |= attributes;
    }

    /**
     * setDataSource.
     * Specifies the configured / preset data source upon which sql statements are executed. <br>
     * @param  dataSource  the data source of the object.
     * @exception  InstantiationException  on error.
     * @exception  IllegalAccessException  on error.
     */
    public void setDataSource(DBDataSource dataSource)
            throws InstantiationException, IllegalAccessException {
        if (logger.isEntryEnabled()) {
            logger.entry(
                    "Entry::DBSQLCmdImpl.setDataSource() dataSource = " + dataSource);
        }

        // Only the first data source is kept. Later calls are ignored and do not detect the
        // database again.
        if (dbSource == null) {
            this.dbSource = dataSource;

            // jdbc driver being used
            DataSource theDriver = this.dbSource.getDataSource();

            // Without a JDBC DataSource, mDB keeps its DB2 default and the key goes back to -1, so
            // getDbKeyId falls back to its other lookups.
            if (theDriver != null) {
                mDB = DBUtilities.determineDB(theDriver);

                // The key is static, so this overwrites it for all commands.
                setDbKeyId(mDB);

                // instance of the proper DBUtilities object
                setDBUtils(DBUtilities.getInstance(getDbKeyId()));
            } else {
                // -1 makes getDbKeyId recalculate on its next call.
                setDbKeyId(-1);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(
                    "Exit::DBSQLCmdImpl.setDataSource() DB key = "
                            + getDbKeyId());
        }
    }

    public DBDataSource getDataSource() {
        return dbSource;
    }

    protected Integer getHelperSource() {
        return mDB;
    }

    /**
     * getDBUtils.
     * Access to the instance of the proper DBUtilities object specific to this data source.
     * @return DBUtilities access to database specific methods.
     */
    protected DBUtilities getDBUtils() {
        return mDBUtil;
    }

    /**
     * setDBUtils.
     * Access to the instance of the proper DBUtilities object specific to this data source.
     * @param  dbUtil  the DBUtilities object for this sub class to use.
     */
    protected void setDBUtils(DBUtilities dbUtil) {
        mDBUtil = dbUtil;
    }

    /**
     * getConnection.
     * If a connection was set on this command then it will return that connection. If a <br>
     * connection was not set on this command then a connection to a configured / preset <br>
     * data store will be returned.
     * @return Connection a jdbc connection.
     * @exception  DBSQLCmdException a database specific error occurred
     */
    public Connection getConnection()
            throws DBSQLCmdException {
        if (logger.isEntryEnabled()) {
            logger.entry("Entry::DBSQLCmdImpl.getConnection()");
        }

        Connection dbConnection = null;

        // A connection set through setConnection is returned as is, and its auto-commit mode is
        // left untouched.
        if (!needToCreateConnection()) {
            // use settings from passed object
            dbConnection = mConnection;

            if (logger.isDebugEnabled()) {
                logger.debug("getConnection() - using preset connection");
            }
        } else {
            try {
                // use settings from dataSource - Creates Connection when called
                if (logger.isDebugEnabled()) {
                    if (dbSource != null) {
                        logger.debug("DBSQLCmdImpl.getConnection() db source = "
                                + dbSource.toString());
                    }
                }

                // Without a preset connection, every call obtains a new connection from the data
                // source.
                dbConnection = dbSource.getDataSource().getConnection();

                if (dbConnection != null) {
                    try {
                        // New connections are switched to manual commit, so the caller must commit
                        // or roll back, and close them.
                        if (dbConnection.getAutoCommit()) {
                            dbConnection.setAutoCommit(false);
                        }
                    } catch (Exception e) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(
                                    "DBSQLCmdImpl.getConnection() exception "
                                            + e.toString(), e);
                        }

                        // The caller never gets this connection, so it is closed here.
                        try {
                            closeConnection(dbConnection);
                        } catch (Exception eat) {}

                        throw new DBSQLCmdException(e.toString());
                    }
                }
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(
                            "DBSQLCmdImpl.getConnection() exception "
                                    + e.toString(), e);
                }

                // Any failure, including a failed auto-commit change, surfaces as
                // DBSQLCmdException carrying only the original exception's toString text.
                throw new DBSQLCmdException(e.toString());
            }
        }

        if (logger.isEntryEnabled()) {
            logger.exit("Exit::DBSQLCmdImpl.getConnection()");
        }

        return dbConnection;
    }

    /**
     * setConnection.
     * Allow a connection to be set on this command.
     * @param  connection the database specific connection object.
     * @exception  InstantiationException  on error.
     * @exception  IllegalAccessException  on error.
     */
    public void setConnection(Connection connection)
            throws InstantiationException, IllegalAccessException {
        mConnection = connection;
    }

    /**
     * needToCreateConnection.
     * Determine if a connection must be obtained from the preset data store.
     * @return boolean if need to create a connection for this data source based on <br>
     * prior calls to setDataSource and setConnection
     *   true - need to create connection
     *   false - use preset connection
     */
    protected boolean needToCreateConnection() {
        // True only while no connection is set. Passing null to setConnection makes the command
        // use data-source connections again.
        return mConnection == null;
    }

    /**
     * closeConnection.
     * Closes the connection.
     * @param  connection  the connection object to close.
     * @exception  SQLException  on error.
     * <br>
     */
    protected void closeConnection(Connection connection)
            throws SQLException {
        // connection must be non-null. It is closed whether it came from setConnection or from
        // getConnection.
        connection.close();

        if (logger.isDebugEnabled()) {
            logger.debug("closeConnection() - actual close");
        }
    }

    /**
     * Resolution order is the cached static key, then the configured DB platform name, then the
     * data source's driver. The fallback 0 is returned without being stored, so the lookup repeats
     * on later calls.
     */
    public int getDbKeyId() {
        if (dbKeyId == -1) {
            if (logger.isDebugEnabled()) {
                logger.debug("getDbKeyId() value was -1 recalculate");
            }

            String jdbcDriverName = LogSettings.getInstance()
                    .getDBPlatform();
            if ((jdbcDriverName != null) && ((jdbcDriverName.length() > 0))) {
                if (logger.isDebugEnabled()) {
                    logger.debug("getDbKeyId() retrieved from logsettings "
                            + jdbcDriverName);
                }

                // try to use the configured DB platform name to
                // determine which database is being used
                String driverKey = jdbcDriverName.toUpperCase();
                // The lookup uses the upper-cased name, so "db2" and "DB2" map alike. An unknown
                // name leaves the key at -1.
                Integer dbID = ((Integer) (WebMartConstants.DRIVERS_TO_DB
                        .get(driverKey)));
                if (dbID != null) {
                    dbKeyId = dbID.intValue();
                }
            }

            // we still havent found the DB so...
            if (dbKeyId == -1) {
                if (logger.isDebugEnabled()) {
                    logger.debug("getDbKeyId() retrieve using the datasource");
                }

                DBDataSource dataSource = getDataSource();
                if (dataSource != null) {
                    DataSource theDriver = dataSource.getDataSource(); // jdbc driver being used
                    if (theDriver != null) {
                        Integer dbDefine = DBUtilities.determineDB(theDriver);
                        if (dbDefine != null) {
                            dbKeyId = dbDefine.intValue();
                        }
                    }
                }
            }

            if (dbKeyId == -1) {
                if (logger.isEntryEnabled()) {
                    logger.exit(
                            "Exit:DBSQLCmdImpl.getDbKeyId() "
                                    + "defaulting to 0");
                }
                // 0 is returned here, but dbKeyId stays -1.
                return 0;
            }
        }

        if (logger.isEntryEnabled()) {
            logger.exit(
                    "Exit:DBSQLCmdImpl.getDbKeyId() returning " + dbKeyId);
        }

        return dbKeyId;
    }

    protected static void setDbKeyId(int databaseKey) {
        if (logger.isEntryEnabled()) {
            logger.entry("setDbKeyId passed " + databaseKey);
        }

        dbKeyId = databaseKey;
    }

    /**
     * execute.
     * Runs<br>
     * Each sub-class must implement this method to the specific implementation of each <br>
     * sql command.
     * @link com.ibm.wcp.runtime.feedback.sa.webmart.DBSQLCmdInterface#execute()
     * @exception  DBSQLCmdException database specific error occurred.
     */
    public abstract void execute()
            throws DBSQLCmdException;
}
