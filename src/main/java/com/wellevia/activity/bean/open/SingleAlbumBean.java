/*
 * Mutable options. By default there is no fixed ratio (cropRatio 0), one offered ratio of 1:1, no
 * resize, and compress is 0.
 */
package com.wellevia.activity.bean.open;

import com.wellevia.album.CropRatio;

/**
 * What openAlbumSingle crops to and returns. A positive cropRatio (width / height) fixes the
 * ratio; else cropRatios are offered, defaultCropRatio first when set. outputWidth and
 * outputHeight above 0 resize the result, compressed at compress (0-100).
 */
public class SingleAlbumBean {
    public float cropRatio;
    /**
     * Defaults to a single 1:1 ratio, so the offered list is never empty unless a caller replaces
     * it.
     */
    public CropRatio[] cropRatios = {CropRatio.RATIO_1_1};
    public CropRatio defaultCropRatio;
    public boolean forceEdit;
    public boolean showOriginalCropRatio;
    public int outputWidth;
    public int outputHeight;
    public int compress;

    @Override
    public String toString() {
        // Leaves out cropRatios and defaultCropRatio.
        return "SingleAlbumBean{cropRatio=" + cropRatio + ", forceEdit=" + forceEdit + ", showOriginalCropRatio="
                + showOriginalCropRatio + ", outputWidth=" + outputWidth + ", outputHeight=" + outputHeight
                + ", compress=" + compress + "}";
    }
}
