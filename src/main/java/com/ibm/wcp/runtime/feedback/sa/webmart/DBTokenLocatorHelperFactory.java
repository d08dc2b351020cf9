package com.ibm.wcp.runtime.feedback.sa.webmart;

/**
 * Gives the token locator helper of a token type for a database.
 */
public class DBTokenLocatorHelperFactory {
    /**
     * @return a new helper of the token type for the DB key, or null when there is none.
     */
    public static DBTokenLocatorHelper getTokenLocatorHelper(int dbKey, int tokenType) {
        if (dbKey != WebMartConstants.KEY_CLOUDSCAPE) {
            return null;
        }

        switch (tokenType) {
        case WebMartConstants.TOKEN_USERAGENT:
            return new DBTokenLocatorHelperAgentCS();
        case WebMartConstants.TOKEN_BROWSER:
            return new DBTokenLocatorHelperBrowserCS();
        case WebMartConstants.TOKEN_COOKIE:
            return new DBTokenLocatorHelperCookieCS();
        case WebMartConstants.TOKEN_HTTPVERSION:
            return new DBTokenLocatorHelperHTTPCS();
        case WebMartConstants.TOKEN_PROTOCOL:
            return new DBTokenLocatorHelperProtocolCS();
        case WebMartConstants.TOKEN_RETURNCODE:
            return new DBTokenLocatorHelperRCCS();
        case WebMartConstants.TOKEN_REFERRERHOST:
            return new DBTokenLocatorHelperRefHostCS();
        case WebMartConstants.TOKEN_REFERRERURL:
            return new DBTokenLocatorHelperRefURLCS();
        case WebMartConstants.TOKEN_REFERRER:
            return new DBTokenLocatorHelperReferrerCS();
        default:
            return null;
        }
    }
}
