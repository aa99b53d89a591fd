/*
 * Resolves colors, dimensions and strings for the console by resource name, falling back to a
 * built-in default table when the app has no matching resource. A lazily created singleton holds
 * that table and the screen size. init fills both and must run before other calls, because until
 * then the table is empty and every failed lookup yields white, 0 or an empty string. Each lookup
 * getter first asks ResourceUtil, whose lookup throws when the name is unknown, and converts the
 * matching ConsoleKeys default in its catch block.
 */
package com.wellevia.activity.console.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellevia.activity.console.log.ConsoleLog;

import java.util.concurrent.ConcurrentHashMap;

public class ConsoleResources {

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and only once, under the JVM's class-initialisation locking.
     */
    private static class InstanceHolder {
        private static final ConsoleResources INSTANCE = new ConsoleResources();
    }

    public static ConsoleResources getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Raw pixel size of the default display as read in init; 0 until init runs.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Key name to fallback text such as "60dp", "#0b8700" or "Clear"; filled only by loadDefaults.
     */
    private ConcurrentHashMap<String, String> defaultValues = new ConcurrentHashMap<>();

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    private ConsoleResources() {
    }

    /**
     * Calling this again just rewrites the same entries, so repeated init leaves the table
     * unchanged.
     */
    private void loadDefaults() {
        defaultValues.put(ConsoleKeys.COLOR_BLACK_KEY, ConsoleKeys.COLOR_BLACK_VALUE);
        defaultValues.put(ConsoleKeys.COLOR_GRAY_KEY, ConsoleKeys.COLOR_GRAY_VALUE);
        defaultValues.put(ConsoleKeys.COLOR_GRAY_DARK_KEY, ConsoleKeys.COLOR_GRAY_DARK_VALUE);
        defaultValues.put(ConsoleKeys.COLOR_GRAY_DEEP_KEY, ConsoleKeys.COLOR_GRAY_DEEP_VALUE);
        defaultValues.put(ConsoleKeys.COLOR_GRAY_LIGHT_KEY, ConsoleKeys.COLOR_GRAY_LIGHT_VALUE);
        defaultValues.put(ConsoleKeys.COLOR_GREEN_KEY, ConsoleKeys.COLOR_GREEN_VALUE);
        defaultValues.put(ConsoleKeys.COLOR_LEVEL_ALL_KEY, ConsoleKeys.COLOR_BLACK_VALUE);
        defaultValues.put(ConsoleKeys.COLOR_LEVEL_DEBUG_KEY, ConsoleKeys.COLOR_LEVEL_DEBUG_HEX);
        defaultValues.put(ConsoleKeys.COLOR_LEVEL_ERROR_KEY, ConsoleKeys.COLOR_LEVEL_ERROR_HEX);
        defaultValues.put(ConsoleKeys.COLOR_LEVEL_INFO_KEY, ConsoleKeys.COLOR_LEVEL_INFO_HEX);
        defaultValues.put(ConsoleKeys.COLOR_LEVEL_WARN_KEY, ConsoleKeys.COLOR_LEVEL_WARN_HEX);
        defaultValues.put(ConsoleKeys.COLOR_TAB_SELECT_KEY, ConsoleKeys.COLOR_TAB_SELECT_VALUE);
        defaultValues.put(ConsoleKeys.COLOR_WHITE_KEY, ConsoleKeys.COLOR_WHITE_VALUE);

        defaultValues.put(ConsoleKeys.MODULE_WIDTH_KEY, ConsoleKeys.DEFAULT_MODULE_WIDTH);
        defaultValues.put(ConsoleKeys.TAB_HEIGHT_KEY, ConsoleKeys.DEFAULT_TAB_HEIGHT);
        defaultValues.put(ConsoleKeys.LOG_TEXT_SIZE_KEY, ConsoleKeys.DEFAULT_LOG_TEXT_SIZE);
        defaultValues.put(ConsoleKeys.BTN_TEXT_SIZE_KEY, ConsoleKeys.DEFAULT_BTN_TEXT_SIZE);
        defaultValues.put(ConsoleKeys.TAB_HEIGHT_SECOND_KEY, ConsoleKeys.DEFAULT_TAB_HEIGHT_SECOND);
        defaultValues.put(ConsoleKeys.TAB_TEXT_SIZE_KEY, ConsoleKeys.DEFAULT_TAB_TEXT_SIZE);

        defaultValues.put(ConsoleKeys.DIVIDER_KEY, ConsoleKeys.DIVIDER_SIZE);
        defaultValues.put(ConsoleKeys.DIVIDER_V_MARGIN_KEY, ConsoleKeys.DIVIDER_V_MARGIN_SIZE);
        defaultValues.put(ConsoleKeys.INDICATOR_HEIGHT_KEY, ConsoleKeys.INDICATOR_HEIGHT_SIZE);

        defaultValues.put(ConsoleKeys.CONSOLE_WIDTH_KEY, ConsoleKeys.CONSOLE_WIDTH_SIZE);
        defaultValues.put(ConsoleKeys.CONSOLE_HEIGHT_KEY, ConsoleKeys.CONSOLE_HEIGHT_SIZE);
        defaultValues.put(ConsoleKeys.CONSOLE_PADDING_H_KEY, ConsoleKeys.PADDING_H_SIZE);
        defaultValues.put(ConsoleKeys.CONSOLE_PADDING_V_KEY, ConsoleKeys.PADDING_V_SIZE);
        defaultValues.put(ConsoleKeys.CONSOLE_MARGIN_LEFT_KEY, ConsoleKeys.MARGIN_LEFT_SIZE);
        defaultValues.put(ConsoleKeys.CONSOLE_RADIUS_KEY, ConsoleKeys.RADIUS_SIZE);

        defaultValues.put(ConsoleKeys.CONSOLE_NAME_KEY, ConsoleKeys.DEFAULT_CONSOLE_NAME);
        defaultValues.put(ConsoleKeys.CLEAR_KEY, ConsoleKeys.CLEAR_LABEL);
        defaultValues.put(ConsoleKeys.HIDE_KEY, ConsoleKeys.HIDE_LABEL);

        defaultValues.put(ConsoleKeys.TAB_ALL_KEY, ConsoleKeys.TAB_ALL_LABEL);
        defaultValues.put(ConsoleKeys.TAB_DEBUG_KEY, ConsoleKeys.TAB_DEBUG_LABEL);
        defaultValues.put(ConsoleKeys.TAB_INFO_KEY, ConsoleKeys.TAB_INFO_LABEL);
        defaultValues.put(ConsoleKeys.TAB_WARN_KEY, ConsoleKeys.TAB_WARN_LABEL);
        defaultValues.put(ConsoleKeys.TAB_ERROR_KEY, ConsoleKeys.TAB_ERROR_LABEL);
    }


