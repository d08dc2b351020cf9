/*
 * Drives DBSessionLocator hit by hit, as a loader would, against a fresh data mart. Each hit first
 * gets its own HIT_FACTS row, then the command is readied and executed, and the row is checked to
 * carry the session ID the command gives back. The tests cover opening and joining sessions,
 * sessions forced by the caller, failed commits, a key with no helper, and batched runs whose
 * session updates wait for runBatch.
 */
package com.ibm.wcp.runtime.feedback.sa.webmart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.ibm.wcp.analysis.util.LogSettings;
import com.ibm.wcp.runtime.feedback.sa.datacollection.idmapper.WsaSessionSearchDefaultImpl;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;

public class DBSessionLocatorTest extends DataMartTestCase {
    /**
     * Session interval handed to the command; a hit 60,000 ms after the first joins its session,
     * while one 2000 * 1800 = 3,600,000 ms later does not.
     */
    static final int INTERVAL = 1800;
    /**
     * T's GMT date key is the 20260102 and its time-of-day key the 3 * 100 + 4 = 304 that the
     * first test expects.
     */
    static final long T = Instant.parse("2026-01-02T03:04:00Z").toEpochMilli();

    DBSessionLocator sessions;
    WsaSessionSearchDefaultImpl search;
    /**
     * The token IDs are set in createCommand to 11 and 22, so the session row can be checked to
     * carry them as USERAGENT_ID and REFERRER_ID.
     */
    DBToken agent = new DBToken(WebMartConstants.TOKEN_USERAGENT, "Mozilla/5.0", null, null);
    DBToken referrer = new DBToken(WebMartConstants.TOKEN_REFERRER, 1L, 2L);

    @Before
    public void createCommand() throws Exception {
        sessions = command(new DBSessionLocator());
        search = new WsaSessionSearchDefaultImpl();
        // The search and the command point at each other: here the search gets the command, and
        // ready hands the search to the command.
        search.setSessionLocator(sessions);
        agent.setID(11);
        referrer.setID(22);
    }

    /**
     * Readies the command for one hit of the visitor, as a loader does.
     */
    void ready(long time, String visitor) {
        // One command serves every hit of a test, so its per-hit fields are reset before the new
        // ones are set.
        sessions.resetNeededFields();
        sessions.setSessionLocatorObj(search);
        sessions.setSessionInterval(INTERVAL);
        sessions.setIP(visitor.getBytes(StandardCharsets.UTF_8));
        sessions.setUserID("user".getBytes(StandardCharsets.UTF_8));
        sessions.setUserAgent("Mozilla/5.0".getBytes(StandardCharsets.UTF_8));
        sessions.setHitTimestamp(new HitTimestampObj(time));
        sessions.setListOfTokens(new Vector(Arrays.asList(agent, referrer)));
    }

    /**
     * Runs one hit and checks that its HIT_FACTS row is tied to the session it got.
     * @return the session ID.
     */
    long hit(long time, String visitor, Consumer<DBSessionLocator> more) throws Exception {
        long hitID = insertHit(time);
        ready(time, visitor);
        sessions.setHitID(hitID);
        // Runs after ready, so a test can override what ready set, such as clearing the search.
        more.accept(sessions);
        sessions.execute();
        assertEquals(sessions.getSessionID(), queryLong("SELECT SESSION_ID FROM APP.HIT_FACTS WHERE ID = ?", hitID));
        return sessions.getSessionID();
    }

    long hit(long time, String visitor) throws Exception {
        return hit(time, visitor, cmd -> { });
    }

    long hits(long session) throws Exception {
        return queryLong("SELECT HITS FROM APP.SESSION_FACTS WHERE ID = ?", session);
    }

