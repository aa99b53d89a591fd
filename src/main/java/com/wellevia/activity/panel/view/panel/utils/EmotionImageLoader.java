/*
 * Shows an emoji image in an ImageView, preferring a local file whose path is remembered in shared
 * preferences under "emotion_" plus the image path. On a miss, or when the remembered file is no
 * longer readable, Glide loads the path as a bitmap and sets it on the view. It then saves the
 * bitmap to a new cache file and records that file's absolute path for the next call. A null view
 * or context ends the call before any lookup.
 */
package com.wellevia.activity.panel.view.panel.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.ImageUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SharedPreferencesUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

public class EmotionImageLoader {
    private static final String CACHE_PREFIX = "emotion_";

    public static void loadEmotion(final ImageView imageView, final String imgPath) {
        if (imageView == null) {
            return;
        }
        if (imageView.getContext() == null) {
            return;
        }
        String cacheResult = SharedPreferencesUtil.getInstance(imageView.getContext()).getString(CACHE_PREFIX+imgPath);
        Logger.d("cacheResult="+cacheResult +".imgPath="+imgPath);
        if (!TextUtils.isEmpty(cacheResult)) {
            File cache = new File(cacheResult);
            // A file that was deleted after being remembered falls through to the Glide load
            // below, which replaces the stored path.
            if (cache.canRead()) {
                Logger.d("add emotion cache file");
                Glide.with(imageView.getContext()).load(cache).dontAnimate().into(imageView);
                return;
            }
        }
        Logger.d("use glide add imgPath");
        Glide.with(imageView.getContext()).load(imgPath).asBitmap().dontAnimate().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // Rechecks the context because the callback runs after the asynchronous load
                // finishes.
                if (imageView.getContext() != null) {
                    Logger.d("onResourceReady");
                    imageView.setImageBitmap(bitmap);
                    // System.nanoTime gives each save a fresh file name, so every miss for the
                    // same path writes a new file instead of reusing an earlier one.
                    File cache = ImageUtils.getCacheFile(imageView.getContext(), "emotion_cache", System.nanoTime() + ".jpg");
                    FileUtils2.createFileIfAbsent(cache);
                    boolean result = ImageUtils.saveBitmapAsPng(bitmap, cache.getAbsolutePath(), 100);
                    // Only a successful save is recorded, so after a failed write the key stays
                    // unset or keeps its earlier file path.
                    if (result) {
                        SharedPreferencesUtil.getInstance(imageView.getContext()).putString(CACHE_PREFIX+imgPath, cache.getAbsolutePath());
                    }
                }
            }
        });


    }
}
