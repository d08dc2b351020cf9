package com.ibm.wcp.runtime.feedback.sa.webmart;

/**
 * An SQL command of the data mart.
 */
public interface DBSQLCmdInterface {
    /**
     * Runs the command.
     * @exception  DBSQLCmdException database specific error occurred.
     */
    void execute()
            throws DBSQLCmdException;
}
