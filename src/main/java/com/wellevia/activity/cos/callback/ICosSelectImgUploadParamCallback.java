/*
 * Success gives URL and JSON arrays; failure one code and message for all.
 */
package com.wellevia.activity.cos.callback;

/**
 * Outcome of picking and uploading images: their URLs and attributes, in the order picked.
 */
public interface ICosSelectImgUploadParamCallback {
    void onSuccess(String[] urls, String[] jsons);

    void onFail(int code, String msg);
}
