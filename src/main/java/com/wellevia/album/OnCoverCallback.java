package com.wellevia.album;

/**
 * The video with its chosen cover (coverPath).
 */
public interface OnCoverCallback extends OnCropCallback {
}
