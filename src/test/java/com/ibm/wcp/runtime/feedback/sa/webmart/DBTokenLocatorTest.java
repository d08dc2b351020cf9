/*
 * Tests DBTokenLocator on a fresh data mart. Each token type is inserted once into its table and
 * then found again, nulls take part in the match, and values seen before come back from a cache.
 * Batched inserts are left uncommitted, and a key with no helpers fails.
 */
package com.ibm.wcp.runtime.feedback.sa.webmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.wcp.analysis.util.LogSettings;

import java.sql.Connection;

import org.junit.Test;

public class DBTokenLocatorTest extends DataMartTestCase {
    /**
     * Runs one token and checks two things: the count of rows the run added, with the token's text
     * as the message, and that the ID the locator reports is the one put on the token.
     */
    private long locate(DBTokenLocator locator, DBToken token, int expectedAdded) throws Exception {
        locator.setValue(token);
        locator.execute();
        assertEquals(token.toString(), expectedAdded, locator.tokensAdded());
        assertEquals(token.getID(), locator.getTokenID());
        return token.getID();
    }

    @Test
    public void eachTypeIsInsertedOnceThenFoundByANewToken() throws Exception {
        // Each row gives a token type, the table it lands in, and its values in that table's
        // column order.
        Object[][] tokens = {
            {WebMartConstants.TOKEN_USERAGENT, "USERAGENTS", new Object[] {"Mozilla/5.0", null, 3L}},
            {WebMartConstants.TOKEN_BROWSER, "BROWSERS", new Object[] {"Firefox"}},
            {WebMartConstants.TOKEN_COOKIE, "SESSIONID", new Object[] {"JSESSIONID=ab12"}},
            {WebMartConstants.TOKEN_HTTPVERSION, "HTTPVERSION", new Object[] {"HTTP/1.1"}},
            {WebMartConstants.TOKEN_PROTOCOL, "PROTOCOLS", new Object[] {"https"}},
            {WebMartConstants.TOKEN_RETURNCODE, "RETURNCODES", new Object[] {"404"}},
            {WebMartConstants.TOKEN_REFERRERHOST, "REFERRERHOST", new Object[] {1, "www.example.org"}},
            {WebMartConstants.TOKEN_REFERRERURL, "REFERRERURL", new Object[] {"http://www.example.org/a"}},
            {WebMartConstants.TOKEN_REFERRER, "REFERRER", new Object[] {4L, 5L}},
        };
        DBTokenLocator locator = command(new DBTokenLocator());
        for (Object[] type : tokens) {
            int tokenType = (Integer) type[0];
            Object[] values = (Object[]) type[2];
            long id = locate(locator, new DBToken(tokenType, values), 1);
            assertTrue(id > 0);
            // A new token with the same values adds nothing and gets the first ID, leaving one row
            // in the table.
            assertEquals(id, locate(locator, new DBToken(tokenType, values), 0));
            assertEquals(1, count((String) type[1]));
        }
    }

    @Test
    public void searchMatchesEveryColumnNullsIncluded() throws Exception {
        DBTokenLocator locator = command(new DBTokenLocator());
        long id = locate(locator, new DBToken(WebMartConstants.TOKEN_USERAGENT, "Mozilla/5.0", null, null), 1);
        // Only PLATFORM_ID differs, yet it makes a new row; the third run finds the first, so a
        // NULL column matches a null value.
        long other = locate(locator, new DBToken(WebMartConstants.TOKEN_USERAGENT, "Mozilla/5.0", 7L, null), 1);
        assertNotEquals(id, other);
        assertEquals(id, locate(locator, new DBToken(WebMartConstants.TOKEN_USERAGENT, "Mozilla/5.0", null, null), 0));
    }

    @Test
    public void tokenSetBackToAnEarlierValueComesFromTheCache() throws Exception {
        DBTokenLocator locator = command(new DBTokenLocator());
        DBToken token = new DBToken(WebMartConstants.TOKEN_BROWSER, "Firefox");
        long firefox = locate(locator, token, 1);
        token.setValues("Chrome");
        assertNotEquals(firefox, locate(locator, token, 1));

        // With a closed connection any database call would fail, so Firefox's ID can only come
        // from what the locator kept from the first run, and nothing is added.
        Connection closed = dataSource.getConnection();
        closed.close();
        locator.setConnection(closed);
        token.setValues("Firefox");
        assertEquals(firefox, locate(locator, token, 0));
    }

    @Test
    public void batchedInsertIsLeftForTheCallerToCommit() throws Exception {
        DBTokenLocator locator = command(new DBTokenLocator());
        locate(locator, new DBToken(WebMartConstants.TOKEN_PROTOCOL, "http"), 1);
        locator.setBatched(true);
        locate(locator, new DBToken(WebMartConstants.TOKEN_PROTOCOL, "https"), 1);
        // The rollback undoes only the batched https insert; the http row survives, so the
        // unbatched run committed it.
        connection.rollback();
        assertEquals(1, count("PROTOCOLS"));
    }

    @Test
    public void keyWithoutHelpersFails() {
        // Setup reset the key, so the DB2 setting decides it, and the factory gives no helpers for
        // that key.
        System.setProperty(LogSettings.DB_PLATFORM_PROPERTY, "DB2");
        DBTokenLocator locator = new DBTokenLocator();
        locator.setValue(new DBToken(WebMartConstants.TOKEN_BROWSER, "Firefox"));
        try {
            locator.execute();
            fail("no helper for DB2");
        } catch (DBSQLCmdException expected) {
        }
    }
}
