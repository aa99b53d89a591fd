package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.panel.view.panel.emotion.EmojiItem;

/**
 * 聊天面板接收表情资源.
 */
public interface EmotionSink {

    void onEmotionSelected(EmojiItem emotion);

    void onEmotionSelectedWithTag(EmojiItem emotion, String tag);

    interface OnCloseListener {
        void onClose();
    }
}
