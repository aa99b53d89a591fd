/*
 * Turns bitmaps into JPEG or PNG bytes for the share SDKs. getJpegBytes is the size-bounded core:
 * it lowers the quality step by step and shrinks the bitmap until the bytes fit.
 * getResizedJpegBytes first caps the dimensions, and getImageFileJpegBytes first decodes a file
 * through BitmapUtils.decodeSampled. The callback forms catch any exception and report it as
 * ERROR_ENCODE.
 */
package com.wellevia.share.appcheck;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Encodes bitmaps for the platform SDKs within their size limits.
 */
public class BitmapCompressor {

    public interface BytesCallback {
        void onSuccess(byte[] bytes);

        void onError(int errorCode, String errorMessage);
    }

    /**
     * The result of compressBitmap, the same as BytesCallback's.
     */
    public interface CompressCallback extends BytesCallback {
    }

    /**
     * Every encoding failure reports this one code, with the exception's text as the message.
     */
    private static final int ERROR_ENCODE = -1;
    private static final int MIN_QUALITY = 10;

    /**
     * Compresses into memory; the returned array is the whole encoded image.
     */
    private static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, baos);
        return baos.toByteArray();
    }

    /**
     * JPEG of the bitmap of at most maxBytes: the quality is lowered first, then the bitmap is
     * scaled down until it fits.
     */
    public static byte[] getJpegBytes(Bitmap bitmap, int maxBytes) {
        Bitmap current = bitmap;
        while (true) {
            byte[] bytes = null;
            // Tries qualities 100, 85, 70, 55, 40, 25 and 10 at each size before shrinking.
            for (int quality = 100; quality >= MIN_QUALITY; quality -= 15) {
                bytes = encode(current, Bitmap.CompressFormat.JPEG, quality);
                if (bytes.length <= maxBytes) {
                    return bytes;
                }
            }
            // Integer division by 4 after multiplying by 3. Example: 1000x800 becomes 750x600 and
            // then 562x450.
            int width = current.getWidth() * 3 / 4;
            int height = current.getHeight() * 3 / 4;
            // Once a side would reach 0 (a 1-pixel side gives 1*3/4 = 0), the quality-10 bytes are
            // returned even though they exceed maxBytes. A maxBytes of 0 or less also ends here.
            if (width < 1 || height < 1) {
                return bytes;
            }
            current = Bitmap.createScaledBitmap(current, width, height, true);
        }
    }

    /**
     * Scales the bitmap down to fit maxWidth x maxHeight (never up), then as getJpegBytes.
     */
    public static byte[] getResizedJpegBytes(Bitmap bitmap, int maxBytes, int maxWidth, int maxHeight) {
        // Example: a 4000x3000 bitmap with a 1920x1920 limit gives min(0.48, 0.64) = 0.48, so
        // 1920x1440. Smaller bitmaps keep scale 1 and are not scaled up.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(),
                (float) maxHeight / bitmap.getHeight()));
        Bitmap scaled = bitmap;
        if (scale < 1f) {
            scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return getJpegBytes(scaled, maxBytes);
    }

    /**
     * Decodes the image file, sampled down near maxWidth x maxHeight, then as getResizedJpegBytes.
     */
    public static byte[] getImageFileJpegBytes(Context context, String path, int maxBytes,
                                               int maxWidth, int maxHeight) throws IOException {
        // Sampling keeps each side at least as large as the limit, so getResizedJpegBytes then
        // scales to the exact bound.
        Bitmap bitmap = BitmapUtils.decodeSampled(path, maxWidth, maxHeight);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return getResizedJpegBytes(bitmap, maxBytes, maxWidth, maxHeight);
    }

    public static void getPngBytes(Bitmap bitmap, BytesCallback callback) {
        try {
            // The quality argument does not matter for lossless PNG. An exception thrown by
            // onSuccess itself is also caught and passed to onError.
            callback.onSuccess(encode(bitmap, Bitmap.CompressFormat.PNG, 100));
        } catch (Exception e) {
            callback.onError(ERROR_ENCODE, String.valueOf(e));
        }
    }

    /**
     * JPEG at the given quality, 0 to 100.
     */
    public static void compressBitmap(Bitmap bitmap, int quality, CompressCallback callback) {
        try {
            // The quality is clamped into range, so 150 encodes at 100 and -5 at 0.
            callback.onSuccess(encode(bitmap, Bitmap.CompressFormat.JPEG,
                    Math.max(0, Math.min(100, quality))));
        } catch (Exception e) {
            callback.onError(ERROR_ENCODE, String.valueOf(e));
        }
    }
}
