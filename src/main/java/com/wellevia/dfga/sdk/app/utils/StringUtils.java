/*
 * String helpers: a null-safe emptiness test, a throwable's full stack trace as text, and the SDK
 * name that keeps its preference files apart from the game SDK's.
 */
package com.wellevia.dfga.sdk.app.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class StringUtils {
    private static final String SDK_NAME = "DfgaAppSdk";

    public static boolean isEmpty(String text) {
        // Only null and length zero count as empty; " " is not empty.
        return text == null || text.length() == 0;
    }

    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        // printStackTrace writes the whole trace, causes included, into the StringWriter, so the
        // result runs over several lines.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String getStackTraceString(Throwable throwable) {
        return getStackTrace(throwable);
    }

    /**
     * Names the SDK's preferences file, so it does not share one with the game SDK.
     */
    public static String getSdkName() {
        return SDK_NAME;
    }

    /**
     * Suffix of the SDK's own preferences files.
     */
    public static String getSuffix() {
        return "_" + SDK_NAME;
    }

    public static String getNameSuffix() {
        return getSuffix();
    }
}
