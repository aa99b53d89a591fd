/*
 * Moves share images between network, files, bitmaps and the cache directory. downloadBitmap works
 * on its own thread and calls back on it. The other methods run on the caller's thread.
 * decodeSampled is the shared file decoder that compressImageToFile and BitmapCompressor use to
 * limit memory before compressing. Files written here get unique temp names in the cache directory
 * and are not deleted by this class.
 */
package com.wellevia.share.appcheck;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads, saves and copies the images of a share.
 */
public class BitmapUtils {

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);

        void onException(Exception e);
    }

    public interface FileCallback {
        void onFile(File file);

        void onException(Exception e);
    }

    public interface BitmapLoadCallback {
        void onBitmap(Bitmap bitmap);

        void onError(int errorCode, String errorMessage);
    }

    private static final int ERROR_DECODE = -1;
    /**
     * Applies separately to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * compressImageToFile makes files below this size (QQ takes local images under 5 MB).
     */
    private static final int COMPRESSED_MAX_BYTES = 5 * 1024 * 1024 - 1;
    /**
     * A sampling bound for decodeSampled, not a hard cap on the output's sides.
     */
    private static final int COMPRESSED_MAX_SIDE = 1920;

    /**
     * Downloads and decodes the image on a worker thread; the callback runs on that thread.
     */
    public static void downloadBitmap(final String url, final BitmapCallback callback) {
        // Each call starts a new thread. The callbacks therefore run off the main thread, and the
        // caller must switch threads itself before touching views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    // Anything but 200 fails, including other 2xx codes.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    Bitmap bitmap;
                    InputStream in = connection.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // The stream is closed whether decoding succeeds or throws, before the
                        // null check.
                        in.close();
                    }
                    if (bitmap == null) {
                        throw new IOException("not an image: " + url);
                    }
                    // Because this is inside the try, an exception thrown by onBitmap also ends up
                    // in onException.
                    callback.onBitmap(bitmap);
                } catch (Exception e) {
                    callback.onException(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "one-share-download").start();
    }

    /**
     * Writes the bitmap as a JPEG file into the cache dir and calls back before returning.
     */
    public static void saveBitmapToCache(Context context, Bitmap bitmap, FileCallback callback) {
        try {
            // createTempFile picks a fresh unique name on every call, so repeated saves never
            // overwrite each other.
            File file = File.createTempFile("one_share_", ".jpg", context.getCacheDir());
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            // Reached only after the stream is closed. A failure to create or write the file goes
            // to onException instead.
            callback.onFile(file);
        } catch (IOException e) {
            callback.onException(e);
        }
    }

    /**
     * Writes a smaller JPEG of the image into the cache dir and returns its path.
     */
    public static String compressImageToFile(Context context, String path) throws IOException {
        // Example: a 5000x4000 file is sampled by 2 to 2500x2000. Only the byte limit below is
        // enforced, so the written JPEG can keep sides above 1920.
        Bitmap bitmap = decodeSampled(path, COMPRESSED_MAX_SIDE, COMPRESSED_MAX_SIDE);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        File file = File.createTempFile("one_share_", ".jpg", context.getCacheDir());
        OutputStream out = new FileOutputStream(file);
        try {
            // The size-bounded encoder can still return bytes over the limit for a tiny image, as
            // getJpegBytes describes.
            out.write(BitmapCompressor.getJpegBytes(bitmap, COMPRESSED_MAX_BYTES));
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * dst is created or overwritten. Both streams are closed on every path, the output first.
     */
    public static void copyFile(String src, String dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                // read() returns -1 at end of stream, and a non-empty buffer never gets 0, so the
                // loop ends only at the end of the file.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Decodes the file on the caller's thread.
     */
    public static void fileToBitmap(String path, BitmapLoadCallback callback) {
        // Decodes at full resolution with no sampling, unlike decodeSampled.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            callback.onError(ERROR_DECODE, "cannot decode " + path);
        } else {
            callback.onBitmap(bitmap);
        }
    }

    public static boolean isLessOrEqual(int a, int b) {
        return a <= b;
    }

    /**
     * Decodes the file with the largest power-of-two sampling that still leaves it larger than it
     * is when scaled to fit maxWidth x maxHeight; null if it is no image.
     */
    static Bitmap decodeSampled(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass reads the dimensions without allocating pixels. A missing or
        // non-image file leaves them at 0 or less.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample doubles while the next halving would still be at least the limit. Example:
        // 5000x4000 with a limit of 1920 stops at 2, because 5000/4 = 1250 and 4000/4 = 1000 are
        // both under 1920.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        // A fresh Options object clears inJustDecodeBounds, so this pass decodes the pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
