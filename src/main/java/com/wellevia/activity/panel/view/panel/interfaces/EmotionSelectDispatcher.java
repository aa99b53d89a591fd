/*
 * Forwards emoji selections, plain or tagged, to a target chosen at construction. Each constructor
 * sets at most one field: the dialog constructor fills emotionCallback from the dialog's
 * presenter, and the sink constructor fills emotionSink. Both select methods test each target for
 * null before calling it, so a null constructor argument gives a dispatcher that silently drops
 * every event.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import com.wellevia.activity.panel.view.panel.EmotionCallback;
import com.wellevia.activity.panel.view.panel.EmotionKeyBoardDialog;
import com.wellevia.activity.panel.view.panel.EmotionSink;
import com.wellevia.activity.panel.view.panel.emotion.EmojiItem;

public class EmotionSelectDispatcher implements EmotionSelectListener {
    private EmotionCallback emotionCallback;
    private EmotionSink emotionSink;

    /**
     * Takes the presenter once here; a presenter the dialog returns later is never seen by this
     * dispatcher.
     */
    public EmotionSelectDispatcher(EmotionKeyBoardDialog emotionKeyboardPresenter) {
        if (emotionKeyboardPresenter != null) {
            emotionCallback = emotionKeyboardPresenter.getPresenter();
        }
    }

    public EmotionSelectDispatcher(EmotionSink emotionSink) {
        if (emotionSink != null) {
            this.emotionSink = emotionSink;
        }
    }

    @Override
    public void onEmotionSelected(EmojiItem emotion) {
        if (emotionCallback != null) {
            emotionCallback.onEmotionSelected(emotion);
        }
        if (emotionSink != null) {
            emotionSink.onEmotionSelected(emotion);
        }
    }

    @Override
    public void onEmotionSelectedWithTag(EmojiItem emotion, String content) {

        // The content argument reaches both targets unchanged as their tag.
        if (emotionCallback != null) {
            emotionCallback.onEmotionSelectedWithTag(emotion, content);
        }
        if (emotionSink != null) {
            emotionSink.onEmotionSelectedWithTag(emotion, content);
        }
    }
}
