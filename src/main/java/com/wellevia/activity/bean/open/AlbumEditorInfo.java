/*
 * Holds the image an editor opens, either as raw bytes or as a file path.
 */
package com.wellevia.activity.bean.open;

/**
 * The image to edit, as bytes or as a path; the bytes win when both are set.
 */
public class AlbumEditorInfo {
    public byte[] imageData;
    public String imagePath;
}
