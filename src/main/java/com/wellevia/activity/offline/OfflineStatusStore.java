/*
 * Keeps one JSON record per HTML URL in OfflineInfoStore, under the key from
 * UrlKeyGenerator.generateKey. saveOfflineDownloadStatus writes a record built from a version
 * response body plus completion, directory and time fields. The getters read single fields back
 * through getOfflineDownloadInfo and return null or false when no readable record exists.
 */
package com.wellevia.activity.offline;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineStatusStore {

    private static final String KEY_FILE_MD5 = "filemd5";
    private static final String KEY_FILE_VERSION = "fileversion";
    private static final String KEY_FILE_URL = "fileurl";
    private static final String KEY_DOWN_COMPLETE = "downComplete";
    private static final String KEY_OFFLINE_DIR_PATH = "offlineDirPath";
    private static final String KEY_OFFLINE_TIMESTAMP = "offlineTimestamp";

    /**
     * filemd5 comes from the response body stored by saveOfflineDownloadStatus. A null result
     * means no readable record, while an empty string means a record without that field, as
     * optString returns.
     */
    public static String getFileMd5(Context context, String htmlUrl) {
        String md5 = null;
        JSONObject offlineDownloadInfo = getOfflineDownloadInfo(context, htmlUrl);
        if (offlineDownloadInfo != null) {
            md5 = offlineDownloadInfo.optString(KEY_FILE_MD5);
        }
        return md5;
    }

    /**
     * saveOfflineDownloadStatus always sets downComplete to true, so any record it stored reads as
     * complete. A missing or unreadable record gives false.
     */
    public static boolean isDownComplete(Context context, String htmlUrl) {
        boolean downComplete = false;
        JSONObject offlineDownloadInfo = getOfflineDownloadInfo(context, htmlUrl);
        if (offlineDownloadInfo != null) {
            downComplete = offlineDownloadInfo.optBoolean(KEY_DOWN_COMPLETE);
        }
        return downComplete;
    }

    /**
     * Returns null when the store is unavailable, holds nothing for the key, or holds text that is
     * not a JSON object. A parse error is only logged.
     */
    private static JSONObject getOfflineDownloadInfo(Context context, String htmlUrl) {
        JSONObject offlineDownloadInfoJsonObj = null;
        OfflineInfoStore offlineDataCache;
        offlineDataCache = OfflineInfoStore.getInstance(context
                .getApplicationContext());
        if (offlineDataCache != null) {
            String key = UrlKeyGenerator.generateKey(htmlUrl);
            String offlineDownloadInfo = offlineDataCache.get(key);
            Logger.d("getOfflineDownloadInfo htmlUrl=" + htmlUrl);
            Logger.d("getOfflineDownloadInfo key=" + key);
            Logger.d("getOfflineDownloadInfo offlineDownloadInfo=" + offlineDownloadInfo);
            if (!TextUtils.isEmpty(offlineDownloadInfo)) {
                try {
                    offlineDownloadInfoJsonObj =
                            new JSONObject(offlineDownloadInfo);
                } catch (JSONException e) {
                    Logger.e("getOfflineDownloadInfo JSONException e =" + e.getMessage());
                }
            }
        }
        return offlineDownloadInfoJsonObj;
    }

    public static String getOfflineDirPath(Context context, String htmlUrl) {
        String offlineDirPath = null;
        JSONObject offlineDownloadInfo = getOfflineDownloadInfo(context, htmlUrl);
        if (offlineDownloadInfo != null) {
            offlineDirPath = offlineDownloadInfo.optString(KEY_OFFLINE_DIR_PATH);
        }
        return offlineDirPath;
    }

    /**
     * Stores under htmlUrl's key the response body extended with downComplete true, the extraction
     * directory and the current time in milliseconds. A body that is not a JSON object ends the
     * call before anything is written.
     */
    public static void saveOfflineDownloadStatus(Context context, String htmlUrl, String offlineFileVersionResponseBody, String zipDirPath) {
        OfflineInfoStore offlineDataCache;
        offlineDataCache = OfflineInfoStore.getInstance(context
                .getApplicationContext());
        if (offlineDataCache != null) {
            JSONObject offlineDownloadInfoJsonObj = null;
            try {
                offlineDownloadInfoJsonObj = new JSONObject(offlineFileVersionResponseBody);
                offlineDownloadInfoJsonObj.put(KEY_DOWN_COMPLETE, true);
                offlineDownloadInfoJsonObj.put(KEY_OFFLINE_DIR_PATH, zipDirPath);
                offlineDownloadInfoJsonObj.put(KEY_OFFLINE_TIMESTAMP, System.currentTimeMillis());
            } catch (JSONException e) {
                Logger.e("saveOfflineDownloadStatus JSONException e =" + e.getMessage());
                return;
            }
            String key = UrlKeyGenerator.generateKey(htmlUrl);
            String offlineDownloadInfo = offlineDownloadInfoJsonObj.toString();
            Logger.d("saveOfflineDownloadStatus htmlUrl=" + htmlUrl);
            Logger.d("saveOfflineDownloadStatus key=" + key);
            Logger.d("saveOfflineDownloadStatus offlineDownloadInfo=" + offlineDownloadInfo);
            offlineDataCache.put(key, offlineDownloadInfo);
        }
    }
}
