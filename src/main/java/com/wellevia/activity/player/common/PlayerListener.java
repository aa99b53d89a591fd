/*
 * Callbacks a player uses to report playback state changes and errors.
 */
package com.wellevia.activity.player.common;

public interface PlayerListener {
    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onError(String msg);

    void onComplete();

    void onLoading();

}
