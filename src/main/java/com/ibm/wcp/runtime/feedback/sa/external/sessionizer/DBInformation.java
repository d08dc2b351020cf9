package com.ibm.wcp.runtime.feedback.sa.external.sessionizer;

/**
 * The database that a session search object may read: its JDBC URL, driver, schema and user.
 */
public class DBInformation {
    public String url = null;
    public String driver = null;
    public String schema = null;
    public String userID = null;
    public String password = null;
}
