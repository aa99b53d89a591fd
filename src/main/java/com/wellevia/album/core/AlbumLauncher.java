/*
 * Glue between requests and screens. start parks the callback under a fresh id in a static map and
 * sends only the option through the intent; a screen gets the callback back once with
 * takeCallback. launchSelection then processes picked media off the main thread, compressing
 * images and reading video covers. The results are written into the app cache through compress,
 * saveJpeg and write.
 */
package com.wellevia.album.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.ugc.TXVideoInfoReader;
import com.wellevia.album.bean.MediaInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the album's screens with their option and result callback, and processes a selection
 * (compression, video covers) before it is returned.
 */
public class AlbumLauncher {

    public interface SelectionCallback {
        /**
         * Called on a worker thread with the processed media.
         */
        void onSelected(ArrayList<MediaInfo> coverMedias);

        /**
         * The screen went away before processing ended.
         */
        void onCancel();
    }

    /**
     * Callbacks stay here from start until takeCallback removes them; an entry whose screen never
     * takes it stays in the map.
     */
    private static final Map<Integer, ResultCallback> CALLBACKS = new HashMap<>();
    /**
     * Read and bumped only under the CALLBACKS lock.
     */
    private static int nextId = 0;

    public static void start(Context context, Class<? extends Activity> screen, MediaOption option,
                             boolean landscape, ResultCallback callback) {
        synchronized (CALLBACKS) {
            // The id is written into the caller's option, so reusing one option for a second start
            // gives it a new id.
            option.callbackId = nextId++;
            CALLBACKS.put(option.callbackId, callback);
        }
        Intent intent = new Intent(context, screen);
        intent.putExtra("key_media_option", option);
        intent.putExtra("key_use_landscape", landscape);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The callback a screen was started with; handed out once.
     */
    public static ResultCallback takeCallback(MediaOption option) {
        synchronized (CALLBACKS) {
            // remove makes this one-shot: a second call for the same option gets null.
            return option == null ? null : CALLBACKS.remove(option.callbackId);
        }
    }

    public static void launchSelection(final Activity activity, final ArrayList<MediaInfo> mediaInfos,
                                       final MediaOption option, final SelectionCallback callback) {
        // Runs on its own thread, so both SelectionCallback methods are called off the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fills fields of the given MediaInfo objects in place; the same list is handed to
                // onSelected.
                for (MediaInfo info : mediaInfos) {
                    if (info.isImage()) {
                        if (option != null && option.useCompress && option.imageLimitSize > 0) {
                            // Compresses from getShowPath, so a cropped image is compressed
                            // instead of its source.
                            info.compressPath = compress(activity, info.getShowPath(), option.imageLimitSize);
                        }
                    } else if (TextUtils.isEmpty(info.coverPath)) {
                        TXVideoInfoReader.TXVideoInfo videoInfo = TXVideoInfoReader.getInstance(activity).getVideoFileInfo(info.path);
                        if (videoInfo != null) {
                            info.coverPath = saveJpeg(activity, videoInfo.coverImage, "cover");
                            info.duration = videoInfo.duration;
                            // Width and height already known from the scanner are kept.
                            if (info.width == 0) {
                                info.width = videoInfo.width;
                                info.height = videoInfo.height;
                            }
                        }
                    }
                }
                // Checked after the work, so a screen closed meanwhile gets onCancel instead of
                // results.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    callback.onCancel();
                } else {
                    callback.onSelected(mediaInfos);
                }
            }
        }, "AlbumSelection").start();
    }

    /**
     * The image as a JPEG of at most limit bytes (lower quality, then smaller), or null when it
     * can't be read. An image already small enough is returned as it is.
     */
    public static String compress(Context context, String path, long limit) {
        File source = new File(path);
        // File.length is 0 for a missing file, so such a path also comes back unchanged.
        if (source.length() <= limit) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        byte[] bytes = null;
        // Each round tries qualities 90, 70, 50, 30 and 10, then halves both sides, for at most 8
        // rounds; for a 4000x3000 photo that never fits, the last size tried is 31x23.
        for (int round = 0; round < 8; round++) {
            for (int quality = 90; quality >= 10; quality -= 20) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                bytes = out.toByteArray();
                if (bytes.length <= limit) {
                    return write(context, bytes, "compress");
                }
            }
            // Halving a side below 2 would give 0, which createScaledBitmap rejects.
            if (bitmap.getWidth() < 2 || bitmap.getHeight() < 2) {
                break;
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
        }
        // When nothing fits, the last attempt (quality 10 at the smallest size) is written even
        // though it is over limit.
        return bytes == null ? null : write(context, bytes, "compress");
    }

    /**
     * Saves the bitmap as a JPEG in the album's cache folder; null on failure.
     */
    public static String saveJpeg(Context context, Bitmap bitmap, String prefix) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // compress returns false when the bitmap can't be encoded.
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
            return null;
        }
        return write(context, out.toByteArray(), prefix);
    }

    private static String write(Context context, byte[] bytes, String prefix) {
        File folder = new File(context.getCacheDir(), "album");
        // The mkdirs result is not checked; a folder that can't be made makes the write below
        // fail, which returns null.
        folder.mkdirs();
        // nanoTime keeps names apart between calls; the prefix tells crop, cover, compress and
        // camera files apart.
        File file = new File(folder, prefix + "_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
