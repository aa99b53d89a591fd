/*
 * Immutable pair of the image's path and bytes; getData returns the stored array itself, so
 * changes a caller makes to it show through.
 */
package com.wellevia.activity.bean.open;

/**
 * The picked (and edited) image: its path and its bytes.
 */
public class SingleMediaInfo {
    private final String path;
    private final byte[] data;

    public SingleMediaInfo(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
