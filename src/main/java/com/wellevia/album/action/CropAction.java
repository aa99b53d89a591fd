/*
 * Crop request: the image path goes into option.path, and start opens ImageCropActivity only when
 * that path is an existing file, else reports CODE_BAD_INPUT.
 */
package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.OnCropCallback;
import com.wellevia.album.ui.ImageCropActivity;

/**
 * Crops one image file.
 */
public class CropAction extends BaseAction<CropAction, OnCropCallback> {

    public CropAction setCropPath(String path) {
        option.path = path;
        return this;
    }

    public CropAction setOnCropCallback(OnCropCallback callback) {
        return setCallback(callback);
    }

    @Override
    public void start(Activity activity) {
        openFile(activity, option.path, "crop path is not a file.", ImageCropActivity.class);
    }
}
