/*
 * Device and app facts gathered from Build, the package manager and the window manager, plus
 * soft-keyboard helpers and a relayout nudge for a WebView. The version code and name are cached
 * in static fields after a successful lookup, so later calls skip the package manager. Every
 * method is static and takes its context or view from the caller.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

/**
 * 设备工具类
 */
public class DeviceUtils {

    /**
     * 1 marks the code as not yet read: while the field still holds 1, each getVersionCode call
     * queries the package manager again.
     */
    private static int cachedVersionCode = 1;
    /**
     * Stays empty until getVersionName succeeds; while it is empty, every call looks the name up
     * again.
     */
    private static String cachedVersionName = "";

    public DeviceUtils() {
    }

    public static void hideKeyboard(View v) {
        InputMethodManager imm =
                (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to hide the keyboard of the view's window only while the input
        // method is active.
        if (imm.isActive()) {
            // Flags 0 hide the keyboard however it was shown, not only when it was shown
            // implicitly.
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    public static int getVersionCode(Context context) {
        if (cachedVersionCode == 1) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                cachedVersionCode = info.versionCode;
            } catch (Exception e) {
                // On failure the error is only logged, the cache keeps 1 and the caller gets 1.
                Logger.e("getVersionCode Exception e = " + e.getMessage());
            }
        }
        return cachedVersionCode;
    }

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(cachedVersionName)) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                // A null versionName is stored as empty, which leaves the cache marked as unread.
                cachedVersionName = info.versionName == null ? "" : info.versionName;
            } catch (Exception e) {
                Logger.e("getVersionName Exception e = " + e.getMessage());
            }
        }
        return cachedVersionName;
    }

    // 切换软键盘
    public static void toggleSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With flags 0 this shows the keyboard when it is hidden and hides it when it is shown;
        // toggleSoftInput is deprecated on newer API levels.
        imm.toggleSoftInput(0, 0);
    }

    public static void toggleSoftKeyboardAlt(Context context) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 0);
    }

    public static String getOsVersion() {
        // The release string the user sees, such as "13", not the API level.
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        String model = Build.MODEL;
        if (model != null) {
            // Every space is removed, so "AB 12" becomes "AB12".
            model = model.replaceAll(" ", "");
        } else {
            // Build.UNKNOWN is the platform's placeholder text for a missing build value.
            model = Build.UNKNOWN;
        }

        return model;
    }

    public static String getDeviceModelName() {
        String model = Build.MODEL;
        if (model != null) {
            model = model.replaceAll(" ", "");
        } else {
            model = Build.UNKNOWN;
        }

        return model;
    }

    /**
     * 判断是否为华为系列手机
     */
    public static boolean isHuaweiDevice() {
        String brand = Build.BRAND;
        // Compares the two brand names case-insensitively; a null brand gives false.
        if ("honor".equalsIgnoreCase(brand) || "huawei".equalsIgnoreCase(brand)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否是鸿蒙系统
     */
    public static boolean isHarmonyOs(final Context context) {
        try {
            // Reads the framework string resource config_os_brand and compares it with a fixed
            // name. If the resource is missing, getIdentifier returns 0 and getString throws,
            // which the catch turns into false.
            return context.getString(Resources.getSystem().getIdentifier("config_os_brand", "string", "android"))
                    .equals("harmony");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 华为设备上真实屏幕密度与资源密度不一致时，强制 WebView 重新布局
     */
    public static void fixHuaweiWebViewSize(WebView webView) {
        if (DeviceUtils.isHuaweiDevice()) {
            WindowManager windowManager = (WindowManager) webView.getContext().getSystemService(Context.WINDOW_SERVICE);
            // The density the app's resources use, compared below with the display's real density.
            float defaultDensity = webView.getContext().getResources().getDisplayMetrics().density;
            if (null != windowManager) {
                Display defaultDisplay = windowManager.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // getRealMetrics describes the whole physical display, including the areas system
                // decorations cover.
                defaultDisplay.getRealMetrics(displayMetrics);
                Logger.d("checkHuaWeiWebViewSize displayMetrics.toString() = " + displayMetrics + ", getResources().getDisplayMetrics() = " + webView.getContext().getResources().getDisplayMetrics().toString() + ", webView.scale = " + webView.getScale());
                // Relayout happens only when the two densities differ and the display reported a
                // positive density.
                if (defaultDensity != displayMetrics.density && displayMetrics.density > 0) {
                    Logger.d("checkHuaWeiWebViewSize requestLayout");
                    //强制重新布局
                    ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                    // The WebView must already have layout params, that is, sit in a parent.
                    // Adding one pixel changes the params, and setLayoutParams then requests a new
                    // layout.
                    layoutParams.height += 1;
                    webView.setLayoutParams(layoutParams);
                }
            }
        }
    }

}
