/*
 * An immutable holder of one preview frame. getData returns the very array it was given, so a
 * listener that changes the bytes changes them for every holder of this Frame.
 */
package com.wellevia.fas.common;

/**
 * One camera preview frame (NV21 bytes) and its size.
 */
public class Frame {
    private final byte[] data;
    private final int width;
    private final int height;

    public Frame(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
