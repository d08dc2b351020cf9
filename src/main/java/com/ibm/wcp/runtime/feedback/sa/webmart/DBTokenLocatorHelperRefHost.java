package com.ibm.wcp.runtime.feedback.sa.webmart;

/**
 * Locates tokens in REFERRERHOST: a token holds the values of ISLOCAL, NAME.
 */
public abstract class DBTokenLocatorHelperRefHost
        extends DBTokenLocatorHelper {
    protected DBTokenLocatorHelperRefHost() {
        super("REFERRERHOST", "ISLOCAL", "NAME");
    }
}
