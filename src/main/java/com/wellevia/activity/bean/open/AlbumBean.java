/*
 * A plain options object with public fields. Every field starts at 0 or false except maxCount,
 * which starts at 1.
 */
package com.wellevia.activity.bean.open;

/**
 * What openActAlbum shows and returns. openType 1 images, 2 videos, else both. imageLimitSize is
 * in KB, videoLimitSize in MB and videoLimitDuration in seconds; 0 keeps the album's own limit.
 */
public class AlbumBean {
    public int openType;
    public boolean showCamera;
    public boolean useSystemCamera;
    public boolean needCompress;
    public int imageLimitSize;
    public int maxCount = 1;
    public boolean needCut;
    public int videoLimitDuration;
    public int videoLimitSize;

    /**
     * Lists every field by name, which is useful for logging.
     */
    @Override
    public String toString() {
        return "AlbumBean{openType=" + openType + ", showCamera=" + showCamera + ", useSystemCamera=" + useSystemCamera
                + ", needCompress=" + needCompress + ", imageLimitSize=" + imageLimitSize + ", maxCount=" + maxCount
                + ", needCut=" + needCut + ", videoLimitDuration=" + videoLimitDuration + ", videoLimitSize=" + videoLimitSize + "}";
    }
}
