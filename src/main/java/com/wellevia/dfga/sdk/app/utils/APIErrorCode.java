/*
 * Integer results that the argument-checking public calls return: zero means the arguments passed,
 * and any other value names the rule that an argument broke.
 */
package com.wellevia.dfga.sdk.app.utils;

/**
 * Results of the public calls that check their arguments. API_OK means the call went on.
 */
public abstract class APIErrorCode {
    /**
     * Zero, so a caller can test for success with one equality check against this constant.
     */
    public static final int API_OK = 0;
    /**
     * The project name is empty.
     */
    public static final int PARAMS_IS_NULL = 1;
    /**
     * An event or property key is empty or starts with '$'.
     */
    public static final int INVALID_KEY_PREFIX = 2;
    /**
     * A property value starts with '$'.
     */
    public static final int INVALID_VALUE_PREFIX = 3;
    /**
     * A property value is not a string, number, boolean or a list of those.
     */
    public static final int INVALID_VALUE_TYPE = 4;
    /**
     * An event or property key is longer than 50 characters.
     */
    public static final int KEY_IS_TOO_LONG = 5;
}
