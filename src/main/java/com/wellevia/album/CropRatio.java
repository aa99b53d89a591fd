/*
 * An immutable width and height pair that names a crop shape, with a label for display.
 */
package com.wellevia.album;

import java.io.Serializable;

/**
 * A crop window's width:height. RATIO_0_0 keeps the image's own shape.
 */
public class CropRatio implements Serializable {
    public static final CropRatio RATIO_0_0 = new CropRatio(0, 0);
    public static final CropRatio RATIO_1_1 = new CropRatio(1, 1);
    public static final CropRatio RATIO_3_4 = new CropRatio(3, 4);
    public static final CropRatio RATIO_4_3 = new CropRatio(4, 3);

    public final int width;
    public final int height;

    public CropRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A side that is zero or negative counts as original; for example, (3, 0) behaves like
     * RATIO_0_0.
     */
    public boolean isOriginal() {
        return width <= 0 || height <= 0;
    }

    public String getName() {
        // Non-original ratios read as width:height; for example, RATIO_3_4 gives 3:4.
        return isOriginal() ? "原图" : width + ":" + height;
    }
}
