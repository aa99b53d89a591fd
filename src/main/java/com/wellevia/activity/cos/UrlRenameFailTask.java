/*
 * On the main thread, reports -502 when the temp file could not be renamed to the final name or
 * the renamed file is missing.
 */
package com.wellevia.activity.cos;

/**
 * 重命名失败
 */
class UrlRenameFailTask implements Runnable {
    private final UrlImageSaveTask task;

    UrlRenameFailTask(UrlImageSaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.parent.manager.callbackOnFail(task.parent.callback, task.parent.downloadBean, -502,
                "Image downloadBytes : renameTo fail or file not exists. ", task.parent.flag, task.parent.latch);
    }
}
