/*
 * onSuccess pairs the recognised text with the fileId of the converted message.
 */
package com.wellevia.activity.audio;

/**
 * Result of converting a voice message to text.
 */
public interface IAudioRecognizeCallback {
    void onSuccess(String fileId, String text);

    void onFail(int code, String msg);
}
