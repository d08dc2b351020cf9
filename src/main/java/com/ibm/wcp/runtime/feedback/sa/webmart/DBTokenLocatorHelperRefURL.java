package com.ibm.wcp.runtime.feedback.sa.webmart;

/**
 * Locates tokens in REFERRERURL: a token holds the values of NAME.
 */
public abstract class DBTokenLocatorHelperRefURL
        extends DBTokenLocatorHelper {
    protected DBTokenLocatorHelperRefURL() {
        super("REFERRERURL", "NAME");
    }
}
