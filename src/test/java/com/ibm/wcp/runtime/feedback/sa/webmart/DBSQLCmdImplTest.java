/*
 * Checks how a command picks its DB key and its connections. The key comes from the data source's
 * class, or from the platform setting when the class names no database, and with neither the
 * command fails to execute.
 */
package com.ibm.wcp.runtime.feedback.sa.webmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.wcp.analysis.util.LogSettings;

import java.lang.reflect.Proxy;
import java.sql.Connection;

import javax.sql.DataSource;

import org.junit.Test;

public class DBSQLCmdImplTest extends DataMartTestCase {
    @Test
    public void derbyDataSourceGivesKey5AndConnectionsInManualCommit() throws Exception {
        DBTokenLocator cmd = new DBTokenLocator();
        cmd.setDataSource(source);
        // EmbeddedDataSource's upper-cased class name contains DERBY, which DRIVERS_TO_DB maps to
        // KEY_CLOUDSCAPE, 5.
        assertEquals(WebMartConstants.KEY_CLOUDSCAPE, cmd.getDbKeyId());

        // A connection the command opens itself is new and in manual commit; one handed in through
        // setConnection is returned as is, with its auto-commit left on.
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
    public void platformNameGivesTheKeyForADataSourceThatNamesNoDatabase() throws Exception {
        // The proxy's class name names no database, so only the platform setting can give the key.
        DataSource pool = (DataSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {DataSource.class}, (proxy, method, args) -> method.invoke(dataSource, args));
        // The lower-case setting still gives KEY_CLOUDSCAPE, as the assertion below checks.
        System.setProperty(LogSettings.DB_PLATFORM_PROPERTY, "derby");
        DBTokenLocator cmd = new DBTokenLocator();
        cmd.setDataSource(new DBDataSource(pool, "APP"));
        assertEquals(WebMartConstants.KEY_CLOUDSCAPE, cmd.getDbKeyId());
        cmd.setConnection(connection);
        cmd.setValue(new DBToken(WebMartConstants.TOKEN_BROWSER, "Firefox"));
        cmd.execute();
        assertEquals(1, cmd.tokensAdded());

        System.clearProperty(LogSettings.DB_PLATFORM_PROPERTY);
        // The key is static and would keep 5 from the first part; -1 makes it be worked out again,
        // and with no setting no helper is found.
        DBSQLCmdImpl.setDbKeyId(-1);
        cmd = new DBTokenLocator();
        cmd.setDataSource(new DBDataSource(pool, "APP"));
        cmd.setValue(new DBToken(WebMartConstants.TOKEN_BROWSER, "Firefox"));
        try {
            cmd.execute();
            fail("no helper without the setting");
        } catch (DBSQLCmdException expected) {
        }
    }
}
