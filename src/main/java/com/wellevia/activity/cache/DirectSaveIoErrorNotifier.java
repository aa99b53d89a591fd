/*
 * A Runnable meant to be posted; when run, it calls onFail with the task's url and the exception's
 * message, which can be null.
 */
package com.wellevia.activity.cache;

import java.io.IOException;

/**
 * Tells a DirectSaveTask's callback, on the main thread, that writing the file failed.
 */
class DirectSaveIoErrorNotifier implements Runnable {
    final DirectSaveTask task;
    final IOException exception;

    DirectSaveIoErrorNotifier(DirectSaveTask task, IOException exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.callback.onFail(task.url, exception.getMessage());
    }
}
