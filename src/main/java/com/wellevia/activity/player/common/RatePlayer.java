/*
 * Player callbacks plus a rate setter and a video-size notice.
 */
package com.wellevia.activity.player.common;

public interface RatePlayer extends PlayerListener {
    void setRate(float rate);
    void onVideoSizeChanged(int width, int height, int kVodRotationAngle);

}
