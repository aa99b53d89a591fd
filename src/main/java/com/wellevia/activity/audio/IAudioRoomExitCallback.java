/*
 * onExitRoom takes no arguments; onFail gives a code and a message.
 */
package com.wellevia.activity.audio;

/**
 * Result of leaving the voice room.
 */
public interface IAudioRoomExitCallback {
    void onExitRoom();

    void onFail(int code, String msg);
}
