/*
 * Picker request: setters fill the option's filters, limits and crop settings. start checks
 * maxCount, marks the option for preprocessing and opens AlbumSelectorActivity with the
 * OnSelectedCallback.
 */
package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.bean.MediaType;
import com.wellevia.album.ui.AlbumSelectorActivity;

/**
 * Picks media from the device's media store.
 */
public class SelectedAction extends BaseAction<SelectedAction, OnSelectedCallback> {

    public SelectedAction setShowGif(boolean showGif) {
        option.showGif = showGif;
        return this;
    }

    /**
     * A first grid cell that takes a photo.
     */
    public SelectedAction setShowCamera(boolean showCamera) {
        option.showCamera = showCamera;
        return this;
    }

    public SelectedAction setUseSystemCamera(boolean useSystemCamera) {
        option.useSystemCamera = useSystemCamera;
        return this;
    }

    public SelectedAction setMediaType(MediaType mediaType) {
        option.mediaType = mediaType.mediaType;
        return this;
    }

    /**
     * Checked only at start; a value below 1 is reported there as bad input.
     */
    public SelectedAction setMaxSelectImageCount(int maxCount) {
        option.maxCount = maxCount;
        return this;
    }

    /**
     * Crop a single picked image before returning it.
     */
    public SelectedAction setUseCrop(boolean useCrop) {
        option.useCrop = useCrop;
        return this;
    }

    /**
     * With crop on, a tap on an image opens the crop screen at once.
     */
    public SelectedAction setOpenCropDirectly(boolean openCropDirectly) {
        option.openCropDirectly = openCropDirectly;
        return this;
    }

    public SelectedAction setShowOriginalCropRatio(boolean showOriginalCropRatio) {
        option.showOriginalCropRatio = showOriginalCropRatio;
        return this;
    }

    /**
     * Longest video offered, in seconds.
     */
    public SelectedAction setVideoLimitDuration(long videoLimitDuration) {
        // The picker multiplies it by 1000 for its scan; 0 means no limit.
        option.videoLimitDuration = videoLimitDuration;
        return this;
    }

    /**
     * Largest video offered, in bytes.
     */
    public SelectedAction setVideoLimitSize(long videoLimitSize) {
        option.videoLimitSize = videoLimitSize;
        return this;
    }

    public SelectedAction setOnSelectedCallback(OnSelectedCallback callback) {
        return setCallback(callback);
    }

    @Override
    public void start(Activity activity) {
        // The default maxCount is 1, so only an explicit value below 1 fails here.
        if (check(option.maxCount > 0, "maxCount must be at least 1.")) {
            option.preprocessResult = true;
            // The option points at itself, so the picked media are processed with the same
            // compression settings the caller set; Java serialization keeps this cycle when the
            // option goes into the intent.
            option.preprocessOption = option;
            open(activity, AlbumSelectorActivity.class);
        }
    }
}
