/*
 * Callbacks for the float window's close, restore and play/pause buttons.
 */
package com.wellevia.activity.player.widget.vod;

/**
 * Buttons of the float window: close, back to the full player, and play/pause, which returns true
 * when playback is paused afterwards.
 */
public interface FloatWindowClickListener {
    void close();

    void onFloatWindowRestore();

    boolean onPlayPauseToggle();
}
