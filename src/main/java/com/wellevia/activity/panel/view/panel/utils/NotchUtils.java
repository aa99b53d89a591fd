/*
 * Detects a display notch and reads its left inset for an activity's window. On Android P and
 * later, both answers come from the DisplayCutout in the decor view's root window insets. Any
 * exception there, including a null from getRootWindowInsets, is logged and treated as no cutout.
 * Before P, hasNotch chooses a probe by Build.MANUFACTURER, and each probe returns false when its
 * lookup throws.
 */
package com.wellevia.activity.panel.view.panel.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Window;

import com.wellevia.activity.utils.Logger;

import java.lang.reflect.Method;

public class NotchUtils {

    /**
     * Uses getSafeInsetLeft, so a cutout that does not intrude on the left edge adds 0. Below P,
     * with no cutout, or on any failure, the result is 0.
     */
    public static int getNotchWidth(Activity activity) {
        int notchWidth = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                DisplayCutout displayCutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (displayCutout != null) {
                    notchWidth = displayCutout.getSafeInsetLeft();
                }
            } catch (Exception e) {
                Logger.e("getNotchScreenHeight Exception e =" + e.getMessage());
            }
        }
        return notchWidth;
    }
    /**
     * Answers from a system feature declared by the device, without reflection.
     */
    private static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        try {
            Class<?> FtFeature = Class.forName("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // Any reflection failure, such as the class or method being absent, is caught and
            // logged, leaving ret false.
            ret = (boolean) method.invoke(FtFeature, 0x00000020);
        } catch (Exception e) {
            Logger.e("hasNotchVIVO Exception e =" + e.getMessage());
        }
        return ret;
    }

    private static boolean hasXiaomiNotch(Context context) {
        boolean ret = false;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("getInt", String.class, int.class);
            // Reads the property with a default of 1, so an unset property counts as a notch, and
            // only a value other than 1 gives false.
            int notch = (int) method.invoke(SystemProperties, "ro.miui.notch", 1);
            ret = notch == 1;
        } catch (Exception e) {
            Logger.e("hasNotchXiaoMi Exception e =" + e.getMessage());
        }
        return ret;
    }

    public static boolean hasNotch(Context context, Window window) {
        // On P and later the manufacturer probes are never used; only whether a DisplayCutout is
        // present decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = null;
            try {
                displayCutout = window.getDecorView().getRootWindowInsets().getDisplayCutout();
            } catch (Exception e) {
                Logger.e("hasNotchInScreen Exception e =" + e.getMessage());
            }
            if (displayCutout != null) {
                return true;
            } else {
                return false;
            }
        } else {
            // The comparisons ignore case, so "Xiaomi" and "XIAOMI" both match; an empty or
            // unlisted maker returns false.
            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) {
                return false;
            } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                return hasHuaweiNotch(context);
            } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                return hasXiaomiNotch(context);
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                return hasOppoNotch(context);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                return hasVivoNotch(context);
            } else {
                return false;
            }
        }
    }

    private static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Loads the class through the context's class loader; a missing class or method is
            // logged, and false is returned.
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            Logger.e("hasNotchHw Exception e =" + e.getMessage());
        }
        return ret;
    }

}
