/*
 * Adds only a nested OnCloseListener with one onClose callback to EmotionSelectListener.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.panel.view.panel.interfaces.EmotionSelectListener;

/**
 * 聊天面板接收表情资源.
 */
public interface EmotionSink extends EmotionSelectListener {

    interface OnCloseListener {
        void onClose();
    }
}
