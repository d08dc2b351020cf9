package com.ibm.wcp.runtime.feedback.sa.util;

import com.ibm.wcp.runtime.feedback.sa.webmart.DBToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tokens of one type that were located before, by their values.
 */
public class TokenCache {
    private final Map<List<Object>, DBToken> mTokens = new HashMap<>();

    /**
     * @return a copy of a token put before with the same values, or null.
     */
    public DBToken get(DBToken token) {
        return mTokens.get(Arrays.asList(token.getValues()));
    }

    /**
     * Keeps a copy of the token, since its owner sets other values on it later.
     */
    public void put(DBToken token) {
        DBToken copy = (DBToken) token.clone();
        mTokens.put(Arrays.asList(copy.getValues()), copy);
    }
}
