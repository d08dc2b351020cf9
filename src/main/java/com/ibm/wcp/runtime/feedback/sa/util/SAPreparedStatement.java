/*
 * Wraps a JDBC PreparedStatement given to the constructor and forwards nearly every call to it
 * unchanged, so code can hold this type while the driver's statement does the work. close() is a
 * no-op and myClose() is the only method here that closes the wrapped statement, so generic
 * close() calls leave it open until myClose runs. setURL, getParameterMetaData, getGeneratedKeys,
 * getMoreResults(int) and the execute and executeUpdate overloads that take key arguments never
 * reach the wrapped statement and return fixed values. Every forwarding method is final, so a
 * subclass can override only those non-forwarding ones. The wrapped reference is the only state
 * the class keeps.
 */
package com.ibm.wcp.runtime.feedback.sa.util;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;

public class SAPreparedStatement implements PreparedStatement { 
    /**
     * Set once by the constructor and never replaced; nothing checks it for null, so a null here
     * makes the first forwarded call throw NullPointerException.
     */
    private PreparedStatement myPS = null; 
    
    public SAPreparedStatement(PreparedStatement ps) {  
        // Kept by reference, so parameters and settings applied through this wrapper and through
        // any other reference to the same statement land on one object.
        myPS = ps; 
    }
    
    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#executeQuery()
     */
    public final ResultSet executeQuery() throws SQLException {
        // Runs with whatever parameters are currently bound on the wrapped statement, whether they
        // were set through this wrapper or directly.
        return myPS.executeQuery(); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#executeUpdate()
     */
    public final int executeUpdate() throws SQLException {

        // Returns the driver's row count, or 0 for SQL that returns nothing, as JDBC defines.
        return myPS.executeUpdate(); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setNull(int, int)
     */
    public final void setNull(int arg0, int arg1) throws SQLException {
        // arg1 is a java.sql.Types code; as everywhere in JDBC, parameter indices start at 1.
        myPS.setNull(arg0,arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setBoolean(int, boolean)
     */
    public final void setBoolean(int arg0, boolean arg1) throws SQLException {
        myPS.setBoolean(arg0, arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setByte(int, byte)
     */
    public final void setByte(int arg0, byte arg1) throws SQLException {  
        myPS.setByte(arg0, arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setShort(int, short)
     */
    public final void setShort(int arg0, short arg1) throws SQLException {  
        myPS.setShort(arg0, arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setInt(int, int)
     */
    public final void setInt(int arg0, int arg1) throws SQLException {   
        myPS.setInt(arg0, arg1);
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setLong(int, long)
     */
    public final void setLong(int arg0, long arg1) throws SQLException {   
        myPS.setLong(arg0, arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setFloat(int, float)
     */
    public final void setFloat(int arg0, float arg1) throws SQLException {   
        myPS.setFloat(arg0, arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setDouble(int, double)
     */
    public final void setDouble(int arg0, double arg1) throws SQLException {   
        myPS.setDouble(arg0, arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setBigDecimal(int, java.math.BigDecimal)
     */
    public final void setBigDecimal(int arg0, java.math.BigDecimal arg1) throws SQLException {   
        myPS.setBigDecimal(arg0,arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setString(int, java.lang.String)
     */
    public final void setString(int arg0, String arg1) throws SQLException {   
        // A null arg1 is passed on as is; the wrapper adds no null handling of its own.
        myPS.setString(arg0, arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setBytes(int, byte[])
     */
    public final void setBytes(int arg0, byte[] arg1) throws SQLException { 
        // The array reference goes to the driver as received; this wrapper makes no copy of it.
        myPS.setBytes(arg0, arg1); 
        
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setDate(int, java.sql.Date)
     */
    public final void setDate(int arg0, java.sql.Date arg1) throws SQLException {  
        myPS.setDate(arg0,arg1); 
    }

    
    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setTime(int, java.sql.Time)
     */
    public final void setTime(int arg0, java.sql.Time arg1) throws SQLException {  
        myPS.setTime(arg0,arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setTimestamp(int, java.sql.Timestamp)
     */
    public final void setTimestamp(int arg0, java.sql.Timestamp arg1) throws SQLException {  
        myPS.setTimestamp(arg0,arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setAsciiStream(int, java.io.InputStream, int)
     */
    public final void setAsciiStream(int arg0, java.io.InputStream arg1, int arg2) throws SQLException {  
        // arg2 is the stream length in bytes; the long and no-length overloads below forward the
        // same way, leaving length handling to the driver.
        myPS.setAsciiStream(arg0, arg1, arg2); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setAsciiStream(int, java.io.InputStream, long)
     */
    public final void setAsciiStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLException {  
        myPS.setAsciiStream(arg0, arg1, arg2); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setAsciiStream(int, java.io.InputStream)
     */
    public final void setAsciiStream(int arg0, java.io.InputStream arg1) throws SQLException {  
        myPS.setAsciiStream(arg0, arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setObject(int, java.lang.Object)
     */
    public final void setObject(int arg0, Object arg1) throws SQLException {  
        myPS.setObject(arg0, arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setObject(int, java.lang.Object, int)
     */
    public final void setObject(int arg0, Object arg1, int arg2) throws SQLException {  
        // arg2 is the target java.sql.Types code; the four-argument form below adds arg3, the
        // scale or length.
        myPS.setObject(arg0, arg1, arg2); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setObject(int, java.lang.Object, int, int)
     */
    public final void setObject(int arg0, Object arg1, int arg2, int arg3) throws SQLException {  
        myPS.setObject(arg0, arg1, arg2, arg3); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setCharacterStream(int, java.io.Reader, int)
     */
    public final void setCharacterStream(int arg0, java.io.Reader arg1, int arg2) throws SQLException {  
        // arg2 is the length in characters, not bytes, as JDBC defines for character streams.
        myPS.setCharacterStream(arg0, arg1, arg2); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setCharacterStream(int, java.io.Reader, long)
     */
    public final void setCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws SQLException {  
        myPS.setCharacterStream(arg0, arg1, arg2); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setCharacterStream(int, java.io.Reader)
     */
    public final void setCharacterStream(int arg0, java.io.Reader arg1) throws SQLException {  
        myPS.setCharacterStream(arg0, arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setBinaryStream(int, java.io.InputStream, int)
     */
    public final void setBinaryStream(int arg0, java.io.InputStream arg1, int arg2) throws SQLException {  
        myPS.setBinaryStream(arg0, arg1, arg2); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setBinaryStream(int, java.io.InputStream, long)
     */
    public final void setBinaryStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLException {  
        myPS.setBinaryStream(arg0, arg1, arg2); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setBinaryStream(int, java.io.InputStream)
     */
    public final void setBinaryStream(int arg0, java.io.InputStream arg1) throws SQLException {  
        myPS.setBinaryStream(arg0, arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#clearParameters()
     */
    public final void clearParameters() throws SQLException {  
        // Clears the values that every setter above stored on the wrapped statement.
        myPS.clearParameters(); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#execute()
     */
    public final boolean execute() throws SQLException {  
        return myPS.execute(); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#addBatch()
     */
    public final void addBatch() throws SQLException {  
        // Adds the currently bound parameter set to the wrapped statement's batch, which
        // executeBatch below runs.
        myPS.addBatch(); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setRef(int, java.sql.Ref)
     */
    public final void setRef(int arg0, java.sql.Ref arg1) throws SQLException {  
        myPS.setRef(arg0, arg1);
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setBlob(int, java.sql.Blob)
     */
    public final void setBlob(int arg0, java.sql.Blob arg1) throws SQLException {   
        myPS.setBlob(arg0, arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setBlob(int, java.io.InputStream)
     */
    public final void setBlob(int arg0, java.io.InputStream arg1) throws SQLException {   
        myPS.setBlob(arg0, arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setBlob(int, java.io.InputStream, long)
     */
    public final void setBlob(int arg0, java.io.InputStream arg1, long arg2) throws SQLException {   
        myPS.setBlob(arg0, arg1, arg2); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setClob(int, java.sql.Clob)
     */
    public final void setClob(int arg0, java.sql.Clob arg1) throws SQLException {   
        myPS.setClob(arg0, arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setClob(int, java.io.Reader)
     */
    public final void setClob(int arg0, Reader arg1) throws SQLException {   
        myPS.setClob(arg0, arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setClob(int, java.io.Reader, long)
     */
    public final void setClob(int arg0, Reader arg1, long arg2) throws SQLException {   
        myPS.setClob(arg0,arg1,arg2); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#getMetaData()
     */
    public final ResultSetMetaData getMetaData() throws SQLException {   
        return myPS.getMetaData(); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setArray(int, java.sql.Array)
     */
    public final void setArray(int arg0, java.sql.Array arg1) throws SQLException { 
        myPS.setArray(arg0, arg1); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setDate(int, java.sql.Date, java.util.Calendar)
     */
    public final void setDate(int arg0, java.sql.Date arg1, java.util.Calendar arg2) throws SQLException {  
        // The Calendar supplies the time zone the driver uses to build the stored value.
        myPS.setDate(arg0, arg1, arg2); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setTime(int, java.sql.Time, java.util.Calendar)
     */
    public final void setTime(int arg0, java.sql.Time arg1, java.util.Calendar arg2) throws SQLException { 
        myPS.setTime(arg0, arg1, arg2); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setTimestamp(int, java.sql.Timestamp, java.util.Calendar)
     */
    public final void setTimestamp(int arg0, java.sql.Timestamp arg1, java.util.Calendar arg2) throws SQLException {   
        myPS.setTimestamp(arg0,arg1,arg2); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setNull(int, int, java.lang.String)
     */
    public final void setNull(int arg0, int arg1, String arg2) throws SQLException {   
        // arg2 is the SQL type name JDBC uses for user-defined and REF parameters.
        myPS.setNull(arg0, arg1, arg2); 
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#setURL(int, java.net.URL)
     */
    public void setURL(int arg0, java.net.URL arg1) throws SQLException {
        // Not delegated; does nothing.
    }

    /* (non-Javadoc)
     * @see java.sql.PreparedStatement#getParameterMetaData()
     */
    public ParameterMetaData getParameterMetaData() throws SQLException {
        // Callers get null instead of parameter metadata, so they have to check before use.
        return null;
    }

 // Implementation of the Statement interface


    
    /* (non-Javadoc)
     * @see java.sql.Statement#executeQuery(java.lang.String)
     */
    public final ResultSet executeQuery(String arg0) throws SQLException {
        // Hands the SQL text to the wrapped statement; JDBC lets a PreparedStatement reject this
        // form with SQLException, so the outcome rests with the driver.
        return myPS.executeQuery(arg0); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#executeUpdate(java.lang.String)
     */
    public final int executeUpdate(String arg0) throws SQLException {
        return myPS.executeUpdate(arg0); 
        
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#close()
     */
    public final void close() throws SQLException {  
        // Does nothing; myClose() closes the wrapped statement.
    }
    /*
     * A real close of the wrapped statement.
     */
    public final void myClose() throws SQLException {  
        // Closes the wrapped statement, which per JDBC also closes its current ResultSet;
        // forwarded calls after this fail with SQLException from the driver.
        myPS.close(); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#getMaxFieldSize()
     */
    public final int getMaxFieldSize() throws SQLException {  
        return myPS.getMaxFieldSize(); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#setMaxFieldSize(int)
     */
    public final void setMaxFieldSize(int arg0) throws SQLException {  
        myPS.setMaxFieldSize(arg0); 
     
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#getMaxRows()
     */
    public final int getMaxRows() throws SQLException {   
        return myPS.getMaxRows(); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#setMaxRows(int)
     */
    public final void setMaxRows(int arg0) throws SQLException {   
        // Per JDBC, 0 means no row limit; the value goes through unchanged.
        myPS.setMaxRows(arg0); 
        
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#setEscapeProcessing(boolean)
     */
    public final void setEscapeProcessing(boolean arg0) throws SQLException {   
        myPS.setEscapeProcessing(arg0); 
        
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#getQueryTimeout()
     */
    public final int getQueryTimeout() throws SQLException {   
        return myPS.getQueryTimeout(); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#setQueryTimeout(int)
     */
    public final void setQueryTimeout(int arg0) throws SQLException {   
        // Timeout in seconds, with 0 meaning no limit, as JDBC defines.
        myPS.setQueryTimeout(arg0); 
        
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#cancel()
     */
    public final void cancel() throws SQLException {   
        // Per JDBC this may be called from another thread to stop a statement that is running.
        myPS.cancel();
        
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#getWarnings()
     */
    public final SQLWarning getWarnings() throws SQLException {   
        return myPS.getWarnings(); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#clearWarnings()
     */
    public final void clearWarnings() throws SQLException { 
        myPS.clearWarnings(); 
        
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#setCursorName(java.lang.String)
     */
    public final void setCursorName(String arg0) throws SQLException {    
        myPS.setCursorName(arg0);  
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#getResultSet()
     */
    public final ResultSet getResultSet() throws SQLException {    
        // Returns the driver's ResultSet directly, not wrapped, so closing it has no effect on
        // this wrapper.
        return myPS.getResultSet(); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#getUpdateCount()
     */
    public final int getUpdateCount() throws SQLException {    
        return myPS.getUpdateCount(); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#getMoreResults()
     */
    public final boolean getMoreResults() throws SQLException {    
        // Per JDBC, moving to the next result closes the wrapped statement's current ResultSet.
        return myPS.getMoreResults(); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#setFetchDirection(int)
     */
    public final void setFetchDirection(int arg0) throws SQLException {    
        myPS.setFetchDirection(arg0); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#getFetchDirection()
     */
    public final int getFetchDirection() throws SQLException {    
        return myPS.getFetchDirection();
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#setFetchSize(int)
     */
    public final void setFetchSize(int arg0) throws SQLException {    
        // A hint only; 0 lets the driver choose the number of rows per fetch.
        myPS.setFetchSize(arg0); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#getFetchSize()
     */
    public final int getFetchSize() throws SQLException {    
        return myPS.getFetchSize(); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#getResultSetConcurrency()
     */
    public final int getResultSetConcurrency() throws SQLException {    
        return myPS.getResultSetConcurrency(); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#getResultSetType()
     */
    public final int getResultSetType() throws SQLException {    
        return myPS.getResultSetType(); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#addBatch(java.lang.String)
     */
    public final void addBatch(String arg0) throws SQLException {    
        myPS.addBatch(arg0); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#clearBatch()
     */
    public final void clearBatch() throws SQLException {    
        myPS.clearBatch(); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#executeBatch()
     */
    public final int[] executeBatch() throws SQLException {    
        // Returns one count per batched command, in the order they were added.
        return myPS.executeBatch(); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#getConnection()
     */
    public final Connection getConnection() throws SQLException {    
        // Returns the driver's own Connection object, not a wrapper around it.
        return myPS.getConnection(); 
    }

    /* (non-Javadoc)
     * @see java.sql.Statement#execute(java.lang.String)
     */
    public final boolean execute(String arg0) throws SQLException {    
        return myPS.execute(arg0); 
    }

	// The following Statement methods, but getResultSetHoldability, are not delegated and return
	// fixed values.
	public boolean execute(String arg0, int arg1) throws SQLException {
		// Returns false without running arg0, which JDBC callers read as no ResultSet having been
		// produced.
		return false;
	}

	public boolean execute(String arg0, int[] arg1) throws SQLException {
		return false;
	}

	public boolean execute(String arg0, String[] arg1) throws SQLException {
		return false;
	}

	public int executeUpdate(String arg0, int arg1) throws SQLException {
		// Returns 0 without running the SQL, so callers see no rows affected.
		return 0;
	}

	public int executeUpdate(String arg0, int[] arg1) throws SQLException {
		return 0;
	}

	public int executeUpdate(String arg0, String[] arg1) throws SQLException {
		return 0;
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		// Callers asking for generated keys get null, not an empty ResultSet.
		return null;
	}

	public boolean getMoreResults(int arg0) throws SQLException {
		// Reports no further results whatever arg0 asks, and, unlike getMoreResults() above,
		// leaves the wrapped statement's current ResultSet untouched.
		return false;
	}

	/**
	 * Asks the wrapped statement.
	 */
	public final int getResultSetHoldability() throws SQLException {
		return myPS.getResultSetHoldability();
	}

	public final boolean isClosed() throws SQLException {
		// Reports the wrapped statement's state, so it stays false after close() on this wrapper
		// until myClose or some other close of the wrapped statement runs.
		return myPS.isClosed();
	}

	public final void setPoolable(boolean poolable) throws SQLException {
		// A hint to a statement pool; the wrapper keeps no pooling state of its own.
		myPS.setPoolable(poolable);
	}

	public final boolean isPoolable() throws SQLException {
		return myPS.isPoolable();
	}

	public final void closeOnCompletion() throws SQLException {
		// The wrapped statement may then close itself once its result sets are closed, so it can
		// end up closed without myClose being called.
		myPS.closeOnCompletion();
	}

	public final boolean isCloseOnCompletion() throws SQLException {
		return myPS.isCloseOnCompletion();
	}

	public final boolean isWrapperFor(Class<?> arg0) throws SQLException {
		// Only the wrapped statement is asked, so this wrapper's own class is not weighed in the
		// answer.
		return myPS.isWrapperFor(arg0);
	}

	public final <T> T unwrap(Class<T> arg0) throws SQLException {
		// The driver's statement resolves the request, so asking for this wrapper's class is
		// answered by the driver, not by this object.
		return myPS.unwrap(arg0);
	}

	public final void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		// Deprecated in JDBC; forwarded as is, so driver support decides whether it works.
		myPS.setUnicodeStream(parameterIndex, x, length);
	}

	public final void setNClob(int arg0, Reader arg1) throws SQLException {
		myPS.setNClob(arg0, arg1);
	}
	
	public final void setNClob(int arg0, Reader arg1, long arg2) throws SQLException {
		// arg2 is the number of characters to read from the reader.
		myPS.setNClob(arg0, arg1, arg2);
	}
	
	public final void setNClob(int arg0, NClob arg1) throws SQLException {
		myPS.setNClob(arg0, arg1);
	}
	
	public final void setNCharacterStream(int arg0, Reader arg1) throws SQLException {
		myPS.setNCharacterStream(arg0, arg1);
	}
	
	public final void setNCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
		myPS.setNCharacterStream(arg0, arg1, arg2);
	}
	
	public final void setRowId(int arg0, RowId arg1) throws SQLException {
		// Binds a driver-specific RowId object taken from an earlier query.
		myPS.setRowId(arg0, arg1);
	}
	
	public final void setNString(int arg0, String arg1) throws SQLException {
		// Binds a national character set string, handled by the driver as NCHAR-family data.
		myPS.setNString(arg0, arg1);
	}
	
	public final void setSQLXML(int arg0, SQLXML arg1) throws SQLException {
		myPS.setSQLXML(arg0, arg1);
	}
}
