/*
 * Guards UI calls on an activity that may be null, finishing or already destroyed.
 */
package com.evdavan.sdk.util;

import android.app.Activity;

public class ActivityUtils {
    /** Whether the activity can still show windows: not finishing and not destroyed. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
