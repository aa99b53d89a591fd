/*
 * Has a single method, so the host can back it with whatever image library it already uses.
 */
package com.wellevia.album;

import android.widget.ImageView;

/**
 * How the album shows an image file or url in a view; the host app hands it to AlbumManager.init.
 */
public interface ImageLoaderInterface {
    void loadImage(ImageView imageView, String url);
}
