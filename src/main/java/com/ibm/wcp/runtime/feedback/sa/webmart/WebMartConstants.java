package com.ibm.wcp.runtime.feedback.sa.webmart;

import java.util.HashMap;
import java.util.Map;

/**
 * DB keys, the platform and driver names that map to them, and the token types.
 */
public class WebMartConstants {
    public static final int KEY_DB2 = 0;
    public static final int KEY_CLOUDSCAPE = 5;

    /**
     * Upper-case platform or driver names to DB keys. Cloudscape lives on as Apache Derby.
     */
    public static final Map DRIVERS_TO_DB = new HashMap();

    static {
        DRIVERS_TO_DB.put("DB2", KEY_DB2);
        DRIVERS_TO_DB.put("CLOUDSCAPE", KEY_CLOUDSCAPE);
        DRIVERS_TO_DB.put("DERBY", KEY_CLOUDSCAPE);
    }

    // Token types, one a dimension table
    public static final int TOKEN_USERAGENT = 1;
    public static final int TOKEN_BROWSER = 2;
    public static final int TOKEN_COOKIE = 3;
    public static final int TOKEN_HTTPVERSION = 4;
    public static final int TOKEN_PROTOCOL = 5;
    public static final int TOKEN_RETURNCODE = 6;
    public static final int TOKEN_REFERRERHOST = 7;
    public static final int TOKEN_REFERRERURL = 8;
    public static final int TOKEN_REFERRER = 9;
}
