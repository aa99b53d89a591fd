/*
 * Immutable request for one image compression: the constructor fixes all five values, and the
 * getters only read them back.
 */
package com.wellevia.activity.bean.open;

/**
 * An image to compress into localPath, at most outputWidth x outputHeight, at compressionLevel
 * (0-100).
 */
public class CompressImageBean {
    private String imagePath;
    private String localPath;
    private int outputWidth;
    private int outputHeight;
    private int compressionLevel;

    /**
     * No checks are made here: a width or height of 0, a level outside 0-100 or null paths are
     * stored as given, so whoever uses the bean must validate them.
     */
    public CompressImageBean(String imagePath, String localPath, int outputWidth, int outputHeight, int compressionLevel) {
        this.imagePath = imagePath;
        this.localPath = localPath;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.compressionLevel = compressionLevel;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getCompressionLevel() {
        return compressionLevel;
    }
}
