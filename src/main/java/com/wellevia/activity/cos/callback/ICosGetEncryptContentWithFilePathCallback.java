/*
 * Digest callback for file content; failure gives only a numeric code and message.
 */
package com.wellevia.activity.cos.callback;

/**
 * Base64 of the MD5 and the length of the (possibly encrypted) file, with its path.
 */
public interface ICosGetEncryptContentWithFilePathCallback {
    void onSuccess(String fileBase64, long fileLength, String filePath);

    void onFail(int code, String msg);
}
