/*
 * onStartPlaying comes in addition to the inherited onComplete and onFail.
 */
package com.wellevia.activity.audio;

/**
 * An IAudioPlayCallback that also hears when playback starts.
 */
public interface IAudioStartPlayingCallback extends IAudioPlayCallback {
    void onStartPlaying();
}
