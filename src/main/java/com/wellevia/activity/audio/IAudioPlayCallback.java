/*
 * IAudioStartPlayingCallback adds a start notice to these two methods.
 */
package com.wellevia.activity.audio;

/**
 * End of playing a voice file: onComplete gets the file played.
 */
public interface IAudioPlayCallback {
    void onComplete(String filePath);

    void onFail(int code, String msg);
}
