/*
 * When run, it joins dir and name with the platform separator ('cache' and 'a.png' give
 * 'cache/a.png') and passes that path, the task's url and its bytes to onSuccess.
 */
package com.wellevia.activity.cache;

import java.io.File;

/**
 * Tells a DirectSaveTask's callback, on the main thread, where the bytes were saved.
 */
class DirectSaveSuccessNotifier implements Runnable {
    final DirectSaveTask task;
    final String dir;
    final String name;

    DirectSaveSuccessNotifier(DirectSaveTask task, String dir, String name) {
        this.task = task;
        this.dir = dir;
        this.name = name;
    }

    @Override
    public void run() {
        task.callback.onSuccess(task.url, dir + File.separator + name, task.data);
    }
}
