/*
 * Runs on the main thread when writing or flushing the temp file threw an IOException. Reports
 * -502 with that message through the save task's parent.
 */
package com.wellevia.activity.cos;

import java.io.IOException;

/**
 * 保存失败
 */
class UrlIoErrorTask implements Runnable {
    private final UrlImageSaveTask task;
    private final IOException e;

    UrlIoErrorTask(UrlImageSaveTask task, IOException e) {
        this.task = task;
        this.e = e;
    }

    @Override
    public void run() {
        task.parent.manager
                .callbackOnFail(task.parent.callback, task.parent.downloadBean, -502,
                        "Image downloadBytes : IOException message = " + e.getMessage(),
                        task.parent.flag, task.parent.latch);
    }
}
