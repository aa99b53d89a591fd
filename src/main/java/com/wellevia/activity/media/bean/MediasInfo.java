/*
 * Describes one media item by its path, optional crop path, type, size and duration, plus a lazily
 * created upload result. Identity is the path alone, so lists and indexOf in the grid treat items
 * with equal paths as the same. The class is Serializable so items can pass in intents. The upload
 * result is transient, which means it does not survive that trip and is rebuilt empty on first
 * access.
 */
package com.wellevia.activity.media.bean;

import android.text.TextUtils;

import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.media.upload.UploadException;

import java.io.Serializable;

/**
 * One picked medium. Two items are equal when their paths are. The show path is the cropped file
 * when there is one. The upload result is filled in by MediaUploader.
 */
public class MediasInfo implements Serializable {
    private String path;
    private String cropPath;
    private int duration;
    private MediaType mediaType = MediaType.IMAGE;
    private int width;
    private int height;
    private long fileSize;
    private boolean checked;
    /**
     * Transient, so a deserialized copy has it null until getMediaResult creates a fresh one.
     */
    private transient MediaResult mediaResult = new MediaResult();

    public MediasInfo() {
    }

    public MediasInfo(String path, int duration, MediaType mediaType, int width, int height) {
        this.path = path;
        this.duration = duration;
        this.mediaType = mediaType;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public String getShowPath() {
        // TextUtils.isEmpty treats both null and "" as no crop, so the original path is used.
        return TextUtils.isEmpty(cropPath) ? path : cropPath;
    }

    public int getDuration() {
        return duration;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Synchronized so that two threads reaching a null result at the same time share one new
     * instance.
     */
    public synchronized MediaResult getMediaResult() {
        if (mediaResult == null) {
            mediaResult = new MediaResult();
        }
        return mediaResult;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only the path is compared; crop path, type and size are ignored. Two items with null
        // paths are equal.
        return o instanceof MediasInfo && TextUtils.equals(path, ((MediasInfo) o).path);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null path hashes to 0, and otherwise the path's own hash is
        // used.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "MediasInfo{path=" + path + ", cropPath=" + cropPath + ", mediaType=" + mediaType + "}";
    }

    /**
     * Outcome of uploading this medium: the url (and a video's cover url), or the exception.
     */
    public static class MediaResult {
        private boolean success;
        private String url;
        private String coverUrl;
        private UploadException exception;

        public boolean isSuccess() {
            return success;
        }

        public String getUrl() {
            return url;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public UploadException getException() {
            return exception;
        }

        public void setSuccess(String url, String coverUrl) {
            // A success clears any earlier failure's exception.
            this.success = true;
            this.url = url;
            this.coverUrl = coverUrl;
            this.exception = null;
        }

        public void setFailure(UploadException exception) {
            // A failure leaves url and coverUrl as they were.
            this.success = false;
            this.exception = exception;
        }
    }
}
