package com.ibm.wcp.runtime.feedback.sa.webmart;

/**
 * Locates tokens in HTTPVERSION: a token holds the values of NAME.
 */
public abstract class DBTokenLocatorHelperHTTP
        extends DBTokenLocatorHelper {
    protected DBTokenLocatorHelperHTTP() {
        super("HTTPVERSION", "NAME");
    }
}
