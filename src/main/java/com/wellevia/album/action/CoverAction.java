/*
 * Cover request: the video MediaInfo goes into the option, and start opens VideoCoverActivity only
 * when its path names an existing file.
 */
package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.OnCoverCallback;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.ui.VideoCoverActivity;

/**
 * Picks a cover picture out of a video.
 */
public class CoverAction extends BaseAction<CoverAction, OnCoverCallback> {

    public CoverAction setMediaInfo(MediaInfo mediaInfo) {
        option.mediaInfo = mediaInfo;
        return this;
    }

    public CoverAction setOnCoverCallback(OnCoverCallback callback) {
        return setCallback(callback);
    }

    @Override
    public void start(Activity activity) {
        // A missing MediaInfo becomes a null path, so it is reported as bad input instead of
        // throwing.
        openFile(activity, option.mediaInfo == null ? null : option.mediaInfo.path, "video is not a file.",
                VideoCoverActivity.class);
    }
}
