package com.ibm.wcp.runtime.feedback.sa.webmart;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

/**
 * Database specific utilities, one instance a DB key.
 */
public class DBUtilities {
    private static final Map<Integer, DBUtilities> INSTANCES = new HashMap<>();

    protected DBUtilities() {
    }

    /**
     * @return the DB key whose name in WebMartConstants.DRIVERS_TO_DB appears in the upper-cased
     * class name of the data source, or -1, the "not known yet" of DBSQLCmdImpl's dbKeyId, when
     * none does.
     */
    public static Integer determineDB(DataSource dataSource) {
        String className = dataSource.getClass().getName().toUpperCase();
        for (Iterator it = WebMartConstants.DRIVERS_TO_DB.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (className.indexOf((String) entry.getKey()) >= 0) {
                return (Integer) entry.getValue();
            }
        }
        return -1;
    }

    public static synchronized DBUtilities getInstance(int dbKey) {
        DBUtilities instance = INSTANCES.get(dbKey);
        if (instance == null) {
            instance = new DBUtilities();
            INSTANCES.put(dbKey, instance);
        }
        return instance;
    }
}
