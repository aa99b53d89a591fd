/*
 * onSuccess receives the app id that was set up; onFail gets a code and a message.
 */
package com.wellevia.activity.audio;

/**
 * Result of setting the voice SDK up for an app id; onSuccess gets that app id.
 */
public interface IAudioSetAppIdCallback {
    void onSuccess(String appId);

    void onFail(int code, String msg);
}
