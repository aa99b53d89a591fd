/*
 * Immutable outcome of one compression, pairing the written file's path with its length in bytes;
 * the constructor sets both once.
 */
package com.wellevia.activity.bean.open;

/**
 * The compressed image's path and size in bytes.
 */
public class CompressImageResult {
    private final String path;
    private final long size;

    public CompressImageResult(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
