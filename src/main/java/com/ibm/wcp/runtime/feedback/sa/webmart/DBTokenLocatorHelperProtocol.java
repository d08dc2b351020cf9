package com.ibm.wcp.runtime.feedback.sa.webmart;

/**
 * Locates tokens in PROTOCOLS: a token holds the values of NAME.
 */
public abstract class DBTokenLocatorHelperProtocol
        extends DBTokenLocatorHelper {
    protected DBTokenLocatorHelperProtocol() {
        super("PROTOCOLS", "NAME");
    }
}
