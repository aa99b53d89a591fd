/*
 * Loads a background image for the live player from a URL and caches it as a JPEG on disk, named
 * by the MD5 of the URL. Construction starts the work at once on a worker thread. If the file is
 * already cached it is decoded directly; otherwise the image is downloaded, saved and decoded back
 * from the file. When the drawable is ready, loading turns false and the current callback is told
 * on the main thread. A static field keeps the last URL given to any instance.
 */
package com.wellevia.activity.video.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.net.HttpEngine;
import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.ImageUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.Md5Utils;

import java.io.File;

public class LivePlayerBackground {

    private String imageName;
    private Drawable drawable;
    /**
     * True from construction until the decode or download finishes, on success or failure; callers
     * check it before trusting drawable.
     */
    private volatile boolean loading;
    /**
     * Volatile so that a callback replaced or cleared from another thread is seen by the runnable
     * posted to the main thread.
     */
    private volatile LivePlayerBackground.BackgroundCallback callback;

    /**
     * Shared by all instances: it holds the URL of the most recently constructed background and is
     * never cleared.
     */
    private static String currentUrl;

    public LivePlayerBackground(final String url, BackgroundCallback callback) {
        this.callback = callback;
        // Recorded before loading starts, so getCurrentUrl reports this URL even while its image
        // is still being fetched.
        currentUrl = url;
        imageName = Md5Utils.md5(url) + ".jpg";
        // Instances built for the same URL resolve to the same file, so a later instance reuses an
        // earlier download.
        final File pictureFile = ImageUtils.getPictureFile(SdkConfig.getInstance().getAppContext(), "livePlayerBG", imageName);
        if (pictureFile.exists()) {
            loading = true;
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    Logger.d("setBackgroundRes Runnable.");
                    Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
                    drawable = new BitmapDrawable(bitmap);
                    loading = false;
                    // drawable and loading are set before posting, so the callback sees a finished
                    // drawable through getDrawable.
                    SdkConfig.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (LivePlayerBackground.this.callback != null) {
                                LivePlayerBackground.this.callback.onBackgroundChanged(url);
                            }
                        }
                    });
                }
            });
        } else {
            // The file is created before the download starts; saveBitmapAsJpeg later writes the
            // image to this same path.
            FileUtils2.createFileIfAbsent(pictureFile);
            loading = true;
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    HttpEngine.downloadBitmap(url, new ResultCallback<Bitmap>() {

                        @Override
                        public void onResult(Bitmap result) {
                            Logger.d("setBackgroundRes onResponse result = " + result);
                            // Saved at quality 100, then decoded back from the saved file, so the
                            // drawable comes from the cached file as it does on a cache hit.
                            ImageUtils.saveBitmapAsJpeg(result, pictureFile.getAbsolutePath(), 100);
                            Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
                            drawable = new BitmapDrawable(bitmap);
                            loading = false;
                            SdkConfig.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (LivePlayerBackground.this.callback != null) {
                                        LivePlayerBackground.this.callback.onBackgroundChanged(url);
                                    }
                                }
                            });
                        }
                        @Override
                        public void onError(Throwable throwable) {
                            // The cache file is deleted so that the next instance for this URL
                            // downloads again; no callback is posted, so callers see only loading
                            // turn false with a null drawable.
                            drawable = null;
                            pictureFile.delete();
                            Logger.d("LivePlayerBackgroundResModel throwable = " + throwable.getMessage());
                            loading = false;
                        }
                    });
                }
            });

        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isLoading() {
        return loading;
    }

    public interface BackgroundCallback {
        void onBackgroundChanged(String url);
    }

    public void setCallback(BackgroundCallback callback) {
        this.callback = callback;
    }

    public static String getCurrentUrl() {
        return LivePlayerBackground.currentUrl;
    }


}
