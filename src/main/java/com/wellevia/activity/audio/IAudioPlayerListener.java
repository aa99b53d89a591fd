/*
 * beginPlaying and endPlaying mark one item by its id, and playLoading and playLoadingEnd mark a
 * load. onPlayProgress also says whether playback is running.
 */
package com.wellevia.activity.audio;

/**
 * Events of the audio player: start and end of an item, loading, errors and progress.
 */
public interface IAudioPlayerListener {
    void beginPlaying(String id);

    void endPlaying(String id);

    void playLoading();

    void playLoadingEnd();

    void playError(int code, String msg);

    void onPlayProgress(int progress, int duration, boolean isPlaying);
}