    @Test
    public void firstHitOpensASessionAndALaterHitJoinsIt() throws Exception {
        long session = hit(T, "visitor-a");
        assertEquals(1, sessions.sessionsAdded());

        try (PreparedStatement stmt = connection.prepareStatement("SELECT * FROM APP.SESSION_FACTS WHERE ID = ?")) {
            stmt.setLong(1, session);
            ResultSet row = stmt.executeQuery();
            row.next();
            DateTimeFormatter local = DateTimeFormatter.ofPattern("yyyyMMdd HHmm").withZone(ZoneId.systemDefault());
            // Local keys follow the JVM's default zone, so they are matched against a formatter in
            // that zone; %04d pads a time key like 304 to 0304.
            assertEquals(local.format(Instant.ofEpochMilli(T)), row.getInt("LOCALDATE_ID") + " " + String.format("%04d", row.getInt("LOCALTIMEOFDAY_ID")));
            assertEquals(20260102, row.getInt("GMTDATE_ID"));
            assertEquals(304, row.getInt("GMTTIMEOFDAY_ID"));
            assertEquals(11, row.getLong("USERAGENT_ID"));
            assertEquals(22, row.getLong("REFERRER_ID"));
            // NETWORK_ID is left NULL: getLong gives 0 and wasNull is true.
            assertEquals(0, row.getLong("NETWORK_ID"));
            assertEquals(true, row.wasNull());
            assertEquals(new Timestamp(T), row.getTimestamp("FIRSTHITTIMESTMP"));
            assertEquals(1, row.getInt("HITS"));
            assertArrayEquals(sessions.getSessionIdentifier(), row.getBytes("SESSIONIDENTIFIER"));
            // With no identifier from the caller, the command makes a 17-byte one and reports it
            // through getSessionIdentifier.
            assertEquals(17, row.getBytes("SESSIONIDENTIFIER").length);
        }

        // A hit one minute later from the same visitor joins the session: no session is added and
        // HITS goes to 2.
        assertEquals(session, hit(T + 60000, "visitor-a"));
        assertEquals(0, sessions.sessionsAdded());
        assertEquals(2, hits(session));
        assertEquals(1, count("SESSION_FACTS"));
    }

    @Test
    public void hitsThatOpenANewSession() throws Exception {
        long now = System.currentTimeMillis();
        long first = hit(now, "visitor-a");
        // 3,600,000 ms after the first hit, the same visitor gets a new session.
        assertNotEquals(first, hit(now + 2000L * INTERVAL, "visitor-a"));
        assertEquals(1, sessions.sessionsAdded());

        String[] visitors = {"visitor-b", "visitor-c", "visitor-d", "visitor-e"};
        // Each hit type, and type 0 with execution attributes 8, is expected to make the next hit
        // of the same visitor, one second later, open a session of its own.
        int[] hitTypes = {2, 4, 16, 0};
        for (int i = 0; i < visitors.length; i++) {
            long session = hit(T, visitors[i]);
            final int hitType = hitTypes[i];
            long next = hit(T + 1000, visitors[i], cmd -> {
                cmd.setHitType(hitType);
                if (hitType == 0) {
                    cmd.setExecutionAttributes(8);
                }
            });
            assertNotEquals(session, next);
            assertEquals(1, sessions.sessionsAdded());
        }
        // A different visitor at the same time as the first hit gets a session of its own.
        assertNotEquals(first, hit(now, "visitor-f"));
    }

    @Test
    public void givenSessionIsUpdatedWithoutASearch() throws Exception {
        long session = hit(T, "visitor-a");
        // With no search and a given session ID, the hit is put in that session whoever the
        // visitor is, and HITS goes to 2.
        assertEquals(session, hit(T + 1000, "visitor-b", cmd -> {
            cmd.setSessionLocatorObj(null);
            cmd.setSessionID(session);
        }));
        assertEquals(2, hits(session));

        // A correlated hit is tied to the session but not counted, so HITS stays at 2.
        assertEquals(session, hit(T + 2000, "visitor-b", cmd -> {
            cmd.setSessionLocatorObj(null);
            cmd.setSessionID(session);
            cmd.setHitCorrelated(true);
        }));
        assertEquals(2, hits(session));
    }

