package com.ibm.wcp.runtime.feedback.sa.webmart;

/**
 * Locates tokens in SESSIONID: a token holds the values of NAME.
 */
public abstract class DBTokenLocatorHelperCookie
        extends DBTokenLocatorHelper {
    protected DBTokenLocatorHelperCookie() {
        super("SESSIONID", "NAME");
    }
}
