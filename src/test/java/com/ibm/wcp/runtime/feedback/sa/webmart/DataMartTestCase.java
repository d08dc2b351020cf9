/*
 * Base for the data mart tests. Before each test it resets the shared DB setting, builds a new
 * in-memory mart and opens one manual-commit connection; after the test it rolls back and closes.
 * Helpers wire a command to the mart and read single numbers back.
 */
package com.ibm.wcp.runtime.feedback.sa.webmart;

import com.ibm.wcp.analysis.util.LogSettings;
import com.ibm.wcp.runtime.feedback.sa.example.WebMartExample;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.junit.After;
import org.junit.Before;

/**
 * A new in-memory data mart from the shipped schema for each test, with one connection for the
 * commands, and the static DB key and platform setting cleared.
 */
public abstract class DataMartTestCase {
    /**
     * Counts the marts made in this JVM, so each test's database gets its own name: test1, test2
     * and so on.
     */
    private static int sDataMarts = 0;

    protected EmbeddedDataSource dataSource;
    protected DBDataSource source;
    protected Connection connection;

    @Before
    public void createDataMart() throws Exception {
        // The platform property and the static key outlive a test, so both are cleared before the
        // mart is built.
        System.clearProperty(LogSettings.DB_PLATFORM_PROPERTY);
        DBSQLCmdImpl.setDbKeyId(-1);
        dataSource = WebMartExample.createDataMart("test" + (++sDataMarts));
        source = new DBDataSource(dataSource, "APP");
        connection = dataSource.getConnection();
        // Manual commit lets the rollback in closeConnection discard whatever a test left
        // uncommitted.
        connection.setAutoCommit(false);
    }

    @After
    public void closeConnection() throws Exception {
        connection.rollback();
        connection.close();
    }

    /**
     * The command on the data mart and its connection, as a loader sets it up.
     */
    protected <T extends DBSQLCmdImpl> T command(T cmd) throws Exception {
        cmd.setDataSource(source);
        cmd.setConnection(connection);
        return cmd;
    }

    protected long insertHit(long time) throws Exception {
        try (PreparedStatement stmt = connection.prepareStatement("INSERT INTO APP.HIT_FACTS (HITTIMESTMP) VALUES (?)")) {
            stmt.setTimestamp(1, new Timestamp(time));
            stmt.executeUpdate();
        }
        // IDENTITY_VAL_LOCAL gives the identity that this connection's last single-row insert
        // generated, which is the new hit's ID.
        return queryLong("VALUES IDENTITY_VAL_LOCAL()");
    }

    /**
     * Binds the parameters to 1, 2 and onward in order, and returns the first column of the first
     * row.
     */
    protected long queryLong(String sql, Object... parameters) throws Exception {
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                stmt.setObject(i + 1, parameters[i]);
            }
            ResultSet rs = stmt.executeQuery();
            rs.next();
            return rs.getLong(1);
        }
    }

    protected long count(String table) throws Exception {
        return queryLong("SELECT COUNT(*) FROM APP." + table);
    }
}
