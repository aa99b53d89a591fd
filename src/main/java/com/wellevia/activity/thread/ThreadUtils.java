/*
 * Two targets only: the main looper through one shared Handler, or TaskExecutor. All four
 * background names and both main-thread aliases do the same work; the main-thread calls differ
 * only in whether they run inline.
 */
package com.wellevia.activity.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread (at once when already on it) or on TaskExecutor's background
 * pool.
 */
public class ThreadUtils {
    /**
     * Bound to the main looper when the class loads, so posts reach the main thread from any
     * calling thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * On the main thread it runs inline before returning; from any other thread it is queued and
     * returns at once.
     */
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnMain(runnable);
    }

    /**
     * Also runs on the main thread, the same as runOnMain.
     */
    public static void runOnThread(Runnable runnable) {
        runOnMain(runnable);
    }

    /**
     * Always posts, even from the main thread, so the runnable never runs inline.
     */
    public static void runDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void execute(Runnable runnable) {
        TaskExecutor.execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        TaskExecutor.execute(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        TaskExecutor.execute(runnable);
    }

    public static void executeRunnable(Runnable runnable) {
        TaskExecutor.execute(runnable);
    }
}
