/*
 * Handles the result of one DownloadTask. On failure it deletes that task's zip file and logs the
 * error. On success it records the zip as downloaded and passes the panel name to the manager's
 * unzip stage.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.offline.callback.OnDownloadListener;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;

import java.io.File;

class DownloadCallback implements OnDownloadListener {

    final DownloadTask task;

    DownloadCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onDownLoadFail(String message) {
        try {
            // With the zip file gone, isZipResourceReady returns false on a later pass, so the
            // panel is downloaded again.
            FileUtils2.delete(new File(this.task.zipPath));
            Logger.d("资源--" + this.task.name + " --1.1 下载失败" + message);
        } catch (Exception e) {
            Logger.e("onDownLoadFail Exception e =" + e.getMessage());
        }

    }

    @Override
    public void onDownLoadProgress(double progress) {

    }

    @Override
    public void onDownLoadSuccess() {
        Logger.d("资源--" + this.task.name + " --1.1 被保存到本地");
        this.task.manager.markZipResourceSaved(this.task.name);
        this.task.manager.ensureUnzipped(this.task.name);
    }
}
