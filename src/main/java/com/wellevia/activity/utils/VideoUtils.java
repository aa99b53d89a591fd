/*
 * Adds a new entry to the media store's video collection under Movies, then streams the file's
 * bytes into it. If copying fails, the entry is deleted again, so a failed save leaves no empty
 * video behind. Returns true only when every byte was written.
 */
package com.wellevia.activity.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a video file into the shared Movies folder of the media store.
 */
public class VideoUtils {
    public static boolean saveVideoToAlbum(Context context, String videoPath) {
        if (context == null || videoPath == null || !new File(videoPath).isFile()) {
            return false;
        }
        File video = new File(videoPath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, video.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
        ContentResolver resolver = context.getContentResolver();
        // insert returns null when the provider refuses the row; nothing has been created then, so
        // it just returns false.
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        // Both streams are closed by try-with-resources before the return or the catch runs.
        try (InputStream in = new FileInputStream(video); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            Logger.e("saveVideoToAlbum exception = " + e.getMessage());
            // Removes the half-written entry so the gallery does not list a broken video.
            resolver.delete(uri, null, null);
            return false;
        }
    }
}
