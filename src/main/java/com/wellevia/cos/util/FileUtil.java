/*
 * Two independent helpers: one turns a video's first frame into a JPEG file in the cache folder,
 * the other deletes a file or a folder tree. In getVideoCover, errors are logged and give ""
 * rather than being thrown.
 */
package com.wellevia.cos.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.download.DownloadFileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * File helpers of the upload path.
 */
public class FileUtil {

    /**
     * Writes the first frame of the video as a JPEG into the cache folder and returns its path, or
     * "" when no frame can be read.
     */
    public static String getVideoCover(Context context, String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Time 0 asks for the frame at the very start; a null frame gives "" and nothing is
            // written.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return "";
            }
            // The name joins the current time and the video's full name, so "clip.mp4" becomes
            // "<time>_clip.mp4.jpg".
            File cover = new File(DownloadFileManager.getCacheDirPath(context) + "/cos_cover",
                    System.currentTimeMillis() + "_" + new File(videoPath).getName() + ".jpg");
            File dir = cover.getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                return "";
            }
            try (OutputStream out = new FileOutputStream(cover)) {
                // Quality is 90 on a scale of 100; if compress returns false, the method gives "".
                if (!frame.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    return "";
                }
            }
            return cover.getAbsolutePath();
        } catch (Exception e) {
            Logger.e("cossdk-FileUtil", "getVideoCover " + e);
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Logger.e("cossdk-FileUtil", "release " + e);
            }
        }
    }

    /**
     * Deletes file; a folder only with recursive, its content first.
     */
    public static void deleteFile(File file, boolean recursive) {
        if (file.isDirectory() && recursive) {
            // listFiles gives null when the folder cannot be listed, and that case is skipped.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child, true);
                }
            }
        }
        // Without recursive, a non-empty folder stays, since delete removes only empty folders.
        file.delete();
    }
}
