/*
 * Runs one SAPreparedStatement twice on an in-memory Derby database, calling close after each run.
 * It expects the wrapped statement to stay usable until myClose, after which isClosed is true.
 */
package com.ibm.wcp.runtime.feedback.sa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

public class SAPreparedStatementTest {
    @Test
    public void closeKeepsTheStatementRunningAndMyCloseClosesIt() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:derby:memory:statement;create=true")) {
            SAPreparedStatement stmt = new SAPreparedStatement(
                    connection.prepareStatement("VALUES CAST(? AS INTEGER) + 1"));
            // The second pass, where value 2 gives 3, runs after close, so it only passes if close
            // left the statement open.
            for (int value = 1; value <= 2; value++) {
                stmt.setInt(1, value);
                ResultSet rs = stmt.executeQuery();
                rs.next();
                assertEquals(value + 1, rs.getInt(1));
                rs.close();
                stmt.close();
            }

            stmt.myClose();
            assertTrue(stmt.isClosed());
        }
    }
}
