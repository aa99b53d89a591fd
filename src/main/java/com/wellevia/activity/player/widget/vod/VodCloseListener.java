/*
 * Callbacks the host implements for the on-demand player's buttons.
 */
package com.wellevia.activity.player.widget.vod;

/**
 * Actions of the on-demand player's buttons that its host handles: close, entering or leaving the
 * float window, full screen, and playing on in the background.
 */
public interface VodCloseListener {
    void close();

    void onFloatWindowChanged(boolean isFloatWindow);

    void onFullScreenToggle();

    void onPlayInBackground();
}
