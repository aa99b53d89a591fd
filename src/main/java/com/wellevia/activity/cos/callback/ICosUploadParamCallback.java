/*
 * Both outcomes carry the uuid; success adds URL and JSON, failure code and message.
 */
package com.wellevia.activity.cos.callback;

/**
 * Outcome of an image upload: its id, URL and attributes (JSON with width and height).
 */
public interface ICosUploadParamCallback {
    void onSuccess(String uuid, String url, String json);

    void onFail(String uuid, int code, String msg);
}
