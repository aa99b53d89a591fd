package com.wellevia.activity.player.widget.vod;

/**
 * Gesture callbacks from VodShowView. Volume and brightness are sent as fractions from 0 to 1.
 */
public interface VodGestureListener {
    /**
     * 单点手势
     */
    void onSingleTapUp();

    /**
     * 双击手势
     */
    void onDoubleTap();

    /**
     * 滑动手势
     * @param distanceX X 轴偏移量
     * @param offset 总横向偏移量
     * @param mode   当前操作模式：滑动开始，滑动中，滑动结束
     */
    @SuppressWarnings("unused")
    void onScroll(float distanceX, float offset, ScrollMode mode);

    /**
     * 调整音量的百分比
     * @param volume [0, 1]
     */
    void onVolumeChanged(float volume);

    /**
     * 调整亮度百分比
     * @param brightness [0, 1]
     */
    void onBrightnessChanged(float brightness);

    int LEVEL_LIMIT = 6;

    /**
     * A horizontal gesture sends START once, then PROGRESS, then END with both distances 0.
     */
    enum ScrollMode {
       START, PROGRESS, END
    }
}
