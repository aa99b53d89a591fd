/*
 * Static lookups over a page url's parsed query map. Boolean settings go through isOn, which is
 * true only for the exact string "1", so "true", "yes" or " 1" count as off. Numbers go through
 * getLong, which turns a missing, empty or unparsable value into 0. Every method accepts a null
 * map and then gives the off or default value.
 */
package com.wellevia.activity.biz;

import android.text.TextUtils;

import java.util.Map;

/**
 * Reads the page settings that a page url carries in its query (NetUtils.getParams): flags are
 * "1" when on.
 */
public class BizUtils {
    private static final String ACT_WEB_VIEW = "actWebView";
    private static final String ACTIVITY_VIEW = "activityView";
    private static final String VIP_CHAT = "vipChat";
    private static final String MULTIPLE_WEB_VIEW = "multipleWebView";
    private static final String FULL_SCREEN = "fullScreen";
    private static final String CUT_OUT_ADAPT = "cutOutAdapt";
    private static final String NOT_FOCUS = "notFocus";
    private static final String CHAT_ENABLE = "chatEnable";
    private static final String SHOW_CLOSE_ICON = "showCloseIcon";
    private static final String CLOSE_NUMBER = "closeNumber";
    private static final String ORIENTATION = "orientation";
    private static final String OFF_SCREEN_LOAD = "offScreenLoad";
    private static final String OFF_SCREEN_TIMEOUT = "offScreenTimeout";
    private static final String HIDE_NAVIGATION_BAR = "hideNavigationBar";
    private static final String CLOSING_NOTICE = "closingNotice";

    private static boolean isOn(Map<String, String> params, String key) {
        // TextUtils.equals accepts a null value, so a missing key simply reads as off.
        return params != null && TextUtils.equals("1", params.get(key));
    }

    private static long getLong(Map<String, String> params, String key) {
        if (params == null || TextUtils.isEmpty(params.get(key))) {
            return 0;
        }
        // Long.parseLong rejects spaces, decimals and values beyond long range, so '1.5' or
        // '99999999999999999999' become 0.
        try {
            return Long.parseLong(params.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The page opens in its own Activity (ActWebViewActivity). */
    public static boolean isActWebViewUrl(Map<String, String> params) {
        // For example actWebView=1 in the query gives true, and actWebView=true gives false.
        return isOn(params, ACT_WEB_VIEW);
    }

    /** The page opens in a view laid over the app instead of a dialog. */
    public static boolean isActivityViewUrl(Map<String, String> params) {
        return isOn(params, ACTIVITY_VIEW);
    }

    public static boolean isVipChatPage(Map<String, String> params) {
        return isOn(params, VIP_CHAT);
    }

    public static boolean isAllowMultipleWebView(Map<String, String> params) {
        return isOn(params, MULTIPLE_WEB_VIEW);
    }

    public static boolean isFullScreen(Map<String, String> params) {
        return isOn(params, FULL_SCREEN);
    }

    public static boolean isCutOutAdapt(Map<String, String> params) {
        return isOn(params, CUT_OUT_ADAPT);
    }

    public static boolean isNotFocusMode(Map<String, String> params) {
        return isOn(params, NOT_FOCUS);
    }

    public static boolean isChatEnabled(Map<String, String> params) {
        return isOn(params, CHAT_ENABLE);
    }

    public static boolean isShowCloseIcon(Map<String, String> params) {
        return isOn(params, SHOW_CLOSE_ICON);
    }

    /** The close area's number, "" when the url names none. */
    public static String getCloseNumber(Map<String, String> params) {
        // The value comes back as written, even when empty; only a null map or an absent key gives
        // "".
        return params == null || params.get(CLOSE_NUMBER) == null ? "" : params.get(CLOSE_NUMBER);
    }

    /** "portrait", "sensorLandScape", "sensor", or null. */
    public static String getOrientation(Map<String, String> params) {
        // Unlike getCloseNumber, a missing value gives null, not ""; the value is not checked
        // against the three names.
        return params == null ? null : params.get(ORIENTATION);
    }

    public static int getOffScreenLoad(Map<String, String> params) {
        // The cast keeps the low 32 bits of the parsed long; values within int range pass
        // unchanged, and absent ones give 0.
        return (int) getLong(params, OFF_SCREEN_LOAD);
    }

    /** In seconds. */
    public static long getOffScreenTimeout(Map<String, String> params) {
        // Gives 0 both when the value is absent and when it is unparsable, so a caller cannot tell
        // a missing timeout from an explicit 0.
        return getLong(params, OFF_SCREEN_TIMEOUT);
    }

    public static boolean isHideNavigationBar(Map<String, String> params) {
        return isOn(params, HIDE_NAVIGATION_BAR);
    }

    public static boolean isClosingNotice(Map<String, String> params) {
        return isOn(params, CLOSING_NOTICE);
    }
}
