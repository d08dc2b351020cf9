package com.ibm.wcp.runtime.feedback.sa.webmart;

import java.util.Arrays;

/**
 * One dimension value to locate: its token type (a WebMartConstants.TOKEN_ value), the values of
 * its table's columns in the order of its helper's INSERT_SQL, and its ID, 0 until located. A
 * loader keeps one token a dimension and sets its values again for each hit; the helper bound to
 * the token stays with it.
 */
public class DBToken
        implements Cloneable {
    private final int mTokenType;
    private Object[] mValues;
    private long mID = 0;
    private DBTokenLocatorHelper mHelper = null;

    public DBToken(int tokenType, Object... values) {
        mTokenType = tokenType;
        setValues(values);
    }

    public int getTokenType() {
        return mTokenType;
    }

    public Object[] getValues() {
        return mValues;
    }

    /**
     * Takes a copy of the values; the token is then not located yet, so its ID goes back to 0.
     */
    public void setValues(Object... values) {
        mValues = values.clone();
        mID = 0;
    }

    public long getID() {
        return mID;
    }

    public void setID(long id) {
        mID = id;
    }

    public DBTokenLocatorHelper getTokenLocatorHelper() {
        return mHelper;
    }

    public void setTokenLocatorHelper(DBTokenLocatorHelper helper) {
        mHelper = helper;
    }

    /**
     * A copy with the same type, values, ID and helper. setValues never changes an array in place,
     * so the copy may share it.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    public String toString() {
        return "DBToken(type " + mTokenType + ", " + Arrays.toString(mValues) + ", ID " + mID + ")";
    }
}
