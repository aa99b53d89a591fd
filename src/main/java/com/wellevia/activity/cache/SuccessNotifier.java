/*
 * Runs on the main thread after a cache save and hands the callback the url, the saved entry's
 * path and the bytes.
 */
package com.wellevia.activity.cache;

import java.io.File;

class SuccessNotifier implements Runnable {
    final SaveTask task;

    SuccessNotifier(SaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            // The path is the cache directory joined with the hashed key.
            String path = task.owner.diskLruCache.getDirectory().getAbsolutePath()
                    + File.separator + task.key;
            task.callback.onSuccess(task.url, path, task.data);
        }
    }
}
