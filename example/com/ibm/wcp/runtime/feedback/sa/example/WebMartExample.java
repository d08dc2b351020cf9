/*
 * Plays a loader against an in-memory Derby data mart built from the /webmart.sql resource. Two
 * hits one minute apart are inserted into HIT_FACTS, and each hit's new ID is read back from the
 * connection. For each hit, the dimension tokens are located, then the session locator is run with
 * that hit's ID, time and tokens. The token locator, the session locator and the hit inserts all
 * share one connection with auto-commit off, so every row lands in a single transaction. That
 * transaction is committed only after both tables are printed.
 */
package com.ibm.wcp.runtime.feedback.sa.example;

import com.ibm.wcp.runtime.feedback.sa.datacollection.idmapper.WsaSessionSearchDefaultImpl;
import com.ibm.wcp.runtime.feedback.sa.util.SAPreparedStatement;
import com.ibm.wcp.runtime.feedback.sa.webmart.DBDataSource;
import com.ibm.wcp.runtime.feedback.sa.webmart.DBSessionLocator;
import com.ibm.wcp.runtime.feedback.sa.webmart.DBToken;
import com.ibm.wcp.runtime.feedback.sa.webmart.DBTokenLocator;
import com.ibm.wcp.runtime.feedback.sa.webmart.HitTimestampObj;
import com.ibm.wcp.runtime.feedback.sa.webmart.WebMartConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Vector;

import org.apache.derby.jdbc.EmbeddedDataSource;

/**
 * Plays the loader that calls this library: two hits of one visitor go into an in-memory Derby
 * data mart made from the shipped schema, with their tokens and their session.
 */
public class WebMartExample {
    /**
     * @return the data source of a new in-memory Derby database that holds the shipped schema,
     * in the schema APP.
     */
    public static EmbeddedDataSource createDataMart(String name) throws Exception {
        EmbeddedDataSource dataSource = new EmbeddedDataSource();
        // The "memory:" prefix keeps the Derby database in memory only, and "create" makes Derby
        // create it on the first getConnection.
        dataSource.setDatabaseName("memory:" + name);
        dataSource.setCreateDatabase("create");
        try (Connection connection = dataSource.getConnection();
                Statement stmt = connection.createStatement();
                BufferedReader schema = new BufferedReader(new InputStreamReader(
                        WebMartExample.class.getResourceAsStream("/webmart.sql"), StandardCharsets.UTF_8))) {
            // Each non-blank line of the script runs as one statement, so no statement in
            // webmart.sql may span lines.
            for (String line; (line = schema.readLine()) != null;) {
                if (!line.isBlank()) {
                    stmt.execute(line);
                }
            }
        }
        return dataSource;
    }

