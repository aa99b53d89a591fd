/*
 * Download outcome; failure reports the uuid with a numeric code and message.
 */
package com.wellevia.activity.cos.callback;

/**
 * Outcome of a download: the id, the local path (empty when none was asked for) and the bytes.
 */
public interface ICosDownloadCallback {
    void onSuccess(String uuid, String path, byte[] bytes);

    void onFail(String uuid, int code, String msg);
}
