/*
 * Base of screens that return a result. onCreate takes the callback parked by AlbumLauncher, done
 * sends one MediaInfo through notifyCallback, and fail reports a code and closes the screen. A
 * back press is a fail with CODE_CANCEL.
 */
package com.wellevia.album.ui;

import android.os.Bundle;

import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.core.AlbumLauncher;
import com.wellevia.album.core.ResultCallback;

import java.util.ArrayList;

/**
 * An album screen with a result: the callback it was started with gets the screen's media or its
 * failure, once; leaving the screen is a cancel.
 */
abstract class AlbumScreen extends BaseAlbumActivity {
    ResultCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken once, so a recreated screen gets null here.
        callback = AlbumLauncher.takeCallback(mediaOption);
    }

    static ArrayList<MediaInfo> listOf(MediaInfo info) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        list.add(info);
        return list;
    }

    void done(MediaInfo info) {
        notifyCallback(callback, listOf(info));
    }

    void fail(int code, String msg) {
        if (callback != null) {
            callback.onFail(code, msg);
            // Cleared so a later back press can't report a second failure.
            callback = null;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        fail(ResultCallback.CODE_CANCEL, "cancel.");
    }
}
