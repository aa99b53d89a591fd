/*
 * Collects picker settings through chained setters and then opens the picker screen. Each setter
 * writes into one MediaOptions instance owned by the picker and returns the picker. start() is the
 * only call that acts: it hands the listener to the screen and sends the options in the intent, so
 * every setter must be called before it.
 */
package com.wellevia.activity.media;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.media.ui.ImageSelectorActivity;

import java.util.List;

/**
 * The in-house multi-select picker: MediaPicker.create()...start(activity) opens
 * ImageSelectorActivity, and the listener gets the picked media, or null when the picker is
 * closed without a pick.
 */
public class MediaPicker {
    /**
     * A single options object per picker; setters mutate it in place and start() sends it as it
     * stands at that moment.
     */
    private final MediaOptions options = new MediaOptions();
    private OnSelectorListener listener;

    public interface OnSelectorListener {
        void onResult(List<MediasInfo> medias);
    }

    public static MediaPicker create() {
        return new MediaPicker();
    }

    /**
     * At least 1 (the grid counts anything lower as 1).
     */
    public MediaPicker setMaxPickedNum(int maxPickedNum) {
        options.maxPickedNum = maxPickedNum;
        return this;
    }

    public MediaPicker setMediaType(MediaType mediaType) {
        options.mMediaType = mediaType;
        return this;
    }

    /**
     * Largest video shown, in bytes; 0 for no limit.
     */
    public MediaPicker setVideoLimitSize(long videoLimitSize) {
        options.videoLimitSize = videoLimitSize;
        return this;
    }

    /**
     * Crop the first picked image (1:1) before returning it.
     */
    public MediaPicker crop(boolean crop) {
        options.isCrop = crop;
        return this;
    }

    public MediaPicker addSelectorListener(OnSelectorListener listener) {
        this.listener = listener;
        return this;
    }

    public void start(Activity activity) {
        // The listener goes through a static setter rather than the intent because
        // OnSelectorListener is not Serializable. Being static, it is replaced by the next
        // picker's start().
        ImageSelectorActivity.setListener(listener);
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        // The options reach the screen as a Serializable extra under the same key the screen
        // reads.
        intent.putExtra("imagePicker_options", options);
        activity.startActivity(intent);
    }
}
