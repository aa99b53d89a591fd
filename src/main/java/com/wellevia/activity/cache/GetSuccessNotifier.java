/*
 * When run, it passes the task's key, not its cutRule, to onSuccess, together with the path and
 * bytes captured at construction.
 */
package com.wellevia.activity.cache;

/**
 * Hands a GetTask's listener, on the main thread, the entry's path and bytes.
 */
class GetSuccessNotifier implements Runnable {
    final GetTask task;
    final String path;
    final byte[] data;

    GetSuccessNotifier(GetTask task, String path, byte[] data) {
        this.task = task;
        this.path = path;
        this.data = data;
    }

    @Override
    public void run() {
        task.listener.onSuccess(task.key, path, data);
    }
}
