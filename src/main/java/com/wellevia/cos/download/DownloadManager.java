/*
 * Process-wide registry of running downloads, keyed by download id, that lets a download be
 * cancelled whether or not its network call exists yet. The expected order is addTask when work
 * starts, updateTask once the Call is created, checkTask to learn whether a cancel arrived before
 * then, and removeTask at the end. cancelTask on an id never added does nothing. All methods
 * synchronize on the single instance.
 */
package com.wellevia.cos.download;

import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import okhttp3.ResponseBody;
import retrofit2.Call;

import java.util.HashMap;
import java.util.HashSet;

public class DownloadManager {

    /**
     * A null value marks an id that is registered but has no Call yet.
     */
    private final HashMap<String, Call<ResponseBody>> downloadTasks = new HashMap<>();
    private final HashSet<String> cancelledTasks = new HashSet<>();
    private static String TAG = "cossdk-DownloadManager";
    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and class loading makes
     * that initialization thread-safe.
     */
    private static class SingletonHolder {
        public static final DownloadManager instance = new DownloadManager();
    }

    public synchronized void addTask(String downloadId) {
        Logger.d(TAG, "addDownloadTask downloadId = " + downloadId + ", mDownloadTaskManager.size = " + downloadTasks.size());
        if (!TextUtils.isEmpty(downloadId)) {
            downloadTasks.put(downloadId, null);
        }
    }

    public synchronized void updateTask(String downloadId, Call<ResponseBody> downloadCall) {
        Logger.d(TAG, "changeDownloadTask downloadId = " + downloadId);
        if (!TextUtils.isEmpty(downloadId)) {
            downloadTasks.put(downloadId, downloadCall);
        }
    }

    public synchronized boolean checkTask(String downloadId) {
        Logger.d(TAG, "checkDownloadTask downloadId = " + downloadId);
        if (!TextUtils.isEmpty(downloadId)) {
            // remove returns true only when the id was present, so a pending cancel is reported
            // once and then forgotten.
            return cancelledTasks.remove(downloadId);
        }
        return false;
    }

    public synchronized void cancelTask(String downloadId) {
        Logger.d(TAG, "cancelDownloadTask downloadId = " + downloadId);
        if (downloadTasks.containsKey(downloadId)) {
            Call<ResponseBody> downloadCall = downloadTasks.remove(downloadId);
            if (downloadCall != null) {
                Logger.d(TAG, "cancelDownloadTask downloadCall");
                downloadCall.cancel();
            } else {
                // No call yet: remember the cancellation so the task can be stopped when it starts
                Logger.d(TAG, "cancelDownloadTask mCancelTask");
                cancelledTasks.add(downloadId);
            }
        }
    }

    public synchronized void removeTask(String downloadId) {
        downloadTasks.remove(downloadId);
        cancelledTasks.remove(downloadId);
        Logger.d(TAG, "removeDownloadTask downloadId = " + downloadId
                + ", mDownloadTaskManager.size = " + downloadTasks.size()
                + ", mCancelTask.size = " + cancelledTasks.size());
    }

}
