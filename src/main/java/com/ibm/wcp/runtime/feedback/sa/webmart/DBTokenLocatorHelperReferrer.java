package com.ibm.wcp.runtime.feedback.sa.webmart;

/**
 * Locates tokens in REFERRER: a token holds the values of REFHOST_ID, REFERRERURL_ID.
 */
public abstract class DBTokenLocatorHelperReferrer
        extends DBTokenLocatorHelper {
    protected DBTokenLocatorHelperReferrer() {
        super("REFERRER", "REFHOST_ID", "REFERRERURL_ID");
    }
}
