/*
 * Camera request: setUseCrop sets the only camera-specific option, and start opens
 * MediaTakeActivity, whose result goes to the OnCropCallback.
 */
package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.OnCropCallback;
import com.wellevia.album.ui.MediaTakeActivity;

/**
 * Takes a photo (tap) or a video (hold) with the album's camera screen.
 */
public class CameraAction extends BaseAction<CameraAction, OnCropCallback> {

    /**
     * Crop the photo before returning it.
     */
    public CameraAction setUseCrop(boolean useCrop) {
        option.useCrop = useCrop;
        return this;
    }

    public CameraAction setOnCropCallback(OnCropCallback callback) {
        return setCallback(callback);
    }

    @Override
    public void start(Activity activity) {
        // There is no input check beyond a non-null activity.
        open(activity, MediaTakeActivity.class);
    }
}
