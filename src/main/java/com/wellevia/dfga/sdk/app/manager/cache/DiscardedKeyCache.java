/*
 * Counts, per key, how often something was discarded, persisted in a private SharedPreferences
 * file that the first call opens with its Context.
 */
package com.wellevia.dfga.sdk.app.manager.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevia.dfga.sdk.app.utils.StringUtils;

/**
 * 记录被丢弃的 Key 及数量，持久化
 */
public abstract class DiscardedKeyCache {
    static final String prefsName = "discarded_key"+ StringUtils.getNameSuffix();

    private static SharedPreferences prefs = null;

    private static synchronized void initPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }

    public static synchronized void incrementCount(Context context, String key) {
        initPrefs(context);
        int oldValue = prefs.getInt(key, 0);
        int newValue = oldValue + 1;
        // commit() writes synchronously, and with the class-level lock the read, add and write
        // cannot interleave with another call in this process.
        prefs.edit().putInt(key, newValue).commit();
    }

}
