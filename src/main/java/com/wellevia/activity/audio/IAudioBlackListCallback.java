/*
 * Only onFail carries detail: a numeric error code and a message.
 */
package com.wellevia.activity.audio;

/**
 * Result of adding a member to, or removing one from, the voice black list.
 */
public interface IAudioBlackListCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
