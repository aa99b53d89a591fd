/*
 * Lazily created singleton around one private preferences file; get returns "" for a missing key,
 * and put writes asynchronously through apply.
 */
package com.wellevia.activity.offline;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the offline records, kept in the app's preferences.
 */
public class OfflineInfoStore {
    private static final String SP_NAME = "activity_sdk_offline_info";
    private static OfflineInfoStore instance;

    private final SharedPreferences preferences;

    private OfflineInfoStore(Context context) {
        preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first non-null context creates the store. Before that a null context returns null, and
     * later contexts are ignored.
     */
    public static synchronized OfflineInfoStore getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new OfflineInfoStore(context);
        }
        return instance;
    }

    public String get(String key) {
        return preferences.getString(key, "");
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
