/*
 * Receives a chosen emoji, either alone or with an accompanying tag string.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import com.wellevia.activity.panel.view.panel.emotion.EmojiItem;

public interface EmotionSelectListener {
    void onEmotionSelected(EmojiItem emotion);
    void onEmotionSelectedWithTag(EmojiItem emotion, String tag);
}
