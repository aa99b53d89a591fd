/*
 * Both outcomes carry the upload's uuid; failure adds a code and message.
 */
package com.wellevia.activity.cos.callback;

/**
 * Outcome of a file upload: its id and URL.
 */
public interface ICosUploadCallback {
    void onSuccess(String uuid, String url);

    void onFail(String uuid, int code, String msg);
}
