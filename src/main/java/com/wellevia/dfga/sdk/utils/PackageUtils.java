/*
 * Reads this app's version from the package manager, checks whether another package is installed,
 * and takes a snapshot of the live threads. On a failed lookup it returns 0, "", false or an empty
 * set.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public abstract class PackageUtils {

    public static long getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is used, which includes the major part; older
            // releases give the int versionCode widened to long.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : (long) packageInfo.versionCode;
        } catch (Exception e) {
            Logger.w(e.toString());
        }
        return 0;
    }

    public static String getVersionNameWithCode(Context context) {
        StringBuilder version = new StringBuilder();
        // Version "1.2" and code 7 give "1.2_7"; if both lookups fail the result is "_0".
        version.append(getVersionName(context)).append("_").append(getVersionCode(context));
        return version.toString();
    }

    public static String getVersionName(Context context) {
        String versionName = "";//版本号
        try {
            PackageInfo localPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = localPackageInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }
        } catch (Exception e) {
            Logger.w(e.toString());
        }
        return versionName;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // A missing package throws NameNotFoundException, which maps to false; other
            // exceptions are not caught here.
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取当前所有线程，失败时返回空集合
     */
    public static Set getAllThreads() {
        Set threads = new HashSet();
        try {
            // The set is the key view of a fresh map from every live thread to its stack trace.
            threads = Thread.getAllStackTraces().keySet();
        } catch (Exception e) {
            Logger.w(e.toString());
        }
        return threads;
    }

}
