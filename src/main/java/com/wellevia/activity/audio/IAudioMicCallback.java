/*
 * MicPermissionCallback calls onFail with -504 when no permission is granted.
 */
package com.wellevia.activity.audio;

/**
 * Result of turning the microphone on or off.
 */
public interface IAudioMicCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
