/*
 * Digest callback for in-memory content; failure gives only a numeric code and message.
 */
package com.wellevia.activity.cos.callback;

/**
 * Base64 of the MD5 and the length of the (possibly encrypted) bytes, with the bytes.
 */
public interface ICosGetEncryptContentWithDataCallback {
    void onSuccess(String fileBase64, long fileLength, byte[] data);

    void onFail(int code, String msg);
}
