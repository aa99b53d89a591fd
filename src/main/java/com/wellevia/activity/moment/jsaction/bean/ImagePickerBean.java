/*
 * Holds a parsed openImagePicker request, and tells whether a picked item is a video.
 */
package com.wellevia.activity.moment.jsaction.bean;

import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaType;

/**
 * The page's openImagePicker request: which media to show (1 images, 2 videos, else both) and
 * whether it picks an avatar (one cropped image).
 */
public class ImagePickerBean {
    private int showMediaType;
    private boolean avatar;

    public int getShowMediaType() {
        return showMediaType;
    }

    public boolean isAvatar() {
        return avatar;
    }

    /**
     * False for null; otherwise true only when the item's media type is MediaType.VIDEO, so every
     * other type counts as not a video.
     */
    public boolean isVideo(MediasInfo mediasInfo) {
        return mediasInfo != null && mediasInfo.getMediaType() == MediaType.VIDEO;
    }
}
