package com.ibm.wcp.runtime.feedback.sa.external.sessionizer;

/**
 * A session search object: tells whether a hit belongs to an existing session. It may be replaced
 * by a custom class.
 */
public interface WsaSessionSearchInterface {
    /**
     * @return true if an existing session matches the hit; its ID is then given by getSessionID.
     */
    boolean findExistingSession(int iSessionInterval,
                                byte[] sessionIdentifierParm,
                                byte[] parmUserID,
                                byte[] parmUserAgent,
                                byte[] parmIPAddress,
                                DBInformation dbInformation,
                                long lHitID,
                                boolean bExternalReferrer,
                                int iHitType) throws Exception;

    long getSessionID() throws Exception;

    /**
     * @return the session identifier of the last search, given or generated.
     */
    byte[] getSessionIdentifier() throws Exception;

    void reset() throws Exception;
}
