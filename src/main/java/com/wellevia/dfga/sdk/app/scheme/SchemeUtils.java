/*
 * Logs the link data of an incoming intent at debug level and does nothing more.
 */
package com.wellevia.dfga.sdk.app.scheme;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.dfga.sdk.app.utils.LogUtils;

/**
 * Deep links that start the app's activities. The SDK defines no link of its own, so they are
 * only logged.
 */
public abstract class SchemeUtils {
    public static void handleSchemeUrl(Activity activity, String projectName, Intent intent) {
        // A null intent, or one without data, logs nothing.
        if (intent != null && intent.getData() != null) {
            LogUtils.logDebug("---SchemeUtils--- project: " + projectName + ", url: " + intent.getData());
        }
    }
}
