/*
 * Thin static front: screen size comes from the context's display metrics, dp conversions go to
 * the ScreenManager singleton, and the status bar height comes from NotchUtils.
 */
package com.wellevia.activity.utils;

import android.content.Context;

import com.wellevia.activity.manager.ScreenManager;

/**
 * Static access to the screen size in pixels of the given context, ScreenManager's dp
 * conversions and the status bar height.
 */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        // Follows the current orientation and is read from the resources' metrics, so it can be
        // smaller than the real display size.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return ScreenManager.getInstance().dip2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return ScreenManager.getInstance().px2dip(context, px);
    }

    public static int getStatusBarHeight(Context context) {
        return NotchUtils.getStatusBarHeight(context);
    }
}
