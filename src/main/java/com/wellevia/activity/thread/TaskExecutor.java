/*
 * Runs submitted Runnables on one process-wide pool of five threads and reports the pool's task
 * and active counts.
 */
package com.wellevia.activity.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    /**
     * Core and maximum size are both five and the queue is unbounded, so extra tasks wait in line
     * instead of being rejected.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 5, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    static {
        executor.allowCoreThreadTimeOut(true);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static long getTaskCount() {
        return executor.getTaskCount();
    }

    public static int getActiveCount() {
        return executor.getActiveCount();
    }
}
