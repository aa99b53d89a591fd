/*
 * Keeps per-day counters in SharedPreferences for two kinds of init calls, cached and uncached,
 * shared through one process-wide instance. Callers ask isLimitReached before an attempt and call
 * recordTimes after it. Both first run checkInitDate, which on a new day wipes the stored counts
 * before any read or write.
 */
package com.wellevia.dfga.sdk.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class InitStatusStore {
    private static InitStatusStore instance;
    private static final String prefsName = "miit_init_utils" + StringUtils.getSuffix();
    private SharedPreferences prefs;

    private InitStatusStore(Context context) {
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static synchronized InitStatusStore getInstance(Context context) {
        if (instance == null) {
            // The first caller's context creates the preferences; contexts passed later are
            // ignored.
            instance = new InitStatusStore(context);
        }
        return instance;
    }

    public int getTimes(boolean isCache) {
        String key = keyForTimes(isCache);
        return this.prefs.getInt(key, 0);
    }

    public synchronized boolean isLimitReached(boolean isCache) {
        checkInitDate();
        int daliyCount = getTimes(isCache);
        // Cached calls allow one per day and uncached calls three: with a stored uncached count of
        // 3, isLimitReached(false) returns true.
        int limit = isCache ? 1 : 3;
        return daliyCount >= limit;
    }

    public void incrementTimes(boolean isCache) {
        int daliyCount = getTimes(isCache);
        String key = keyForTimes(isCache);
        getEditor().putInt(key, daliyCount + 1).commit();
    }

    public synchronized void recordTimes(boolean isCache) {
        checkInitDate();
        incrementTimes(isCache);
    }

    private SharedPreferences.Editor getEditor() {
        return this.prefs.edit();
    }

    // resets the counters when the stored date is not today
    public void checkInitDate() {
        long now = System.currentTimeMillis();
        if (hasInitDate()) {
            long last = getInitDate();
            if (!TimeUtil.isSameDay(last, now)) {
                clearRecords();
                getEditor().putLong("inited_date", now).commit();
                return;
            }
            return;
        }
        getEditor().putLong("inited_date", now).commit();
    }

    public boolean hasInitDate() {
        return this.prefs.contains("inited_date");
    }

    public String keyForTimes(boolean isCache) {
        return isCache ? "times_cached" : "times_no_cached";
    }

    public long getInitDate() {
        return this.prefs.getLong("inited_date", -1L);
    }

    public void clearRecords() {
        // Clears every key, inited_date included, which is why checkInitDate writes the date again
        // right after.
        getEditor().clear().commit();
    }
}
