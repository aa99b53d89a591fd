/*
 * onSuccess takes no arguments; onFail gives a code and a message.
 */
package com.wellevia.activity.audio;

/**
 * Result of setting the voice SDK up.
 */
public interface IAudioRoomInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
