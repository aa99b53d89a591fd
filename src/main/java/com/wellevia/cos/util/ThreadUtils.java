/*
 * Queues runnables on the main looper through one shared handler; post never runs them at once,
 * even when called on the main thread.
 */
package com.wellevia.cos.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts callbacks to the main thread.
 */
public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