    /**
     * Needs a Context whose WINDOW_SERVICE is a WindowManager; the size logged at the end appears
     * only if ConsoleLog is enabled.
     */
    public void init(Context activity) {
        loadDefaults();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        ConsoleLog.info("LogConsole display : " + screenWidth + "x" + screenHeight);
    }

    /**
     * Truncates rather than rounds the float from getDimension, so a resource of 10.7px yields 10.
     */
    public int getDimensionPixelSize(Context context, String key) {
        return (int) getDimension(context, key, true);
    }

    /**
     * Any failure, including an unknown name, returns the key's default or an empty string and
     * logs the fallback through ConsoleLog.error.
     */
    public String getString(Context context, String key) {
        String string;
        try {
            string = ResourceUtil.getString(context, key);
        } catch (Exception e) {
            if (defaultValues.containsKey(key)) {
                string = defaultValues.get(key);
            } else {
                string = "";
            }
            ConsoleLog.error("string = " + string + ", e: " + e.toString());
        }
        return string;
    }


    private int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Converts pixels to sp with the same round-half-up step: 36px at a scaledDensity of 2.0 gives
     * 18.0 + 0.5, truncated to 18.
     */
    private int pxToSp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    private int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Adds 0.5 before the int cast to round to nearest: 60dp at density 2.75 gives 165.0 + 0.5,
     * truncated to 165, while 5dp at density 1.5 gives 7.5 + 0.5 = 8.
     */
    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns a packed ARGB int; an unknown key without a default comes back as Color.WHITE, and
     * unlike getString nothing is logged.
     */
    public int getColor(Context context, String key) {
        int color;
        try {
            color = ResourceUtil.getColor(context, key);
        } catch (Exception e) {
            if (defaultValues.containsKey(key)) {
                color = Color.parseColor(defaultValues.get(key));
            } else {
                color = Color.WHITE;
            }
        }
        return color;
    }

    /**
     * With isOrigin true the resource value comes back in pixels; with false it is converted to
     * whole sp.
     */
    public float getDimension(Context context, String key, boolean isOrigin) {
        float dimension;
        try {
            if (isOrigin) {
                dimension = ResourceUtil.getDimension(context, key);
            } else {
                dimension = pxToSp(context, ResourceUtil.getDimension(context, key));
            }
        } catch (Exception e) {
            if (defaultValues.containsKey(key)) {
                String defaultValue = defaultValues.get(key);
                // This fallback turns "60dp" into pixels through dpToPx but returns an "sp" value
                // as its bare number, so "18sp" yields 18.0; isOrigin plays no part on this path.
                if (defaultValue.contains("dp")) {
                    dimension = dpToPx(context, Integer.valueOf(defaultValue.replace("dp", "")));
                } else if (defaultValue.contains("sp")) {
                    dimension = Integer.valueOf(defaultValue.replace("sp", ""));
                } else {
                    dimension = 0;
                }
            } else {
                dimension = 0;
            }
        }
        return dimension;
    }
}
