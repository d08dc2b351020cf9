/*
 * Supplies the SQL used to store cookie values as names in the SESSIONID table of the configured
 * schema and to read back the identity generated for the new row. It overrides hooks of
 * DBTokenLocatorHelperCookie: insertSQL builds the insert, getIDStmt gives the identity query, and
 * getLatestID runs it. IDENTITY_VAL_LOCAL() returns the identity most recently generated on the
 * same connection, so getLatestID is only meaningful after an insert made on that connection.
 */
package com.ibm.wcp.runtime.feedback.sa.webmart;

import com.ibm.wcp.runtime.feedback.sa.logging.Logger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Helper class for inserting/looking up cookies from the datamart
 */

public class DBTokenLocatorHelperCookieCS extends DBTokenLocatorHelperCookie
{
 /**
  * Table and column tail; insertSQL passes it to format after "INSERT INTO " and the schema name.
  */
 private static final String INSERT_SQL = "SESSIONID (NAME) VALUES (?)";
    /**
     * DB2 query returning the identity last generated on this connection.
     */
    private static final String GET_ID_SQL = "VALUES IDENTITY_VAL_LOCAL()";
    
    // classname for trace messages
    private static String CLASSNAME = null;

    // method names for tracing
    private static final String METHOD_CTOR = "DBTokenLocatorHelperCookieCS";
    private static final String METHOD_INSERT_SQL = "insertSQL";
    private static final String METHOD_GET_ID_STMT = "getIDStmt";
    private static final String METHOD_GET_LATEST_ID = "getLatestID";

	/** Logging support */
	private static final Logger logger = new Logger(DBTokenLocatorHelperCookieCS.class.getName(),"WebMart");    
    
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor" 
                + "\n"
                + "\n"
                + "5724-B88"
                + "\n"
                + "\n" 
                + "\u00a9 Copyright Example Vendor  2001, 2002";       

	/**
	 * Constructor
	 */
	public DBTokenLocatorHelperCookieCS()
	{
		super();

		// get the classname for tracing
        if (CLASSNAME == null)
        {
            // The static name is set once, by the first instance constructed, from its runtime
            // class.
            CLASSNAME = getClass().getName();
        }

		// Entry and exit are traced together because the constructor does no other work.
		if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.ENTRY))
		{
			com.ibm.wcm.utils.Logger.traceEntry(
				CLASSNAME, 
				METHOD_CTOR);

			com.ibm.wcm.utils.Logger.traceExit(
				CLASSNAME, 
				METHOD_CTOR);
		}
	}

	/**
	 * @see com.ibm.wcp.runtime.feedback.sa.webmart.DBTokenLocatorHelperCookie#insertSQL()
	 */
	@Override
    protected String insertSQL()
	{
		if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.ENTRY))
		{
			com.ibm.wcm.utils.Logger.traceEntry(
				CLASSNAME,
				METHOD_INSERT_SQL);
		}

		// Read on every call, so setTokenLocator must have run first; DBTokenLocator.getHelper
		// does that.
		String schema =  getTokenLocator().getDataSource().getSchema();

		String insert_sql = format("INSERT INTO ", schema, INSERT_SQL);

		if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.EXIT))
		{
			com.ibm.wcm.utils.Logger.traceExit(
				CLASSNAME, 
				METHOD_INSERT_SQL,
				insert_sql);
		}

		return insert_sql;
	}
	 
    /**
     * The insert binds only NAME, so there is no batch id to set.
     */
    protected void setBatchId(PreparedStatement stmt, long batchID) throws java.sql.SQLException
	{
	}
 
	/**
	 * @see com.ibm.wcp.runtime.feedback.sa.webmart.DBTokenLocatorHelperCookie#getIDStmt()
	 */
	@Override
    protected String getIDStmt()
	{
	    if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.ENTRY))
		{
			com.ibm.wcm.utils.Logger.traceEntry(
				CLASSNAME,
				METHOD_GET_ID_STMT);
		}
	    
	    // mID is inherited; it is filled only when still null, so a value already set is kept.
	    if (mID == null) {
			mID = GET_ID_SQL;
	    }

	    if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.EXIT))
		{
			com.ibm.wcm.utils.Logger.traceExit(
				CLASSNAME, 
				METHOD_GET_ID_STMT,
				mID);
		}

	    return mID;
	}
	
	/**
	 * @see com.ibm.wcp.runtime.feedback.sa.webmart.DBTokenLocatorHelperCookie#getLatestID()
	 */
	@Override
    protected long getLatestID() throws java.sql.SQLException
	{
		if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.ENTRY))
		{
			com.ibm.wcm.utils.Logger.traceEntry(
				CLASSNAME,
				METHOD_GET_LATEST_ID);
		}

		// Stays 0 when the query yields no result set or no row.
		long id = 0;
		// Prepared on the helper's own connection, which must be the one the insert used for the
		// identity to belong to it.
		PreparedStatement stmt = getConnection().prepareStatement(getIDStmt());
		ResultSet rs = null;
		try
		{
			if (stmt.execute())
			{
				rs = stmt.getResultSet();
				if (rs.next()) {
					id = rs.getLong(1);
				} 
			}		
		}
		finally
		{
			// rs is null when execute returned false; the empty catches absorb that and any close
			// failure, so only errors from preparing, executing or reading propagate.
			try {
				rs.close();
			} catch (Exception e) {}
			try {
				stmt.close();
			} catch (Exception e) {}
		}
		
		if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.EXIT))
		{
			com.ibm.wcm.utils.Logger.traceExit(
				CLASSNAME, 
				METHOD_GET_LATEST_ID,
				Long.valueOf(id));
		}

		return id;
	}
	
}
