/*
 * Holds an in-memory counter that starts at zero in each process and reads as over the limit from
 * 100000 increments until reset() clears it.
 */
package com.wellevia.dfga.sdk.app.manager.cache;

/**
 * 事件计数，达到 10w 即视为超限
 */
public abstract class EventCountLimit {

    private static int count = 0;

    public static synchronized boolean isLimitReached() {
        return count >= 100000;
    }
    
    public static synchronized void increment() {
        count++;
    }

    public static synchronized void reset() {
        count = 0;
    }
}
