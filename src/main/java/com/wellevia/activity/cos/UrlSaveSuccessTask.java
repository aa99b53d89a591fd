/*
 * Main-thread success report for a finished URL save. It gives the saved path and EMPTY_BYTES
 * rather than the image bytes.
 */
package com.wellevia.activity.cos;

class UrlSaveSuccessTask implements Runnable {
    private final UrlImageSaveTask task;

    UrlSaveSuccessTask(UrlImageSaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.parent.manager.callbackOnSuccess(task.parent.callback, task.parent.downloadBean, task.path,
                task.parent.manager.EMPTY_BYTES, task.parent.flag, task.parent.latch);
    }
}
