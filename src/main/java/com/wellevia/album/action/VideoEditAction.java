/*
 * Video edit request: the video path goes into option.path, and start opens VideoEditActivity when
 * the path is an existing file, else reports bad input.
 */
package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.OnCropCallback;
import com.wellevia.album.ui.VideoEditActivity;

/**
 * Cuts a video to the part the user chooses and returns it with a cover.
 */
public class VideoEditAction extends BaseAction<VideoEditAction, OnCropCallback> {

    public VideoEditAction setVideoPath(String path) {
        option.path = path;
        return this;
    }

    public VideoEditAction setOnCropCallback(OnCropCallback callback) {
        return setCallback(callback);
    }

    @Override
    public void start(Activity activity) {
        // Same file check as CropAction, with its own message.
        openFile(activity, option.path, "video path is not a file.", VideoEditActivity.class);
    }
}
