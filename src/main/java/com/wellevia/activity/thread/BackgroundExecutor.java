/*
 * Sends every runnable to TaskExecutor.execute.
 */
package com.wellevia.activity.thread;

/**
 * Runs work on TaskExecutor's background pool.
 */
public class BackgroundExecutor {
    public static void execute(Runnable runnable) {
        TaskExecutor.execute(runnable);
    }
}
