/*
 * Per-key stopwatch: the first call for a key records its start time, and every call logs the
 * milliseconds elapsed since then, until reset clears the key.
 */
package com.wellevia.activity.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs how long the steps of opening a page take: each step's time since the first step under
 * the same key.
 */
public class TimeCalculator {
    public static final String showWebViewTimeKey = "showWebView";
    public static final String showActivityWebViewTimeKey = "showActivityWebView";

    /**
     * Shared across threads; both methods are synchronized on the class, which guards this plain
     * HashMap.
     */
    private static final Map<String, Long> START = new HashMap<>();

    /**
     * Example: a first call at 1000 logs +0ms, and a second call at 1250 logs +250ms.
     */
    public static synchronized void startCalculate(String key, String msg) {
        long now = System.currentTimeMillis();
        Long start = START.get(key);
        if (start == null) {
            START.put(key, now);
            start = now;
        }
        Logger.d("TimeCalculator " + key + " +" + (now - start) + "ms " + msg);
    }

    public static synchronized void reset(String key) {
        START.remove(key);
    }
}
