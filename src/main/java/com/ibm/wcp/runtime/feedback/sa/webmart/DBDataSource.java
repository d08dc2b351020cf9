package com.ibm.wcp.runtime.feedback.sa.webmart;

import javax.sql.DataSource;

/**
 * The JDBC data source of the data mart and the schema that holds its tables.
 */
public class DBDataSource {
    private final DataSource mDataSource;
    private final String mSchema;

    public DBDataSource(DataSource dataSource, String schema) {
        mDataSource = dataSource;
        mSchema = schema;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public String getSchema() {
        return mSchema;
    }

    public String toString() {
        return "DBDataSource(" + mDataSource + ", schema " + mSchema + ")";
    }
}
