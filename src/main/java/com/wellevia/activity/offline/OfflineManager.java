/*
 * Singleton that swaps a page url for a file url when an offline copy is ready. OfflineStatusStore
 * decides readiness and supplies the folder. Any failed check returns the url unchanged.
 */
package com.wellevia.activity.offline;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

import java.io.File;

/**
 * Serves a page from its offline copy: when OfflineStatusStore holds a finished download for the
 * page url, the page's file in that folder is loaded instead of the url.
 */
public class OfflineManager {

    private static class InstanceHolder {
        private static final OfflineManager INSTANCE = new OfflineManager();
    }

    public static OfflineManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private OfflineManager() {
    }

    public String getOfflineUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return url;
        }
        // The query is split off so the status lookup uses only the page address, then appended to
        // the file url; e.g. ".../a/index.html?x=1" is looked up as ".../a/index.html" and loads
        // "<dir>/index.html?x=1".
        int queryStart = url.indexOf('?');
        String htmlUrl = queryStart < 0 ? url : url.substring(0, queryStart);
        String query = queryStart < 0 ? "" : url.substring(queryStart);
        if (!OfflineStatusStore.isDownComplete(context, htmlUrl)) {
            return url;
        }
        String dirPath = OfflineStatusStore.getOfflineDirPath(context, htmlUrl);
        if (TextUtils.isEmpty(dirPath)) {
            return url;
        }
        // The file name is the url's last path segment. A url ending in "/" gives an empty name,
        // so the path is the folder itself, which isFile rejects.
        File page = new File(dirPath, htmlUrl.substring(htmlUrl.lastIndexOf('/') + 1));
        Logger.d("getOfflineUrl page = " + page + ", exists = " + page.exists());
        return page.isFile() ? NewOfflineManager.FILE_PREFIX + page.getAbsolutePath() + query : url;
    }

    /** Nothing is held open between pages. */
    public void release(Context context) {
    }
}
