/*
 * Success yields the resolved path; failure a code and message.
 */
package com.wellevia.activity.cos.callback;

/**
 * The upload path a business type's rule resolves to.
 */
public interface ICosGetUploadUrlCallback {
    void onSuccess(String url);

    void onFail(int code, String msg);
}
