/*
 * Finds or creates the database row for one token and records its ID on the token. setValue binds
 * the token and picks a helper, reusing the helper already attached to the token after cleanUp, or
 * asking DBTokenLocatorHelperFactory for one by database key id and token type. execute then uses
 * that helper: it checks the helper's token cache first and, on a miss, locks, searches and
 * inserts. tokensAdded reports 0 or 1 for the last execute, and the batched flag, copied into each
 * helper, decides whether execute commits itself.
 */
package com.ibm.wcp.runtime.feedback.sa.webmart;

import com.ibm.wcp.runtime.feedback.sa.logging.Logger;
import com.ibm.wcp.runtime.feedback.sa.util.TokenCache;

import java.sql.Connection;

public class DBTokenLocator extends DBSQLCmdImpl
{

    private static Logger mLogger      = new Logger(
            "com.ibm.wcp.runtime.feedback.sa.webmart.DBTokenLocator",
            "WebMart");

    /**
     * The token we are processing
     */
    private DBToken              mToken     = null;
    /**
     * Helper chosen by setValue for the current token; execute throws when it is still null.
     */
    private DBTokenLocatorHelper mHelper    = null;
    private DBTokenLocatorHelper mKVStringHelper = null;
    private DBTokenLocatorHelper mKVHelper = null;
    private DBTokenLocatorHelper mKeyHelper = null;
    private DBTokenLocatorHelper mValueHelper = null;
    /**
     * Set by execute to 1 only when it inserted a new row, otherwise 0.
     */
    private int                 mTokensAdded = 0;

    /**
     * When true, execute leaves committing to the caller; the value is pushed into the helper by
     * getHelper and setBatched.
     */
    protected boolean batched = false;
    
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor" 
            + "\n"
            + "\n"
            + "5724-B88"
            + "\n"
            + "\n" 
            + "\u00ef\u00bf\u00bd Copyright Example Vendor  2001, 2002";

    /**
     * @see DBSQLCmdImpl#resetNeededFields()
     */
    @Override
    public void resetNeededFields()
    {
        // mHelper is left as is, so an execute without a new setValue still runs the previous
        // helper.
        super.resetNeededFields();
        mToken = null;
        mTokensAdded = 0;
    }

    public int tokensAdded()
    {
        return mTokensAdded;
    }    
    
    public void setTokensAdded(int value)
    {
        mTokensAdded = value;
    }

    /**
     * Returns null when the token has no helper and the factory supplies none; the token is then
     * left unwired, and a later execute fails on the null helper.
     */
    protected DBTokenLocatorHelper getHelper(DBToken aToken) {
        if (mLogger.isEntryEnabled())
        {
            String msg = "Entry::DBTokenLocator.getHelper() - token= " + aToken.toString();
            mLogger.entry(msg);
        }
        
        DBTokenLocatorHelper helper=null;        
        DBTokenLocatorHelper existingHelper = aToken.getTokenLocatorHelper();
        if (existingHelper != null)
        {
            // initialise the helper
            existingHelper.cleanUp();
            helper = existingHelper;
        }
        else
        {   
            helper = DBTokenLocatorHelperFactory.getTokenLocatorHelper(
                    getDbKeyId(),
                    aToken.getTokenType());
        }
        if (helper != null)
        {
	        // Wires token, helper and locator both ways; helpers reach the schema through
	        // getTokenLocator().getDataSource().
	        aToken.setTokenLocatorHelper(helper);
	        helper.setToken(aToken);
	        helper.setTokenLocator(this);
	    	helper.setBatched(batched);
        }
        if (mLogger.isEntryEnabled())
        {
            String msg = "Exit::DBTokenLocator.getHelper() - helper = " + helper;
            mLogger.exit(msg);
        }
        return helper;    
    }
    
    
    public void setValue(DBToken aToken)
    {
        mToken = aToken;
        // Must run before execute, which works only through mHelper.
        mHelper = getHelper(mToken);

    }

    public DBToken getValue()
    {
    	// Hands out a copy, so caller changes do not reach the bound token; needs setValue first.
    	return (DBToken)mToken.clone();
    }

    public void setTokenID(long aVal)
    {
    	// With no bound token the call does nothing.
    	if (mToken != null)
    		mToken.setID(aVal);
    }

    public long getTokenID()
    {
        return mToken.getID();
    }


    /**
     * @see DBSQLCmdImpl#execute()
     */
    @Override
    public void execute() throws DBSQLCmdException
    {
        if (mLogger.isEntryEnabled())
        {
        	mLogger.entry("Entry::DBTokenLocator.execute()");
        }
        // Cleared first so that a cache hit, a found row or a failure all report 0.
        setTokensAdded(0);
        try 
        {	
        	if (mHelper == null)
        	{
        	   throw new DBSQLCmdException("DBTokenLocator.execute() - null helper object");      
        	}
            boolean foundIt = false;
            // This is the token bound in getHelper, so an ID set on it is what getTokenID returns.
            DBToken helperToken = mHelper.getToken(); 
        	if (helperToken != null)
	        {
	            // if we are dealing with a cache, check whether we have already seen this token
	            TokenCache cache = mHelper.getCache();
	            DBToken inCache = null;
	            if (cache != null) inCache = cache.get(helperToken);
	            if (inCache!=null)
	            {
		            foundIt = true;
		            // Cache hit: the cached ID is copied and the database is not touched at all.
		            helperToken.setID(inCache.getID());
	            }
	        }
	        if (!foundIt)
	        {
	            Connection connection = getConnection();
	            // The helper runs doLocks, doSearch and doInsert on the connection it is given
	            // here, so it is set before them.
	            mHelper.setConnection(connection);
	            mHelper.doLocks();
	            mHelper.doSearch();
	        
	            boolean searchFound = mHelper.foundToken();
	            if (!searchFound)
	            {
	                // not known yet - insert it
	                mHelper.doInsert();
	                setTokensAdded(1);
	            }
	            mHelper.getToken();
	            // A row found by search needs no commit; only a fresh insert outside batch mode is
	            // committed here.
	            if (!batched && !searchFound)
	            	connection.commit();
	        }
        }
        catch (Exception e)
        {
            if ( mLogger.isDebugEnabled() )
            {
                String msg = "DBTokenLocator.execute() - exception " + e.toString();
                mLogger.debug(msg, e);
            }
            e.printStackTrace();
           	// Every failure, including the null-helper case above, leaves as a DBSQLCmdException
           	// built from the message text only.
           	throw new DBSQLCmdException(e.toString());
        }
        finally
        {
           if ( mLogger.isEntryEnabled() )
           {
           		mLogger.exit("Exit::DBTokenLocator.execute()");
           }
        }
    }

    /**
     * Also updates the current helper; helpers chosen later get the flag in getHelper.
     */
    public void setBatched(boolean batched) {
        this.batched = batched;
        if (mHelper != null)
        	mHelper.setBatched(this.batched);
    }
}
