package com.wellevia.activity.cos;

// 保存成功回调
class DownloadBytesSuccessRunnable implements Runnable {
    private final CosImageSaveTask task;

    DownloadBytesSuccessRunnable(CosImageSaveTask task) {
        this.task = task;
    }

    /**
     * Runs on the main thread; reports the saved file path with empty bytes instead of the data.
     */
    @Override
    public void run() {
        task.parent.manager.callbackOnSuccess(task.parent.callback, task.parent.downloadBean,
                task.path, task.parent.manager.EMPTY_BYTES, task.parent.flag, task.parent.latch);
    }
}
