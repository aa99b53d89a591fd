package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.OnCoverCallback;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.core.ResultCallback;
import com.wellevia.album.ui.VideoCoverActivity;

import java.io.File;

/**
 * Picks a cover picture out of a video.
 */
public class CoverAction extends BaseAction<CoverAction> {
    private OnCoverCallback callback;

    public CoverAction setMediaInfo(MediaInfo mediaInfo) {
        option.mediaInfo = mediaInfo;
        return this;
    }

    public CoverAction setOnCoverCallback(OnCoverCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    ResultCallback callback() {
        return callback;
    }

    @Override
    public void start(Activity activity) {
        MediaInfo video = option.mediaInfo;
        if (check(video != null && video.path != null && new File(video.path).isFile(), "video is not a file.")) {
            open(activity, VideoCoverActivity.class);
        }
    }
}
