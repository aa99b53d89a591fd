/*
 * Writes share-module debug and error lines only while a cached switch is on. Only refreshEnabled
 * reads the switch, so a changed log property takes effect at the next refresh and not at the next
 * log call.
 */
package com.wellevia.share.appcheck;

import android.util.Log;

/**
 * Debug log of the share module, on while the tag "OneShareAPI" is loggable at DEBUG
 * (adb shell setprop log.tag.OneShareAPI DEBUG).
 */
public class ShareLog {
    private static final String TAG = "OneShareAPI";

    /**
     * Off until the first refreshEnabled, so nothing is written before it. Volatile lets a refresh
     * on one thread reach writers on other threads.
     */
    private static volatile boolean enabled = false;

    /**
     * Reads the switch again.
     */
    public static void refreshEnabled() {
        enabled = Log.isLoggable(TAG, Log.DEBUG);
    }

    /**
     * The tag only names the log line; the gate is still the switch read for OneShareAPI.
     */
    public static void logDebugWithTag(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void logDebug(String msg) {
        logDebugWithTag(TAG, msg);
    }

    public static void logError(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }
}
