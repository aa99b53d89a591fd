package com.wellevia.album.action;

import android.app.Activity;
import android.text.TextUtils;

import com.wellevia.album.OnCropCallback;
import com.wellevia.album.core.ResultCallback;
import com.wellevia.album.ui.VideoEditActivity;

import java.io.File;

/**
 * Cuts a video to the part the user chooses and returns it with a cover.
 */
public class VideoEditAction extends BaseAction<VideoEditAction> {
    private OnCropCallback callback;

    public VideoEditAction setVideoPath(String path) {
        option.path = path;
        return this;
    }

    public VideoEditAction setOnCropCallback(OnCropCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    ResultCallback callback() {
        return callback;
    }

    @Override
    public void start(Activity activity) {
        if (check(!TextUtils.isEmpty(option.path) && new File(option.path).isFile(), "video path is not a file.")) {
            open(activity, VideoEditActivity.class);
        }
    }
}
