package com.ibm.wcp.analysis.util;

/**
 * The settings that the database layer reads. The DB platform name comes from the system property
 * wcp.dbPlatform (for instance DB2 or CLOUDSCAPE), read on every call.
 */
public class LogSettings {
    public static final String DB_PLATFORM_PROPERTY = "wcp.dbPlatform";

    private static final LogSettings INSTANCE = new LogSettings();

    public static LogSettings getInstance() {
        return INSTANCE;
    }

    /**
     * @return the configured DB platform name, or null when none is set.
     */
    public String getDBPlatform() {
        return System.getProperty(DB_PLATFORM_PROPERTY);
    }
}
