/*
 * Base of the fluent album requests. Setters fill one MediaOption and a typed callback is stored.
 * Each subclass's start calls open or openFile, which check the input and report bad input to the
 * callback as CODE_BAD_INPUT. Otherwise they hand the option, the orientation and the callback to
 * AlbumLauncher.start.
 */
package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.CropRatio;
import com.wellevia.album.core.AlbumLauncher;
import com.wellevia.album.core.MediaOption;
import com.wellevia.album.core.ResultCallback;

import java.io.File;

/**
 * Settings all album actions share, and the callback C of their result; start opens the action's
 * screen.
 */
abstract class BaseAction<T extends BaseAction<T, C>, C extends ResultCallback> {
    /**
     * Handed to AlbumLauncher.start as is, which also writes its callbackId before the option is
     * put into the intent.
     */
    final MediaOption option = new MediaOption();
    boolean landscape = false;
    private C callback;

    /**
     * The unchecked cast holds because each subclass names itself as T.
     */
    @SuppressWarnings("unchecked")
    T self() {
        return (T) this;
    }

    public T useScreenOrientationLandscape() {
        landscape = true;
        return self();
    }

    public T setUseCompress(boolean useCompress) {
        option.useCompress = useCompress;
        return self();
    }

    /**
     * Largest compressed image, in bytes.
     */
    public T setImageLimitSize(long imageLimitSize) {
        option.imageLimitSize = imageLimitSize;
        return self();
    }

    public T setCropRatio(CropRatio... cropRatios) {
        // A null or empty array keeps the current ratios.
        if (cropRatios != null && cropRatios.length > 0) {
            option.cropRatios = cropRatios;
        }
        return self();
    }

    /**
     * One fixed ratio, width / height.
     */
    public T setCropRatio(float ratio) {
        // Thousandths keep three decimals: 0.75 becomes CropRatio(750, 1000).
        return setCropRatio(new CropRatio(Math.round(ratio * 1000), 1000));
    }

    public T setCropRatio(CropRatio[] cropRatios, CropRatio defaultCropRatio) {
        setCropRatio(cropRatios);
        option.defaultCropRatio = defaultCropRatio;
        return self();
    }

    T setCallback(C callback) {
        this.callback = callback;
        return self();
    }

    /**
     * Reports a bad request to the callback; true when the request may go on.
     */
    boolean check(boolean ok, String msg) {
        // Without a callback a bad request is dropped silently, but the false result still stops
        // it.
        if (!ok && callback != null) {
            callback.onFail(ResultCallback.CODE_BAD_INPUT, msg);
        }
        return ok;
    }

    void open(Activity activity, Class<? extends Activity> screen) {
        if (check(activity != null, "activity is null.")) {
            AlbumLauncher.start(activity, screen, option, landscape, callback);
        }
    }

    /**
     * Opens the screen on the file at path, or reports msg when there is no such file.
     */
    void openFile(Activity activity, String path, String msg, Class<? extends Activity> screen) {
        // The file check runs before open's activity check, so a missing file is reported first.
        if (check(path != null && new File(path).isFile(), msg)) {
            open(activity, screen);
        }
    }

    public abstract void start(Activity activity);
}
