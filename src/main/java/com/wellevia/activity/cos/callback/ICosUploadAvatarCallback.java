/*
 * Extends ICosUploadParamCallback with one more method, onStartUpload, that every implementer must
 * supply.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadAvatarCallback extends ICosUploadParamCallback {
    void onStartUpload();
}
