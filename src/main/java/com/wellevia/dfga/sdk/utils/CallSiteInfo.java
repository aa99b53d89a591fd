/*
 * Static helpers: getInfo finds the first caller on the current stack that is outside the SDK and
 * the runtime, and isInvalidId rejects placeholder identifiers.
 */
package com.wellevia.dfga.sdk.utils;

import android.text.TextUtils;

/**
 * Where an SDK call came from, and checks of identifier values.
 */
public abstract class CallSiteInfo {
    /**
     * The first frame outside this SDK's package, as " at class.method(file:line)"; "" when
     * there is none.
     */
    public static String getInfo() {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            String className = element.getClassName();
            // Skips SDK, java, dalvik, jdk and proxy frames, which also passes over the runtime's
            // own stack-walking frames at the top of the trace.
            if (!className.startsWith("com.wellevia.dfga.") && !className.startsWith("java.")
                    && !className.startsWith("dalvik.") && !className.startsWith("jdk.")
                    && !className.startsWith("com.sun.proxy")) {
                return " at " + element;
            }
        }
        return "";
    }

    /**
     * Empty, "NULL", "unknown" and all-zero ids are invalid.
     */
    public static boolean isInvalidId(String id) {
        // Strips '-' and ':' and then every '0', so "0000-00" becomes empty and is invalid, while
        // "10:00" leaves "1" and is valid.
        return TextUtils.isEmpty(id) || "NULL".equalsIgnoreCase(id) || "unknown".equalsIgnoreCase(id)
                || id.replace("-", "").replace(":", "").replace("0", "").isEmpty();
    }
}
