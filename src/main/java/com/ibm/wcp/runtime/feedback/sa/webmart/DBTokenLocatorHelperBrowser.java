package com.ibm.wcp.runtime.feedback.sa.webmart;

/**
 * Locates tokens in BROWSERS: a token holds the values of NAME.
 */
public abstract class DBTokenLocatorHelperBrowser
        extends DBTokenLocatorHelper {
    protected DBTokenLocatorHelperBrowser() {
        super("BROWSERS", "NAME");
    }
}
