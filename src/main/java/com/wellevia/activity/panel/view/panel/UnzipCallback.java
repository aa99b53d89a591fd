/*
 * Finishes stage 2 for one UnzipTask. On failure it deletes the zip and the target directory so
 * the panel is downloaded again later. On success it flags the panel as unzipped and loads the
 * directory with page type 1.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.offline.callback.OnUnzipListener;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;

import java.io.File;

class UnzipCallback implements OnUnzipListener {

    final UnzipTask task;

    UnzipCallback(UnzipTask task) {
        this.task = task;
    }

    @Override
    public void onUnzipFail(String message) {
        try {
            Logger.d("资源--" + this.task.name + " 解压缩失败\n" + message);
            File zip = new File(this.task.zipPath);
            File dir = new File(this.task.unzipDir);
            // Removing both files makes isZipResourceReady and isPanelResourceSaved return false,
            // which restarts the whole chain on the next prepare pass.
            FileUtils2.delete(zip);
            FileUtils2.delete(dir);
        } catch (Exception e) {
            Logger.e("onUnzipFail Exception e =" + e.getMessage());
        }

    }

    @Override
    public void onUnzipSuccess() {
        this.task.manager.markPanelResourceSaved(this.task.name);
        Logger.d(this.task.name + " 解压缩成功\n");
        this.task.manager.loadIntoMemory(this.task.unzipDir, this.task.name, 1);
    }
}
