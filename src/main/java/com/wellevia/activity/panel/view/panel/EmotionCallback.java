package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.panel.view.panel.emotion.EmojiItem;

/**
 * 表情键盘接收表情资源: 资源就绪, 或资源失败(附原因).
 */
public interface EmotionCallback {

    void onEmotionSelected(EmojiItem emotion);

    void onEmotionSelectedWithTag(EmojiItem emotion, String tag);

    /**
     * 键盘关闭时回传输入的文字
     */
    interface DismissListener {
        void onDismiss(String content);
    }
}
