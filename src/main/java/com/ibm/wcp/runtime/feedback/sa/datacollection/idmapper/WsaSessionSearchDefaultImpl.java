/*
 * Decides whether a web hit belongs to an existing session and keeps the found session ID for
 * later reads. findExistingSession either takes the caller's session identifier or builds one by
 * hashing the IP address, user ID and user agent. Unless the hit must start a new session, it asks
 * the helper from the DBSessionLocator to search. When that search misses and the helper is not
 * batched, it runs doLocks and searches once more. setSessionLocator must be called before any
 * search, since the search reads the locator field and never creates one.
 */
package com.ibm.wcp.runtime.feedback.sa.datacollection.idmapper;

import com.ibm.wcp.runtime.feedback.sa.external.sessionizer.DBInformation;
import com.ibm.wcp.runtime.feedback.sa.external.sessionizer.WsaSessionSearchInterface;
import com.ibm.wcp.runtime.feedback.sa.logging.Logger;
import com.ibm.wcp.runtime.feedback.sa.webmart.DBSessionLocator;
import com.ibm.wcp.runtime.feedback.sa.webmart.DBSessionLocatorHelper;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

/**
 *
 * This class is the default implementation of a session search object.  It should 
 * be used in most cases but could be replaced if needed.  
 *  
 */
public class WsaSessionSearchDefaultImpl implements WsaSessionSearchInterface  {
    /**
     * Static, so all instances share it; the first constructor call creates it and later instances
     * reuse it.
     */
    private static Logger logger = null; 

    private DBSessionLocator sessionLocator = null; 
    /**
     * Identifier from the latest findExistingSession call: either the caller's array or the
     * 17-byte generated value (marker byte plus the 16-byte MD5 digest).
     */
    private byte [] sessionIdentifier = null;
    /**
     * Written only when a search finds a session, so after a miss or a forced new session it still
     * holds an earlier call's ID, or 0 if none was found yet.
     */
    private long lSessionID = 0; 
    
