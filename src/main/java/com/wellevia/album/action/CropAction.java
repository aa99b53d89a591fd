package com.wellevia.album.action;

import android.app.Activity;
import android.text.TextUtils;

import com.wellevia.album.OnCropCallback;
import com.wellevia.album.core.ResultCallback;
import com.wellevia.album.ui.ImageCropActivity;

import java.io.File;

/**
 * Crops one image file.
 */
public class CropAction extends BaseAction<CropAction> {
    private OnCropCallback callback;

    public CropAction setCropPath(String path) {
        option.path = path;
        return this;
    }

    public CropAction setOnCropCallback(OnCropCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    ResultCallback callback() {
        return callback;
    }

    @Override
    public void start(Activity activity) {
        if (check(!TextUtils.isEmpty(option.path) && new File(option.path).isFile(), "crop path is not a file.")) {
            open(activity, ImageCropActivity.class);
        }
    }
}
