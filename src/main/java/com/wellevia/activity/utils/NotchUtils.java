/*
 * Answers layout questions about the status bar and display cutouts for an activity's window. The
 * status bar height comes from the framework dimen resource, with a reflective fallback. On
 * Android 9 and later, a cutout is read from the decor view's root window insets, and only when
 * the window's cutout mode is short-edges. Before Android 9, the device manufacturer selects a
 * vendor-specific reflective or system-feature probe. The remaining checks compare the decor
 * view's on-screen position and the content view's edges with the real display size, to detect
 * content shifted or cropped around a cutout.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotchUtils {
    /**
     * Returns the status bar height in pixels, or 0 when neither lookup succeeds. The value is the
     * system's configured dimension, not a measurement of a visible bar, so it is returned even
     * for full-screen windows.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";
        final String DIMEN_RES_TYPE = "dimen";
        final String DIMEN_DEF_PACKAGE = "android";
        // getIdentifier returns 0 for an unknown name, and that routes to the reflective fallback
        // below.
        int resourceId = context.getResources().getIdentifier(STATUS_BAR_HEIGHT_RES_NAME, DIMEN_RES_TYPE,
                DIMEN_DEF_PACKAGE);
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            // Any class, field or number-parsing failure in the fallback is logged and leaves the
            // height at 0.
            try {
                Class<?> cls = Class.forName("com.android.internal.R$dimen");
                Object object = cls.newInstance();
                Field field = cls.getField("status_bar_height");
                statusBarHeight = Integer.parseInt(field.get(object).toString());
            } catch (Exception e) {
                Logger.e("getStatusBarHeight Exception e = " + e.getMessage());
            }
        }

        Logger.d("statusBarHeight=" + statusBarHeight);

        return statusBarHeight;
    }

    /**
     * 需要判断是否有凹槽
     *
     * @param activity activity
     * @return 有则返回true, 没有则返回false
     */
    public static boolean hasNotch(Activity activity) {
        // On Android 9 and later the vendor probes are skipped entirely. The result then depends
        // on the window's cutout mode as well as the hardware, so a notched device whose window
        // uses the default mode reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            boolean ret = false;
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            switch (attributes.layoutInDisplayCutoutMode) {
                case WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES: // 9.0
                    try {
                        // Root insets are null until the decor view is attached, so calling this
                        // before the window is shown yields false.
                        WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                        DisplayCutout displayCutout = null;
                        if (windowInsets != null) {
                            displayCutout = windowInsets.getDisplayCutout();
                            Logger.d("isCutOut displayCutout");
                        } else {
                            Logger.d("isCutOut windowInsets is null");
                        }
                        // A non-null DisplayCutout means the insets report a cutout region for
                        // this window.
                        ret = displayCutout != null;
                    } catch (Exception e) {
                        Logger.e("isCutOut error:" + e.toString());
                    }
                    break;

                // Every mode other than short-edges reports false without looking at the insets.
                case WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT:// 默认全屏之外
                case WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER:
                default:
                    Logger.d("isCutOut not LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                    ret = false;
                    break;
            }
            return ret;
        }
        // This is the path for versions before Android 9. The manufacturer string, compared
        // case-insensitively, selects one probe, and an empty or unrecognised manufacturer reports
        // false.
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            return hasHuaweiNotch(activity);
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            return hasXiaomiNotch(activity);
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            return hasOppoNotch(activity);
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            return hasVivoNotch(activity);
        } else {
            return false;
        }
    }

    /**
     * Loads a vendor utility class through the activity's class loader and calls its no-argument
     * method. On other firmware the class is missing, so the lookup throws, the error is logged,
     * and the method returns false.
     */
    private static boolean hasHuaweiNotch(Activity activity) {
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class<?> mHwNotchSizeUtilClass = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method getNotchSize = mHwNotchSizeUtilClass.getMethod("hasNotchInScreen");
            return (boolean) getNotchSize.invoke(mHwNotchSizeUtilClass);
        } catch (Exception e) {
            Logger.e("hasNotchHw Exception e = " + e.getMessage());
        }

        return false;
    }

    /**
     * Reads a system property through the hidden SystemProperties.getInt by reflection, defaulting
     * to 0 when the property is unset; only the value 1 counts as a notch.
     */
    private static boolean hasXiaomiNotch(Activity activity) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getInt = clazz.getMethod("getInt", String.class, int.class);
            return (int) getInt.invoke(clazz, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            Logger.e("hasNotchXiaoMi Exception e = " + e.getMessage());
        }

        return false;
    }

    /**
     * Asks a vendor feature class whether the fixed flag value is supported. Devices without that
     * class land in the catch and return false.
     */
    private static boolean hasVivoNotch(Activity activity) {
        try {
            Class<?> clazz = Class.forName("android.util.FtFeature");
            Method isFeatureSupport = clazz.getMethod("isFeatureSupport", int.class);
            return (boolean) isFeatureSupport.invoke(clazz, 0x00000020);
        } catch (Exception e) {
            Logger.e("hasNotchVIVO Exception e = " + e.getMessage());
        }
        return false;
    }

    /**
     * Unlike the other probes, this uses the public PackageManager.hasSystemFeature, so it needs
     * no reflection or exception handling. The feature name is split across two literals but forms
     * one string.
     */
    private static boolean hasOppoNotch(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature" +
                ".screen.heteromorphism");
    }

    /***
     * 是否是只有短边启用铲平模式
     * @param activity 活动
     * @return 是否是铲平模式
     */
    public static boolean isShortEdgesCutOut(Activity activity) {
        // The version test short-circuits, so the Android 9 field is never read on older systems.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && (activity.getWindow().getAttributes().layoutInDisplayCutoutMode
                == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES));
    }

    /**
     * Returns true when the content view's far edge plus the decor view's positive on-screen
     * offset differs from the real display size. Landscape uses the right edge and x; any other
     * orientation uses the bottom edge and y. Example: real width 2340, decor at x 80 and content
     * right 2260 give 2260 + 80 = 2340, so false; with x 0 and right 2260 the result is true. A
     * null activity, a missing content view, a missing window manager or any exception yields
     * false.
     */
    public static boolean isContentOffsetFromScreen(Activity activity) {
        // 系统android.R.id.content的右侧(横屏)或底部(竖屏)边缘是否和屏幕保持一致
        if (activity != null) {
            try {
                View viewContent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                if (viewContent != null) {
                    WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null) {
                        Display display = windowManager.getDefaultDisplay();
                        Point point = new Point();
                        // getRealSize gives the full physical display size without subtracting
                        // system decoration, so the comparison is made against the physical screen
                        // edge.
                        display.getRealSize(point);
                        int[] screen = new int[2];
                        activity.getWindow().getDecorView().getLocationOnScreen(screen);
                        if (activity.getResources().getConfiguration().orientation ==
                                Configuration.ORIENTATION_LANDSCAPE) {
                            Logger.d("viewContent.getRight = " + viewContent.getRight() + ", point.x = " + point.x
                                    + ", screen[0] = " + screen[0]);
                            // A zero or negative x offset is ignored, and the right edge is
                            // compared directly with the real width.
                            return screen[0] > 0 ? (point.x != (viewContent.getRight() + screen[0])) : point.x != viewContent.getRight();
                        } else {
                            Logger.d("viewContent.getBottom = " + viewContent.getBottom() + ", point.y = " + point.y + ", screen[1] = " + screen[1]);
                            // The same rule applies vertically: a positive y offset is added to
                            // the content bottom before comparing it with the real height.
                            return screen[1] > 0 ? point.y != viewContent.getBottom() + screen[1] : point.y != viewContent.getBottom();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 判断横屏且未启用短边模式时,DecorView在屏幕上是否有水平偏移
     * @param activity activity
     * @return 有水平偏移则返回true
     */
    public static boolean isCutOutAdapterError(Activity activity) {
        // Versions before Android 9 always return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                boolean isCutOut = false;
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                DisplayCutout displayCutout = null;
                if (windowInsets != null) {
                    displayCutout = windowInsets.getDisplayCutout();
                    Logger.d("isCutOut displayCutout " + windowInsets.hasInsets());
                } else {
                    Logger.d("isCutOut windowInsets is null");
                }
                isCutOut = (displayCutout != null);

                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                boolean cutOutDisPlayShow = attributes.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                Logger.d("isAdapterCutOutError isCutOut :" + isCutOut
                        + ", cutOutDisPlayShow = " + cutOutDisPlayShow);
                // The offset test applies only in landscape and only when the window is not in
                // short-edges mode. A positive x position of the decor view is taken as the error
                // signal.
                if (!cutOutDisPlayShow && activity.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                        Logger.d("isAdapterCutOutError getDecorView height = " + activity.getWindow().getDecorView().getHeight()
                                + ", width = " + activity.getWindow().getDecorView().getWidth());
                        Logger.d("isAdapterCutOutError content height = " + activity.getWindow().findViewById(android.R.id.content).getHeight()
                                + ", width = " + activity.getWindow().findViewById(android.R.id.content).getWidth());
                        int[] screen = new int[2];
                        // Only screen[0] decides the result; the logged sizes and the status bar
                        // height are diagnostic.
                        activity.getWindow().getDecorView().getLocationOnScreen(screen);
                        Logger.d("isAdapterCutOutError screen[0] = " + screen[0] + ", screen[1] = " + screen[1]);
                        Logger.d("isAdapterCutOutError getStatusBarHeight = " + NotchUtils.getStatusBarHeight(activity));
                        if (screen[0] > 0) {
                            // 如果屏幕有偏移,说明显示有问题
                            return true;
                        }
                }
            } catch (Exception e) {
                // Exceptions, such as a missing content view while its size is logged, are logged
                // and fall through to false.
                Logger.e("isCutOut error:" + e.toString());
            }
        }
    return false;
    }
}