    /** 
     * This default constructor creates a Logger.
     */
    public WsaSessionSearchDefaultImpl() {
        if (logger == null) { 
            logger = new Logger("com.ibm.wcp.runtime.feedback.sa.datacollection.idmapper.WsaSessionSearchDefaultImpl", "NewIDMapper");
        }
    }
    
    
    public boolean findExistingSession(int iSessionInterval, 
                                       byte [] sessionIdentifierParm, 
                                       byte [] parmUserID, 
                                       byte[] parmUserAgent, 
                                       byte[] parmIPAddress, 
                                       DBInformation dbInformation, 
                                       long lHitID, 
                                       boolean bExternalReferrer, 
                                       int iHitType) throws Exception {

        // The trace text is built only when entry tracing is on, so the byte-to-String conversions
        // cost nothing otherwise; the arrays are decoded with the platform default charset.
        if (logger.isEntryEnabled()) {
            String sDebugPrefix = "findExistingSession(): ";
            String sDebug = sDebugPrefix + "iSessionInterval = " + String.valueOf(iSessionInterval);
            if(sessionIdentifierParm!=null) {
                sDebug += ";  sessionIdentifierParm = "+new String(sessionIdentifierParm); 
            } else {
                sDebug += ";  sessionIdentifierParm is null";
            }
            if(parmUserID!=null) {
                sDebug += ";  parmUserID = "+new String(parmUserID); 
            } else {
                sDebug += ";  parmUserID is null";
            }
            if(parmUserAgent!=null) {
                sDebug += ";  parmUserAgent = "+new String(parmUserAgent); 
            } else {
                sDebug += ";  parmUserAgent is null";
            }
            if(parmIPAddress!=null) {
                sDebug += ";  parmIPAddress = "+new String(parmIPAddress); 
            } else {
                sDebug += ";  parmIPAddress is null";
            }
            if (dbInformation != null) {
                if(dbInformation.url!=null) {
                    sDebug += ";  dbInformation.url = "+dbInformation.url; 
                } 
                if(dbInformation.driver!=null) {
                    sDebug += ";  dbInformation.driver = "+dbInformation.driver; 
                } 
                if(dbInformation.schema!=null) {
                    sDebug += ";  dbInformation.schema = "+dbInformation.schema; 
                } 
                if(dbInformation.userID!=null) {
                    sDebug += ";  dbInformation.userID = "+dbInformation.userID; 
                } 
            } else {
                sDebug += ";  dbInformation is null";
            }            
            sDebug += "lHitID = " + String.valueOf(lHitID);
            sDebug += "bExternalReferrer = " + String.valueOf(bExternalReferrer);
            sDebug += "iHitType = " + String.valueOf(iHitType);
            logger.entry(sDebug);
        }

        boolean bSessionFound = false; 
        boolean bStartNewSession = false; 
        // Stored by reference; a null or empty array counts as absent and switches to generating
        // an identifier below.
        sessionIdentifier = sessionIdentifierParm; 
        // When this is true, bStartNewSession stays false, so a supplied identifier always leads
        // to a database search whatever bExternalReferrer or iHitType say.
        boolean bUseIdentifier = sessionIdentifier != null && sessionIdentifier.length != 0;

        if (!bUseIdentifier) { 
            // A missing session locator is an internal error.  
            if ( sessionLocator == null && logger.isDebugEnabled()) {
                logger.debug("findExistingSession(): Internal error.  Forgot to set session locator object.");
            }
            
            // Have to generate a session identifier
            bStartNewSession = bExternalReferrer;

            // Always start a new session for hit types 4, 16 and 2.
            if (iHitType == 4 || 
                iHitType == 16 || 
                iHitType == 2) {
                // This overrides bExternalReferrer, so any of these hit types skips the search and
                // the method returns false with only the generated identifier.
                bStartNewSession = true;
            }

            try {
                if (logger.isDebugEnabled()) {
                    logger.debug("findExistingSession():  About to manufacture session identifier.");
                }
                MessageDigest md5 = MessageDigest.getInstance("MD5");

                ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
                // The IP address is required on this path: a null array makes write throw
                // NullPointerException, which the catch logs and rethrows. User ID and user agent
                // follow only when present, with no separator, so the order IP, user ID, agent
                // fixes the digest.
                byteOutput.write(parmIPAddress);

                if (parmUserID != null) {
                    byteOutput.write(parmUserID);
                }

                if (parmUserAgent != null) {
                    byteOutput.write(parmUserAgent);
                }

                sessionIdentifier = byteOutput.toByteArray();

                sessionIdentifier = md5.digest(sessionIdentifier);

                // Marker byte 1 followed by the digest bytes shifted left by one bit
                byte[] sessionIdentifierTemp = new byte[sessionIdentifier.length+1];

                sessionIdentifierTemp[0] = 1;
                for(int i=0; i<sessionIdentifier.length; i++) {
                    // Shifting drops each byte's top bit and clears its lowest, e.g. 0x81 becomes
                    // 0x02 and 0x7F becomes 0xFE.
                    sessionIdentifierTemp[i+1]=(byte)(sessionIdentifier[i]<<1);
                }
                sessionIdentifier = sessionIdentifierTemp;
                
                if (logger.isDebugEnabled()) { 
                    logger.debug("findExistingSession(): Session Identifier generated:  " + new String(sessionIdentifier) );
                }
                
            } catch (Exception ex) {
                if (logger.isDebugEnabled()) {
                    logger.debug("findExistingSession(): Session Identifier generation error:" , ex);
                }
                // Every throwing step comes before the identifier is replaced, so after a failure
                // sessionIdentifier still holds the caller's null or empty array.
                throw ex;
            }
        }
        if (logger.isDebugEnabled()) { 
            // sessionIdentifier is non-null here on both paths: a supplied one passed the
            // bUseIdentifier check, and generation either succeeded or threw.
            logger.debug("findExistingSession(): Session Identifier:  " + new String(sessionIdentifier) );
        }
        
        if (!bStartNewSession) {
            try {
                // This local shadows the field and reads it through the getter; a null locator
                // makes the next call throw NullPointerException, which is logged and rethrown.
                DBSessionLocator sessionLocator = getSessionLocator(); 
                if (!bUseIdentifier) {
                    // Only a generated identifier is handed to the locator here; for a supplied
                    // one, only the flag passed to doSearch differs.
                    sessionLocator.setSessionIdentifier(getSessionIdentifier()); 
                }
                DBSessionLocatorHelper helper = sessionLocator.getCurrentHelper();
                helper.doSearch(bUseIdentifier);

                if(!helper.foundSession()) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("findExistingSession() - didn't find session locking and trying search again");
                    }
                    // A batched helper gets no second attempt, so its miss stands; the retry
                    // always passes true, even when the first search passed false.
                    if(!helper.isBatched()) {
                        helper.doLocks();
                        helper.doSearch(true);
                    }
                }
                bSessionFound = helper.foundSession();
                if(sessionLocator==null) {
                    System.out.println("sessionLocCmd = null");
                }
                if (bSessionFound) {
                    lSessionID = sessionLocator.getSessionID();
                }  
            } catch (Exception ex) {
                if (logger.isDebugEnabled()) {
                    logger.debug("findExistingSession() - !bStartNewSession exception " + ex.toString(), ex);
                }
                throw ex;
            }
        }
        if (logger.isEntryEnabled()) {
            logger.exit("findExistingSession()");
        }
        // False both when no session matched and when a new session was forced without searching.
        return bSessionFound;
    }


    public long getSessionID() throws Exception {
        if (logger.isEntryEnabled()) {
            logger.entry("getSessionID()");
        }
        if (logger.isEntryEnabled()) {
            logger.exit("getSessionID()");
        }
        return lSessionID; 
    }


    public byte [] getSessionIdentifier() throws Exception{
        if (logger.isEntryEnabled()) {
            logger.entry("getSessionIdentifier()");
        }
        if (logger.isEntryEnabled()) {
            logger.exit("getSessionIdentifier()");
        }
        // Returns the stored array itself, so a caller that changes it also changes what later
        // reads and searches see.
        return sessionIdentifier; 
    }
    
    public void setSessionLocator(DBSessionLocator sessionLocator) {
        this.sessionLocator = sessionLocator;  
    }
    
    public DBSessionLocator getSessionLocator() {
        return sessionLocator; 
    }

    
    /**
     * Only traces entry and exit; the identifier, session ID and locator keep their values.
     */
    public void reset() throws Exception {
        if (logger.isEntryEnabled()) {
            logger.entry("reset()");
        }
        if (logger.isEntryEnabled()) {
            logger.exit("reset()");
        }
    }
}
