package com.ibm.wcp.runtime.feedback.sa.webmart;

/**
 * Locates tokens in USERAGENTS: a token holds the values of NAME, PLATFORM_ID, BROWSER_ID.
 */
public abstract class DBTokenLocatorHelperAgent
        extends DBTokenLocatorHelper {
    protected DBTokenLocatorHelperAgent() {
        super("USERAGENTS", "NAME", "PLATFORM_ID", "BROWSER_ID");
    }
}
