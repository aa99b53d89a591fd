/*
 * Checks whether the app behind a numeric share type is installed, by looking up one or more
 * package names through PackageManager. Types 0 and 1 share one check, and 3 and 4 share another.
 * Types outside 0–6 report not installed. Where a type has two package names, the check passes if
 * either is present.
 */
package com.wellevia.share.appcheck;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PlatformInstallChecker {
    public static boolean isPlatformInstalled(int shareType, Context context) {
        try {
            switch (shareType) {
                case 0:
                case 1:
                    return isWeChatInstalled(context);
                case 2:
                    return isWeiboInstalled(context);
                case 3:
                case 4:
                    return isQqInstalled(context);
                case 5:
                    return isBilibiliInstalled(context);
                case 6:
                    return isTaptapInstalled(context);
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }

    private static boolean isTaptapInstalled(Context context) {
        return isPackageInstalled(context, "com.taptap");
    }

    public static boolean isBilibiliInstalled(Context context) {
        return isPackageInstalled(context, "tv.danmaku.bili");
    }

    public static boolean isQqInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mobileqq") ||
                isPackageInstalled(context, "com.tencent.tim");
    }

    public static boolean isWeiboInstalled(Context context) {
        return isPackageInstalled(context, "com.sina.weibo") ||
                isPackageInstalled(context, "com.sina.weibog3");
    }

    /**
     * Null context or package name returns false. A lookup that throws NameNotFoundException
     * leaves pis null, so the result is false as well.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageInfo pis = null;
        if (context == null || pkgName == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether getPackageInfo returns an object matters here; the returned PackageInfo
            // is never read.
            pis = pm.getPackageInfo(pkgName, 16384);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null != pis;
    }
}