    public static void main(String[] args) throws Exception {
        EmbeddedDataSource dataSource = createDataMart("example");
        DBDataSource source = new DBDataSource(dataSource, "APP");
        Connection connection = dataSource.getConnection();
        // With auto-commit off, the locators' inserts and the table locks their helpers take last
        // until the commit at the end of main.
        connection.setAutoCommit(false);

        DBTokenLocator tokens = new DBTokenLocator();
        tokens.setDataSource(source);
        tokens.setConnection(connection);
        DBSessionLocator sessions = new DBSessionLocator();
        sessions.setDataSource(source);
        sessions.setConnection(connection);
        WsaSessionSearchDefaultImpl search = new WsaSessionSearchDefaultImpl();
        search.setSessionLocator(sessions);

        String userAgent = "Mozilla/5.0 (X11; Linux x86_64)";
        DBToken agent = new DBToken(WebMartConstants.TOKEN_USERAGENT, userAgent, null, null);
        DBToken code = new DBToken(WebMartConstants.TOKEN_RETURNCODE, "200");
        DBToken host = new DBToken(WebMartConstants.TOKEN_REFERRERHOST, 0, "www.example.org");
        DBToken url = new DBToken(WebMartConstants.TOKEN_REFERRERURL, "http://www.example.org/news");
        DBToken referrer = new DBToken(WebMartConstants.TOKEN_REFERRER, 0L, 0L);

        String[] codes = {"200", "304"};
        long firstHit = System.currentTimeMillis();
        SAPreparedStatement insertHit = new SAPreparedStatement(connection.prepareStatement(
                "INSERT INTO APP.HIT_FACTS (HITTIMESTMP) VALUES (?)"));
        for (int i = 0; i < codes.length; i++) {
            // For example, i = 1 gives firstHit + 60000 ms, one minute after the first hit and
            // well inside the 1800-second interval set below.
            long hitTime = firstHit + i * 60000L;
            insertHit.setTimestamp(1, new Timestamp(hitTime));
            insertHit.executeUpdate();
            // close() leaves the statement open for the next hit
            insertHit.close();
            // IDENTITY_VAL_LOCAL gives the identity of the connection's latest single-row insert.
            // It must be read here, before any token insert on the same connection can replace it.
            long hitID = identity(connection);
            System.out.println("hit " + (i + 1) + ": HIT_FACTS ID " + hitID);

            // one token a dimension, given this hit's values: the same user agent comes twice
            agent.setValues(userAgent, null, null);
            // setValues puts the token's ID back to 0, so both tokens are located again for this
            // hit.
            code.setValues(codes[i]);
            locate(tokens, agent);
            locate(tokens, code);
            // The referrer's values are the IDs of host and url, so it is located after them. On
            // the second hit it is not reset and keeps the ID it got on the first hit.
            if (i == 0) {
                locate(tokens, host);
                locate(tokens, url);
                referrer.setValues(host.getID(), url.getID());
                locate(tokens, referrer);
            }

            sessions.resetNeededFields();
            sessions.setSessionLocatorObj(search);
            sessions.setSessionInterval(1800);
            // The IP is passed as the UTF-8 bytes of its dotted text.
            sessions.setIP("192.0.2.7".getBytes(StandardCharsets.UTF_8));
            sessions.setUserAgent(userAgent.getBytes(StandardCharsets.UTF_8));
            sessions.setHitID(hitID);
            sessions.setHitTimestamp(new HitTimestampObj(hitTime));
            // User agent and referrer are the two token types DBSessionLocatorHelper.doNew looks
            // up in a token list; it binds NULL for a type that is absent.
            sessions.setListOfTokens(new Vector(Arrays.asList(agent, referrer)));
            sessions.execute();
            System.out.println("  session ID " + sessions.getSessionID() + ", sessions added " + sessions.sessionsAdded());
        }
        insertHit.myClose();

        print(connection, "SESSION_FACTS");
        print(connection, "HIT_FACTS");
        connection.commit();
        connection.close();
    }

    private static void locate(DBTokenLocator tokens, DBToken token) throws Exception {
        tokens.setValue(token);
        tokens.execute();
        System.out.println("  " + token + ", tokens added " + tokens.tokensAdded());
    }

    /**
     * The result is valid only right after an insert into a table with an identity column on this
     * same connection.
     */
    private static long identity(Connection connection) throws Exception {
        try (Statement stmt = connection.createStatement();
                ResultSet rs = stmt.executeQuery("VALUES IDENTITY_VAL_LOCAL()")) {
            rs.next();
            return rs.getLong(1);
        }
    }

    private static void print(Connection connection, String table) throws Exception {
        System.out.println(table + ":");
        try (Statement stmt = connection.createStatement();
                ResultSet rs = stmt.executeQuery("SELECT * FROM APP." + table + " ORDER BY ID")) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder(" ");
                for (int column = 1; column <= rs.getMetaData().getColumnCount(); column++) {
                    row.append(' ').append(rs.getMetaData().getColumnName(column)).append('=').append(rs.getString(column));
                }
                System.out.println(row);
            }
        }
    }
}
