/*
 * Extends EmotionSelectListener with a nested listener type. EmotionKeyBoardDialog calls
 * DismissListener once when it closes, passing the typed text.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.panel.view.panel.interfaces.EmotionSelectListener;

/**
 * 表情键盘接收表情资源: 资源就绪, 或资源失败(附原因).
 */
public interface EmotionCallback extends EmotionSelectListener {

    /**
     * 键盘关闭时回传输入的文字
     */
    interface DismissListener {
        void onDismiss(String content);
    }
}
