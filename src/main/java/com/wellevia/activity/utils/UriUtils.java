/*
 * Resolves a content or file Uri to a filesystem path in three tries. A file scheme returns its
 * own path. The media store's DATA column is used when it names a readable file. Otherwise the
 * content is copied into the app's cache. Returns null for null input or when the copy fails.
 */
package com.wellevia.activity.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A readable file path for a picked content: the file itself, the media store's path, or else a
 * copy in the cache.
 */
public class UriUtils {
    public static String getPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // try-with-resources closes the cursor. query may return null, and any exception only
        // moves on to the copy.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index < 0 ? null : cursor.getString(index);
                // The DATA path is kept only if it is readable, because it can point to a file the
                // app has no access to.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            Logger.d("getPathFromUri query exception = " + e.getMessage());
        }
        // The name hashes the Uri string, so the same Uri always maps to the same cache file and a
        // later copy overwrites it.
        File copy = new File(context.getCacheDir(), "uri_" + Md5Utils.md5(uri.toString()));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // Any failure while opening or copying is logged and yields null.
            Logger.e("getPathFromUri copy exception = " + e.getMessage());
            return null;
        }
    }
}
