/*
 * Builds a fresh string map of the package name, app version, OS, OS release and device model;
 * build() is just another name for getCommonParams.
 */
package com.evdavan.pay.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;

/**
 * The app and device parameters every pay and login event carries.
 */
public class CommonParams {
    public static HashMap<String, String> build(Context context) {
        return getCommonParams(context);
    }

    /** A new map each call, so the caller may add its own parameters. */
    public static HashMap<String, String> getCommonParams(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("package", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("app_version", String.valueOf(info.versionName));
        } catch (Exception e) {
            params.put("app_version", "");
        }
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_model", Build.MODEL);
        return params;
    }
}
