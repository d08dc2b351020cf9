/*
 * Stand-in for another product's trace utility, which no registry serves: only the members that
 * this code calls, written on java.util.logging (the logger com.ibm.wcm.utils.Logger, at FINER).
 */
package com.ibm.wcm.utils;

import java.util.logging.Level;

public class Logger {
    public static final int ENTRY = 1;
    public static final int EXIT = 2;
    public static final int ENTRYEXIT = ENTRY | EXIT;

    private static final java.util.logging.Logger TRACE =
            java.util.logging.Logger.getLogger(Logger.class.getName());

    /**
     * Entry and exit traces are both written at FINER, so one level turns on every kind.
     */
    public static boolean isTraceEnabled(int kind) {
        return TRACE.isLoggable(Level.FINER);
    }

    public static void traceEntry(String className, String methodName) {
        TRACE.entering(className, methodName);
    }

    public static void traceExit(String className, String methodName) {
        TRACE.exiting(className, methodName);
    }

    public static void traceExit(String className, String methodName, Object result) {
        TRACE.exiting(className, methodName, result);
    }
}
