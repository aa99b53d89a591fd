/*
 * Wraps android.util.Log behind one switch: debug, info and warning lines are written only while
 * it is enabled, errors always. d and log are other names for debug.
 */
package com.evdavan.sdk.util;

import android.util.Log;

/**
 * The SDKs' log; setEnabled(false) silences all but errors.
 */
public class LogUtil {
    /**
     * volatile so that a switch made on one thread is seen by loggers on others; logging stays on
     * until setEnabled(false).
     */
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
