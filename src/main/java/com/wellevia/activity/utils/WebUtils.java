/*
 * Backs the web pages' simple storage with a private SharedPreferences file, one string per key.
 * Clears a URL's cookies in the global CookieManager by setting each one again as already expired.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.wellevia.activity.models.DatabaseInfo;

/**
 * The pages' key-value store (insert, update, delete, select) and cookie clearing.
 */
public class WebUtils {
    private static final String SP_NAME = "activity_sdk_web_database";

    /** Returns the value for select, "" otherwise. */
    public static String runDatabaseAction(DatabaseInfo info, Context context) {
        // A missing info or context, or an empty key, is ignored and answered with an empty
        // string.
        if (info == null || context == null || TextUtils.isEmpty(info.getKey())) {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        switch (info.getType()) {
            // Insert and update both overwrite the key. apply writes to disk in the background, so
            // the method returns before the value is persisted.
            case DatabaseInfo.TYPE_INSERT:
            case DatabaseInfo.TYPE_UPDATE:
                preferences.edit().putString(info.getKey(), info.getValue()).apply();
                return "";
            case DatabaseInfo.TYPE_DELETE:
                preferences.edit().remove(info.getKey()).apply();
                return "";
            case DatabaseInfo.TYPE_SELECT:
                // A key that was never stored reads as an empty string, the same as a stored empty
                // value.
                return preferences.getString(info.getKey(), "");
            default:
                return "";
        }
    }

    /** Expires every cookie the WebView holds for the url. */
    public static void clearCookies(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);
        if (TextUtils.isEmpty(cookies)) {
            return;
        }
        // getCookie returns text like "a=1; b=2"; splitting on ';' and cutting at '=' gives the
        // names a and b.
        for (String cookie : cookies.split(";")) {
            int eq = cookie.indexOf('=');
            String name = (eq < 0 ? cookie : cookie.substring(0, eq)).trim();
            // Max-Age=0 makes the cookie expire at once.
            cookieManager.setCookie(url, name + "=; Max-Age=0");
        }
        // flush writes the changes to storage now instead of waiting for the periodic sync.
        cookieManager.flush();
    }
}
