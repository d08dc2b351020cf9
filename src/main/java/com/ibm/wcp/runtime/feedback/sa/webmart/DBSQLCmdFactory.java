package com.ibm.wcp.runtime.feedback.sa.webmart;

/**
 * The factory that gives out command objects; a command only keeps a reference to it.
 */
public interface DBSQLCmdFactory {
}
