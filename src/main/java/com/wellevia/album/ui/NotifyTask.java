/*
 * Runnable that hands a finished MediaInfo list to the adapter's callback through its activity's
 * notifyCallback.
 */
package com.wellevia.album.ui;

import com.wellevia.album.bean.MediaInfo;

import java.util.ArrayList;

/**
 * Hands processed media to the screen's callback on the main thread.
 */
class NotifyTask implements Runnable {
    private final BaseAlbumActivity.SelectionCallbackAdapter adapter;
    private final ArrayList<MediaInfo> mediaInfos;

    NotifyTask(BaseAlbumActivity.SelectionCallbackAdapter adapter, ArrayList<MediaInfo> mediaInfos) {
        this.adapter = adapter;
        this.mediaInfos = mediaInfos;
    }

    @Override
    public void run() {
        // Results are dropped when the activity is already finishing, so late work never reaches a
        // closing screen.
        if (!adapter.activity.isFinishing()) {
            adapter.activity.notifyCallback(adapter.callback, mediaInfos);
        }
    }
}
