/*
 * Keeps the screen size in pixels on one shared instance and converts between dp, sp and px.
 * refreshScreenMetrics must run first, since the size fields stay 0 until then. dip2px goes
 * through getDensity, which on devices flagged by DeviceUtils may write the real display density
 * into the context's resource metrics. px2dip and sp2px read those resource metrics directly.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.DeviceUtils;

public class ScreenManager {

    private int screenWidth;

    private int screenHeight;


    private ScreenManager() {
    }


    public static ScreenManager getInstance() {
        return ScreenManagerHolder.instance;
    }

    private static class ScreenManagerHolder {
        private static final ScreenManager instance = new ScreenManager();
    }


    /**
     * getRealMetrics reports the full display size, including areas used by system bars. With no
     * WindowManager available, the earlier values, or 0, are kept.
     */
    public void refreshScreenMetrics(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(
                Context.WINDOW_SERVICE);
        if (wm == null) {
            Logger.w("Manager is null");
            return;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        Logger.i("ScreenManager " + screenWidth + "x" + screenHeight + ", density = " + metrics.density);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int dip2px(Context ctx, float dpValue) {
        final float scale = getDensity(ctx);
        Logger.i("ScreenManager dip2px density = " + scale + ", dipValue = " + dpValue);
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10dp at density
        // 2.75 gives 27.5 + 0.5, cast to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public int px2dip(Context ctx, float pxValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // e.g. 100px at density 3.0 gives 33.33 + 0.5, truncated to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public int sp2px(Context ctx, float spValue) {
        final float fontScale = ctx.getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, which includes the user's font scale: 14sp at 3.0 gives 42.5, cast
        // to 42.
        return (int) (spValue * fontScale + 0.5F);
    }

    /**
     * Devices not flagged by DeviceUtils get the resource density as is. Flagged ones compare it
     * with the real display density; when the two differ and the real one is positive, the real
     * value is written into the resource metrics and returned.
     */
    public static float getDensity(Context context) {
        if (!DeviceUtils.isHuaweiDevice()) {
            return context.getResources().getDisplayMetrics().density;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        float density = context.getResources().getDisplayMetrics().density;
        if (wm != null) {
            Display dis = wm.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            dis.getRealMetrics(displayMetrics);

            Logger.d("checkDensity displayMetrics.toString() = " + displayMetrics
                    + ", getResources().getDisplayMetrics() = " + context.getResources().getDisplayMetrics().toString());
            if (density != displayMetrics.density && displayMetrics.density > 0) {
                context.getResources().getDisplayMetrics().density = displayMetrics.density;
                return displayMetrics.density;
            }
        }

        return context.getResources().getDisplayMetrics().density;
    }
}
