/*
 * Holds one process-wide handle on a private SharedPreferences file plus one shared editor, both
 * set up by the first getInstance call that passes a non-null context. Every put and remove
 * commits synchronously, and reads return "" or 0 for missing keys.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量级缓存工具类,key-value
 */
public class SharedPreferencesUtil {

    private static final String TAG = "SharedPreferencesUtil";

    private static final String CACHE_SP_NAME = "activity_sdk_cache_sp_wellevia";
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private static SharedPreferencesUtil instance = new SharedPreferencesUtil();

    private SharedPreferencesUtil() {
    }

    /**
     * Once preferences exists, later contexts are ignored, so every caller shares the file opened
     * by the first call.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences(CACHE_SP_NAME, Context.MODE_PRIVATE);
            editor = preferences.edit();
        }

        return instance;
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public int getIntWithDefault(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

}
