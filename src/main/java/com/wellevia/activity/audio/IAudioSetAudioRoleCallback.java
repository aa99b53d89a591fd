/*
 * onSuccess carries no role, so the caller has to keep the role it asked for.
 */
package com.wellevia.activity.audio;

/**
 * Result of switching between anchor (0) and audience (1).
 */
public interface IAudioSetAudioRoleCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
