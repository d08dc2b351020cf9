package com.ibm.wcp.runtime.feedback.sa.webmart;

/**
 * Locates tokens in RETURNCODES: a token holds the values of NAME.
 */
public abstract class DBTokenLocatorHelperRC
        extends DBTokenLocatorHelper {
    protected DBTokenLocatorHelperRC() {
        super("RETURNCODES", "NAME");
    }
}
