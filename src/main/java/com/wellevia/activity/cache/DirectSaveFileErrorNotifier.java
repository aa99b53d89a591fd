package com.wellevia.activity.cache;

import java.io.FileNotFoundException;

/**
 * Tells a DirectSaveTask's callback, on the main thread, that the file could not be opened.
 */
class DirectSaveFileErrorNotifier implements Runnable {
    final DirectSaveTask task;
    final FileNotFoundException exception;

    DirectSaveFileErrorNotifier(DirectSaveTask task, FileNotFoundException exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.callback.onFail(task.url, exception.getMessage());
    }
}
