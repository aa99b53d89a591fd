/*
 * onSuccess gets the file path with its duration; onFail gets a code and a message.
 */
package com.wellevia.activity.audio;

/**
 * Duration of a voice file.
 */
public interface IAudioGetVoiceFileDurationCallback {
    void onSuccess(String filePath, int duration);

    void onFail(int code, String msg);
}
