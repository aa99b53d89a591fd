/*
 * Stores the image loader that the album screens read and passes the licence to the short-video
 * SDK. It then hands out a new action builder from each do call.
 */
package com.wellevia.album;

import android.content.Context;

import com.tencent.ugc.TXUGCBase;
import com.wellevia.album.action.CameraAction;
import com.wellevia.album.action.CoverAction;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.album.action.VideoEditAction;

/**
 * Entry to the album library: init once with the short-video licence and an image loader, then
 * build an action with do*() and start it. The licence goes to the short-video SDK, whose video
 * editor (the cut and cover screens) works only once it is verified.
 */
public class AlbumManager {
    private static ImageLoaderInterface imageLoader;

    /**
     * This method is synchronized with getImageLoader, so a loader stored here is seen by readers
     * on other threads. Calling it again replaces the loader and sets the licence again.
     */
    public static synchronized void init(Context context, String licence, String licenceKey, ImageLoaderInterface imageLoader) {
        AlbumManager.imageLoader = imageLoader;
        TXUGCBase.getInstance().setLicence(context, licence, licenceKey);
    }

    /**
     * Returns null until init has run.
     */
    public static synchronized ImageLoaderInterface getImageLoader() {
        return imageLoader;
    }

    /**
     * Each do call returns a fresh builder, so settings never carry over from one use to the next.
     */
    public static SelectedAction doSelected() {
        return new SelectedAction();
    }

    public static CropAction doCrop() {
        return new CropAction();
    }

    public static CameraAction doCamera() {
        return new CameraAction();
    }

    public static CoverAction doCover() {
        return new CoverAction();
    }

    public static VideoEditAction doVideoEdit() {
        return new VideoEditAction();
    }
}
