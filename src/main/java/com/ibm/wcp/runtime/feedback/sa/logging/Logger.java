package com.ibm.wcp.runtime.feedback.sa.logging;

import java.util.logging.Level;

/**
 * Trace and debug logging of one class, handed on to java.util.logging under the class's name:
 * entry and exit at FINER, debug at FINE.
 */
public class Logger {
    private final java.util.logging.Logger mLogger;
    private final String mClassName;
    private final String mComponent;

    /**
     * @param className the class that logs, and the name of its java.util.logging logger.
     * @param component the part of the product it belongs to, written as each record's source
     *                  method.
     */
    public Logger(String className, String component) {
        mLogger = java.util.logging.Logger.getLogger(className);
        mClassName = className;
        mComponent = component;
    }

    public boolean isEntryEnabled() {
        return mLogger.isLoggable(Level.FINER);
    }

    public boolean isDebugEnabled() {
        return mLogger.isLoggable(Level.FINE);
    }

    public void entry(String message) {
        mLogger.logp(Level.FINER, mClassName, mComponent, message);
    }

    public void exit(String message) {
        mLogger.logp(Level.FINER, mClassName, mComponent, message);
    }

    public void debug(String message) {
        mLogger.logp(Level.FINE, mClassName, mComponent, message);
    }

    public void debug(String message, Throwable thrown) {
        mLogger.logp(Level.FINE, mClassName, mComponent, message, thrown);
    }
}
