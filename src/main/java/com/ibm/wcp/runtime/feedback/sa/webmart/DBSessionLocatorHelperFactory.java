package com.ibm.wcp.runtime.feedback.sa.webmart;

/**
 * Gives the session locator helper of a database.
 */
public class DBSessionLocatorHelperFactory {
    /**
     * @return a new helper for the DB key, or null when there is none.
     */
    public static DBSessionLocatorHelper getDBSessionLocator(int dbKey) {
        if (dbKey == WebMartConstants.KEY_CLOUDSCAPE) {
            return new DBSessionLocatorHelperCS();
        }
        return null;
    }
}
