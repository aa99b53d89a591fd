/*
 * Runnable that reports a failed save to the capture callback, which it reaches through the save
 * task, its web view task and the bridge, passing code -3.
 */
package com.wellevia.activity.utils;

/**
 * Tells the capture's callback that the picture could not be saved.
 */
class OnFailedRunnable implements Runnable {
    final SaveBitmapTask task;

    OnFailedRunnable(SaveBitmapTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.webViewTask.bridge.task.callback.onFail(-3, "fail to save capture image");
    }
}
