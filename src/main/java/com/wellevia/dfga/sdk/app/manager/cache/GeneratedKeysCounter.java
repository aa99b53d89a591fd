/*
 * Keeps persistent counters for API calls, database saves, generated events and uploaded events in
 * a private SharedPreferences file. Increments are queued as CounterTasks on one background
 * thread, which runs them in submission order, while getters read the file directly, so a value
 * may not yet include queued increments. Each increment method opens the file before queuing,
 * which CounterTask relies on because it reads the static prefs.
 */
package com.wellevia.dfga.sdk.app.manager.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevia.dfga.sdk.app.utils.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件和api的生成计数，持久化
 */
public abstract class GeneratedKeysCounter {

    static final String prefsName = "generated_keys" + StringUtils.getNameSuffix();

    private static SharedPreferences prefs = null;
    /**
     * A single thread serializes every read, add and write, so increments queued at the same time
     * are not lost.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized int getCalledApiCount(Context context) { // 被调用次数
        initPrefs(context);
        return prefs.getInt("key_called_sdk_api", 0);
    }


    public static synchronized int getSavedToDbCount(Context context) { // 入库次数
        initPrefs(context);
        return prefs.getInt("key_saved_to_db", 0);
    }

    public static synchronized int getUploadedEventCount(Context context) { // 已上传事件数
        initPrefs(context);
        return prefs.getInt("key_events_uploaded_events", 0);
    }

    public static synchronized void incrementGeneratedEvents(Context context) {
        initPrefs(context);
        executor.execute(new CounterTask("key_generated_events", 0));
    }

    public static synchronized void incrementCalledApi(Context context) { // +1
        initPrefs(context);
        executor.execute(new CounterTask("key_called_sdk_api", 0));
    }

    public static synchronized void incrementSavedToDb(Context context) { // +1
        initPrefs(context);
        executor.execute(new CounterTask("key_saved_to_db", 0));
    }

    private static synchronized void initPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }

    public static synchronized int getGeneratedEvents(Context context) {

        initPrefs(context);
        return prefs.getInt("key_generated_events", 0);
    }

    public static synchronized void addUploadedEvents(Context context, int count) {

        initPrefs(context);
        executor.execute(new CounterTask("key_events_uploaded_events", count));
    }

    static class CounterTask implements Runnable {

        private final String key;
        private final int delta;
        
        public CounterTask(String key, int delta) {
            this.key = key;
            this.delta = delta;
        }
        @Override
        public void run() {
            // Serialized by the single executor thread, not by the class lock.
            int oldValue = prefs.getInt(key, 0);
            int newValue = oldValue;
            // The uploaded-events key adds delta, e.g. 10 plus addUploadedEvents(ctx, 5) gives 15;
            // every other key adds exactly 1 and ignores delta.
            if ("key_events_uploaded_events".equals(key)) {
                newValue += delta;
            } else {
                newValue++;
            }
            prefs.edit().putInt(key, newValue).commit();
        }
    }
}
