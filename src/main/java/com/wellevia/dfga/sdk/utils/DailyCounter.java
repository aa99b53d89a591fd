/*
 * Keeps per-key event counts in a private preferences file, resets them when the calendar day
 * changes, and uses them to thin out repeated reports. shouldLog runs the day check and then the
 * increment under the instance lock, so concurrent callers each see a distinct count.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevia.dfga.sdk.app.utils.TimeUtil;

/**
 * 日限频埋点使用的计数器  本地计数
 */
public class DailyCounter {
    private static DailyCounter instance;

    private SharedPreferences prefs;

    private DailyCounter(Context context) {
        prefs = context.getSharedPreferences("down_converter", Context.MODE_PRIVATE);
        edit().apply();
    }

    /**
     * The first context passed is the one whose preferences back every later call.
     */
    public static synchronized DailyCounter getInstance(Context context) {
        if (instance == null) {
            instance = new DailyCounter(context);
        }
        return instance;
    }

    private synchronized long getStartDate() {
        return prefs.getLong("dc_date", -1L);
    }

    private synchronized boolean hasStartDate() {
        return prefs.contains("dc_date");
    }

    private synchronized void checkDate() {
        long now = System.currentTimeMillis();
        if (hasStartDate()) {
            if (!TimeUtil.isSameDay(getStartDate(), now)) {
                // 新的一天 清空数据
                edit().clear().commit();
                edit().putLong("dc_date", now).commit();
            }
        } else {
            edit().putLong("dc_date", now).commit();
        }
    }

    public synchronized int getCount(String key) {
        return prefs.getInt(key, 0);
    }

    private synchronized void saveCount(String key, int value) {
        edit().putInt(key, value).commit();
    }

    /**
     * @return 即本次是否可上报
     */
    public boolean shouldLog(String key) {
        synchronized (this) {
            checkDate();//检查跨天
            int oldCount = getCount(key);
            int newCount = oldCount + 1;
            saveCount(key, newCount);
            // Counts 1 to 100 all pass; after that only multiples of 100 do, so the 101st call
            // returns false and the 200th returns true.
            return newCount <= 100 || newCount % 100 == 0;//距离第一次100次后，每隔100次里 允许上报一次
        }
    }

    private SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    /**
     * For event "pay" and code 3 the key is "pay_3".
     */
    public static String buildKey(String event, int errorCode) {
        StringBuilder builder = new StringBuilder();
        builder.append(event).append("_").append(errorCode);
        return builder.toString();
    }
}
