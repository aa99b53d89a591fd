/*
 * onSuccess gets the count as one int; onFail gets a code and a message.
 */
package com.wellevia.activity.audio;

/**
 * Number of members in a voice room, as the backend counts them.
 */
public interface IAudioRoomUserCountCallback {
    void onSuccess(int userNumber);

    void onFail(int code, String msg);
}
