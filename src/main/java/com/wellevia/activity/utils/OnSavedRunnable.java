/*
 * Runnable that hands the saved file's path and its bytes to the same capture callback
 * OnFailedRunnable uses, reached through the same chain of tasks.
 */
package com.wellevia.activity.utils;

/**
 * Tells the capture's callback where the picture was saved.
 */
class OnSavedRunnable implements Runnable {
    final SaveBitmapTask task;
    final String path;
    final byte[] bytes;

    OnSavedRunnable(SaveBitmapTask task, String path, byte[] bytes) {
        this.task = task;
        this.path = path;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        task.webViewTask.bridge.task.callback.onSuccess(path, bytes);
    }
}
