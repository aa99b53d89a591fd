/*
 * Tracks downloads by key under the instance lock. running holds the callbacks waiting on a
 * download in progress, and saved remembers the uuid and path of each finished one. When
 * checkFileAvailable returns true, the caller must end with saveFile or markFailed; until then,
 * later requests for that key only queue.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosDownloadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where downloaded files go, and which file downloads are running. A download asked for while the
 * same key (url and target) is running waits for it instead of starting again; one already saved,
 * whose file is still there, is answered at once.
 */
class CosFilePathResolver {
    private static final String DEFAULT_DIR = "cos_file";

    /**
     * A key present here means its download is under way.
     */
    private final Map<String, List<ICosDownloadCallback>> running = new HashMap<>();
    private final Map<String, String[]> saved = new HashMap<>();

    /**
     * The file a download of url is saved to inside dir (the app's cache folder "cos_file" when
     * dir is empty): its name is the URL's last path segment.
     */
    String resolveFileName(Context context, String dir, String url) {
        String folder = TextUtils.isEmpty(dir)
                ? new File(context.getApplicationContext().getCacheDir(), DEFAULT_DIR).getAbsolutePath() : dir;
        return new File(folder, nameOf(url)).getAbsolutePath();
    }

    /**
     * The file a download of url is saved to for filePath: filePath itself, or, when it names a
     * folder (an existing one, or a path ending in "/"), the URL's last path segment inside it.
     */
    String resolvePath(Context context, String filePath, String url) {
        if (TextUtils.isEmpty(filePath) || filePath.endsWith("/") || new File(filePath).isDirectory()) {
            return resolveFileName(context, filePath, url);
        }
        return filePath;
    }

    private static String nameOf(String url) {
        String path = Uri.parse(url).getPath();
        String name = TextUtils.isEmpty(path) ? "" : path.substring(path.lastIndexOf('/') + 1);
        return TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name;
    }

    /**
     * True when the caller should download key now; false when callback was answered from an
     * earlier download or will be answered by the one running.
     */
    synchronized boolean checkFileAvailable(String key, ICosDownloadCallback callback) {
        List<ICosDownloadCallback> waiting = running.get(key);
        if (waiting != null) {
            waiting.add(callback);
            return false;
        }
        String[] done = saved.get(key);
        // A saved file deleted since is treated as never downloaded.
        if (done != null && new File(done[1]).exists()) {
            if (callback != null) {
                // Answered at once, still under the lock, with empty bytes, since only uuid and
                // path were kept.
                callback.onSuccess(done[0], done[1], new byte[0]);
            }
            return false;
        }
        saved.remove(key);
        waiting = new ArrayList<>();
        // The starter's own callback is queued, so it is answered along with later waiters.
        waiting.add(callback);
        running.put(key, waiting);
        return true;
    }

    /**
     * The download of key was saved at path: everyone waiting gets it.
     */
    void saveFile(String key, String uuid, String path, byte[] bytes) {
        List<ICosDownloadCallback> waiting;
        synchronized (this) {
            waiting = running.remove(key);
            saved.put(key, new String[]{uuid, path});
        }
        // Callbacks run after the lock is released, so slow listeners do not hold up other
        // threads' checks.
        if (waiting != null) {
            for (ICosDownloadCallback callback : waiting) {
                if (callback != null) {
                    callback.onSuccess(uuid, path, bytes);
                }
            }
        }
    }

    /**
     * The download of key failed: everyone waiting gets the failure.
     */
    void markFailed(String key, String uuid, int code, String msg) {
        List<ICosDownloadCallback> waiting;
        synchronized (this) {
            // Nothing goes into saved, so the next request for this key starts a fresh download.
            waiting = running.remove(key);
        }
        if (waiting != null) {
            for (ICosDownloadCallback callback : waiting) {
                if (callback != null) {
                    callback.onFail(uuid, code, msg);
                }
            }
        }
    }
}
