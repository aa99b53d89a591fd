/*
 * Adds a tips-taking requestPermission overload that forwards to requestPermissionWithTips,
 * inherited from PermissionHelper.
 */
package com.wellevia.permission.open;

import android.app.Activity;

import com.wellevia.permission.opencore.PermissionHelper;

/**
 * Public face of opencore.PermissionHelper: requestPermission(activity, permission, listener) is
 * inherited from it, and the form with tips is its requestPermissionWithTips.
 */
public abstract class OnePermissionUtil extends PermissionHelper {

    /**
     * The other PermissionHelper statics stay reachable through this class by inheritance.
     */
    public static void requestPermission(Activity activity, String permission, String[] tips, OnePermissionListener listener) {
        requestPermissionWithTips(activity, permission, tips, listener);
    }
}
