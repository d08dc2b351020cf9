package com.ibm.wcp.runtime.feedback.sa.webmart;

import com.ibm.wcp.runtime.feedback.sa.logging.Logger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Helper for the REFERRERURL table; the key of each new row is read back from its identity column.
 */
public class DBTokenLocatorHelperRefURLCS extends DBTokenLocatorHelperRefURL {
  
  
  
  /**
   * INSERT INTO REFERRERURL (NAME) VALUES (?)
   */ 
  private static final String INSERT_SQL = "REFERRERURL (NAME) VALUES (?)";
  
  /**
   * Statement to retrieve Identity Column identifier
   */
  private static final String GET_ID_SQL = "VALUES IDENTITY_VAL_LOCAL()";
  
  /**
   * Qualified classname for trace
   */
  private static String CLASSNAME = null;
  
  /**
   * The method name of the constructor
   */
  private static final String METHOD_CTOR = "DBTokenLocatorHelperRefURLCS";
  
  /**
   * Method name for insertSQL method calls.
   */
  private static final String METHOD_INSERT_SQL = "insertSQL";
  
  /**
   * Method name for getIDStmt method calls.
   */
  private static final String METHOD_GET_ID_STMT = "getIDStmt";
  
  /**
   * Method name for getLatestID method calls.
   */
  private static final String METHOD_GET_LATEST_ID = "getLatestID";
  
  /**
   * The logger for this class
   */
  private static final Logger logger = new Logger("com.ibm.wcp.runtime.feedback.sa.webmart.DBTokenLocatorHelperRefURLCS", "WebMart");
  
   /**
   * The copyright statement.
   */
  private static final String COPYRIGHT = 
  "Licensed Materials - Property of Acme Software\n" + 
  "\n" + 
  "5724-B88\n" + 
  "\n" + 
  "\u00A9 Copyright Acme Software  2001, 2002";
  
  
  
  public DBTokenLocatorHelperRefURLCS() {
    super();

    // CLASSNAME is static, so the first instance sets it from its runtime class and later
    // instances keep that value.
    if (CLASSNAME == null) CLASSNAME = getClass().getName();
    
    if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.ENTRY)) {
      com.ibm.wcm.utils.Logger.traceEntry(CLASSNAME, METHOD_CTOR);
      com.ibm.wcm.utils.Logger.traceExit(CLASSNAME, METHOD_CTOR);
    }
  }
  
  
  
  
  /**
   * Returns a string containing the insert SQL.
   * @return java.lang.String
   */
  protected String insertSQL() 
  {
    if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.ENTRY)) 
      com.ibm.wcm.utils.Logger.traceEntry(CLASSNAME, METHOD_INSERT_SQL);
    
    // INSERT_SQL lacks the verb and schema, so both are supplied here on each call from the
    // current data source. NAME is the only placeholder, at index 1.
    String value = format("INSERT INTO ",getTokenLocator().getDataSource().getSchema(),INSERT_SQL);
    
    if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.EXIT)) 
      com.ibm.wcm.utils.Logger.traceExit(CLASSNAME, METHOD_INSERT_SQL,value);
    
    return value;
  }
  
  
  
  
  
  /**
   * No batch identifier is set for this table.
   */
  protected void setBatchId(PreparedStatement pStatement, long batchId)
                                 throws SQLException 
  {
  }
  
  
  
  
  
  
  /**
   * Returns the statement used to perform the get active identifier
   * SQL Statement.
   * @return java.lang.String
   */
  protected String getIDStmt()
  {
    if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.ENTRY)) 
      com.ibm.wcm.utils.Logger.traceEntry(CLASSNAME, METHOD_GET_ID_STMT);
    
    // Only a null mID is filled in; a value already present is returned unchanged.
    if (mID == null) mID = GET_ID_SQL;
    
    if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.EXIT)) 
      com.ibm.wcm.utils.Logger.traceExit(CLASSNAME, METHOD_GET_ID_STMT, mID);
    
    return mID;
  }
  
  
  
  
  
  /**
   * Returns the current id from the table.
   */
  protected long getLatestID() throws SQLException
  {
    if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.ENTRY)) 
      com.ibm.wcm.utils.Logger.traceEntry(CLASSNAME, METHOD_GET_LATEST_ID);
    
    long id = 0;
    // IDENTITY_VAL_LOCAL() gives the identity value last assigned by an insert on this connection,
    // so call this on the inserting connection, after the insert.
    PreparedStatement  pStmt = getConnection().prepareStatement(getIDStmt());
    ResultSet rs = null;
    try{
      // id stays 0 when there is no result set, no row, or an SQL NULL, since getLong reads NULL
      // as 0.
      if (pStmt.execute()) {
        rs = pStmt.getResultSet();
        if (rs.next()) {
          id = rs.getLong(1);
        }
      } 
    } finally {
      // With no result set, rs is null and this close throws; the empty catch absorbs it so pStmt
      // is still closed and any SQLException from the try still propagates.
      try{
        rs.close();
      } catch(Exception ex) {}
      try{
        pStmt.close();
      } catch(Exception exx) {}
    }
    
    if (com.ibm.wcm.utils.Logger.isTraceEnabled(com.ibm.wcm.utils.Logger.EXIT)) 
      com.ibm.wcm.utils.Logger.traceExit(CLASSNAME, METHOD_GET_LATEST_ID, Long.valueOf(id));
    
    return id;
  }
  
  
}
