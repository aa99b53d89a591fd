/*
 * Main-thread report for any save exception that is neither FileNotFoundException nor IOException,
 * sent as -502 with the exception's message.
 */
package com.wellevia.activity.cos;

class UrlSaveExceptionTask implements Runnable {
    private final UrlImageSaveTask task;
    private final Exception e;

    UrlSaveExceptionTask(UrlImageSaveTask task, Exception e) {
        this.task = task;
        this.e = e;
    }

    @Override
    public void run() {
        task.parent.manager.callbackOnFail(task.parent.callback, task.parent.downloadBean, -502,
                "Image downloadBytes : Exception message = " + e.getMessage(),
                task.parent.flag, task.parent.latch);
    }
}
