/*
 * Runs on the main thread after UrlImageSaveTask could not open its temp file. Reports failure
 * -502, with the exception message, to the request's caller.
 */
package com.wellevia.activity.cos;

import java.io.FileNotFoundException;

/**
 * 文件不存在
 */
class UrlFileNotFoundTask implements Runnable {
    private final UrlImageSaveTask task;
    private final FileNotFoundException e;

    UrlFileNotFoundTask(UrlImageSaveTask task, FileNotFoundException e) {
        this.task = task;
        this.e = e;
    }

    @Override
    public void run() {
        task.parent.manager.callbackOnFail(task.parent.callback, task.parent.downloadBean, -502,
                "Image downloadBytes : FileNotFoundException message = " + e.getMessage(), task.parent.flag, task.parent.latch);
    }
}