    @Test
    public void callerGivenIdentifierFindsItsSession() throws Exception {
        byte[] cookie = "cookie-1".getBytes(StandardCharsets.UTF_8);
        // A caller's identifier is kept as the session's; another visitor with the same identifier
        // joins, while the first visitor with a different one gets a new session.
        long session = hit(T, "visitor-a", cmd -> cmd.setSessionIdentifier(cookie));
        assertArrayEquals(cookie, sessions.getSessionIdentifier());
        assertEquals(session, hit(T + 1000, "visitor-b", cmd -> cmd.setSessionIdentifier(cookie)));
        assertNotEquals(session, hit(T + 2000, "visitor-a",
                cmd -> cmd.setSessionIdentifier("cookie-2".getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void failedCommitFailsTheHit() throws Exception {
        Connection database = connection;
        // Every call but commit goes to the real connection; the failed commit must surface as
        // DBSQLCmdException rather than be swallowed.
        sessions.setConnection((Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Connection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("commit")) {
                        throw new SQLException("commit failed");
                    }
                    return method.invoke(database, args);
                }));
        try {
            hit(T, "visitor-a");
            fail("the session was not committed");
        } catch (DBSQLCmdException expected) {
        }
    }

    @Test
    public void keyWithoutHelperFails() throws Exception {
        System.setProperty(LogSettings.DB_PLATFORM_PROPERTY, "DB2");
        // With the key reset, the DB2 setting gives KEY_DB2, for which the factory has no helper,
        // so execute fails.
        DBSQLCmdImpl.setDbKeyId(-1);
        DBSessionLocator cmd = new DBSessionLocator();
        cmd.setConnection(connection);
        try {
            cmd.execute();
            fail("no helper for DB2");
        } catch (DBSQLCmdException expected) {
        }
    }

    @Test
    public void batchedHitsGetTheirSessionsWhenTheBatchRuns() throws Exception {
        DBHitLocator hitLocator = command(new DBHitLocator());
        sessions.setBatched(true);
        String[] visitors = {"visitor-a", "visitor-b", "visitor-a"};
        long[] sessionIDs = new long[visitors.length];
        for (int i = 0; i < visitors.length; i++) {
            // the hit locator gives the time of the hit
            ready(0, visitors[i]);
            hitLocator.setHitTime(T + i * 1000);
            sessions.setHitLocator(hitLocator);
            sessions.execute();
            sessionIDs[i] = sessions.getSessionID();
        }
        // While batched, no HIT_FACTS row is written, yet each execute already returns a session
        // ID, and the third hit, visitor-a again two seconds later, reuses the first one's.
        assertEquals(0, count("HIT_FACTS"));

        // The session batch runs before the hit locator writes the hits, and then the test
        // commits; afterwards visitor-a's session has 2 hits, visitor-b's has 1, and each hit row
        // carries the ID its execute returned.
        sessions.runBatch();
        hitLocator.execute();
        connection.commit();
        assertEquals(sessionIDs[0], sessionIDs[2]);
        assertNotEquals(sessionIDs[0], sessionIDs[1]);
        assertEquals(2, hits(sessionIDs[0]));
        assertEquals(1, hits(sessionIDs[1]));
        assertEquals(2, count("SESSION_FACTS"));
        for (int i = 0; i < visitors.length; i++) {
            assertEquals(sessionIDs[i], queryLong("SELECT SESSION_ID FROM APP.HIT_FACTS WHERE HITTIMESTMP = ?", new Timestamp(T + i * 1000)));
        }
    }

    @Test
    public void resetBlockDropsTheBatchedUpdates() throws Exception {
        sessions.setBatched(true);
        for (int i = 0; i < 2; i++) {
            ready(T + i * 1000, "visitor-a");
            sessions.execute();
        }
        // resetBlock drops the second hit's pending update, so after runBatch the session still
        // counts only the one hit it opened with.
        sessions.resetBlock();
        sessions.runBatch();
        assertEquals(1, hits(sessions.getSessionID()));
    }
}
