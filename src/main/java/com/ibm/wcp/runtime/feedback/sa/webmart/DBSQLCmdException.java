package com.ibm.wcp.runtime.feedback.sa.webmart;

/**
 * The failure of an SQL command, carrying the text of its cause.
 */
public class DBSQLCmdException
        extends Exception {
    public DBSQLCmdException(String message) {
        super(message);
    }
}
