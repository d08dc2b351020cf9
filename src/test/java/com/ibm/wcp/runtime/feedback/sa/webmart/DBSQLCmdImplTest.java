package com.ibm.wcp.runtime.feedback.sa.webmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.wcp.analysis.util.LogSettings;

import java.sql.Connection;

import org.junit.Test;

public class DBSQLCmdImplTest extends DataMartTestCase {
    @Test
    public void derbyDataSourceGivesKey5AndConnectionsInManualCommit() throws Exception {
        DBTokenLocator cmd = new DBTokenLocator();
        cmd.setDataSource(source);
        assertEquals(WebMartConstants.KEY_CLOUDSCAPE, cmd.getDbKeyId());

        Connection created = cmd.getConnection();
        assertNotSame(connection, created);
        assertFalse(created.getAutoCommit());
        created.close();

        connection.setAutoCommit(true);
        cmd.setConnection(connection);
        assertSame(connection, cmd.getConnection());
        assertTrue(connection.getAutoCommit());
    }

    @Test
    public void platformNameGivesTheKeyWithoutADataSource() {
        System.setProperty(LogSettings.DB_PLATFORM_PROPERTY, "cloudscape");
        assertEquals(WebMartConstants.KEY_CLOUDSCAPE, new DBTokenLocator().getDbKeyId());

        DBSQLCmdImpl.setDbKeyId(-1);
        System.setProperty(LogSettings.DB_PLATFORM_PROPERTY, "informix");
        assertEquals(WebMartConstants.KEY_DB2, new DBTokenLocator().getDbKeyId());
    }
}
