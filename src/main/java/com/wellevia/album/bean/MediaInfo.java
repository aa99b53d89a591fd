/*
 * Serializable value object for one medium, carried between screens and returned to callbacks; its
 * public fields are filled by whichever screen produces the medium.
 */
package com.wellevia.album.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A picked, taken or edited medium: the file, its compressed, cropped and cover files, its size,
 * kind (MediaType.mediaType) and, for a video, duration in ms.
 */
public class MediaInfo implements Serializable {
    public String path;
    public String compressPath;
    public String cropPath;
    public String coverPath;
    public int width;
    public int height;
    /**
     * Defaults to image, so a MediaInfo built without setting a type, such as a system camera
     * photo, counts as an image.
     */
    public int mediaType = MediaType.IMAGE.mediaType;
    public long duration;
    public long size;

    /**
     * The cropped file when there is one, else the file.
     */
    public String getShowPath() {
        // An empty cropPath counts as none, just like null.
        return TextUtils.isEmpty(cropPath) ? path : cropPath;
    }

    public boolean isImage() {
        return mediaType == MediaType.IMAGE.mediaType;
    }

    @Override
    public String toString() {
        return "MediaInfo{path=" + path + ", compressPath=" + compressPath + ", cropPath=" + cropPath
                + ", coverPath=" + coverPath + ", width=" + width + ", height=" + height
                + ", mediaType=" + mediaType + ", duration=" + duration + "}";
    }
}
