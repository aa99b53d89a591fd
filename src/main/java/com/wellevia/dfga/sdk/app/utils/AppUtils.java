/*
 * Reads the app's own PackageInfo with no extra flags; on any failure it returns a bare
 * PackageInfo that carries only the package name, so callers must handle a null versionName.
 */
package com.wellevia.dfga.sdk.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public abstract class AppUtils {
    /**
     * The app's own package info; an empty one (null version) when the lookup fails.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            PackageInfo info = new PackageInfo();
            info.packageName = context.getPackageName();
            return info;
        }
    }
}
