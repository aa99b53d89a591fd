/*
 * Runnable that holds one panel's download request. run passes the url and the zip path to the
 * shared ResourceDownloader, together with a DownloadCallback that reads these fields back to
 * report to the manager.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.panel.view.panel.utils.ResourceDownloader;

class DownloadTask implements Runnable {

    final String url;
    final String zipPath;
    final String name;
    final KeyboardResourceManager manager;

    DownloadTask(KeyboardResourceManager manager, String url, String zipPath, String name) {
        this.manager = manager;
        this.url = url;
        this.zipPath = zipPath;
        this.name = name;
    }

    @Override
    public void run() {
        ResourceDownloader.getInstance().download(this.url, this.zipPath, new DownloadCallback(this));
    }
}
