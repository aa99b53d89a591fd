/*
 * Runnable for one panel's unzip. run passes the zip path and target directory to the shared
 * OfflineUnzipper, together with an UnzipCallback that reads this task's fields to report back to
 * the manager.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.offline.OfflineUnzipper;

class UnzipTask implements Runnable {

    final KeyboardResourceManager manager;
    final String zipPath;
    final String unzipDir;
    final String name;

    UnzipTask(KeyboardResourceManager manager, String zipPath, String unzipDir, String name) {
        this.manager = manager;
        this.zipPath = zipPath;
        this.unzipDir = unzipDir;
        this.name = name;
    }

    @Override
    public void run() {
        OfflineUnzipper.getInstance().unzip(this.zipPath, this.unzipDir, new UnzipCallback(this));
    }
}
