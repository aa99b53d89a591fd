/*
 * Dialog fragment built in code: an input row with a send button, above a horizontal strip of
 * emotion images loaded from folders. Items come in through newInstance or later through the
 * presenter, and each is kept in emojiItems. An item is drawn at once if the strip exists;
 * otherwise onCreateDialog draws it. Any dismissal hands the typed text to the listener once.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.panel.view.panel.emotion.EmojiItem;
import com.wellevia.activity.panel.view.panel.utils.EmotionImageLoader;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 带表情的输入弹窗: 输入框与发送按钮, 下方为已就绪的表情; 点击表情插入 "[表情名]".
 * 关闭时(发送, 返回或点外部)把输入的文字交给 DismissListener.
 */
public class EmotionKeyBoardDialog extends DialogFragment {

    /**
     * Every item received, in order; onCreateDialog draws all of them, so a re-created dialog
     * shows items that arrived earlier.
     */
    private final List<EmojiItem> emojiItems = new ArrayList<>();
    /**
     * Kept so a value set before the dialog exists is applied in onCreateDialog.
     */
    private boolean dismissOnOutside = true;
    private EmotionCallback.DismissListener dismissListener;
    private EditText input;
    private LinearLayout emotionRow;

    private final EmotionCallback presenter = new EmotionCallback() {
        @Override
        public void onEmotionSelected(EmojiItem emotion) {
            if (emotion == null) {
                return;
            }
            // The item is recorded even before the view exists. Drawing now only when emotionRow
            // is set avoids both a null crash and a second drawing.
            emojiItems.add(emotion);
            if (emotionRow != null) {
                addEmotions(emotion);
            }
        }

        @Override
        public void onEmotionSelectedWithTag(EmojiItem emotion, String tag) {
            // Tagged items are only logged, never shown.
            Logger.d("EmotionKeyBoardDialog emotion not ready: " + emotion + ", " + tag);
        }
    };

    public static EmotionKeyBoardDialog newInstance(List<EmojiItem> items) {
        EmotionKeyBoardDialog dialog = new EmotionKeyBoardDialog();
        // A null list starts the dialog empty.
        if (items != null) {
            dialog.emojiItems.addAll(items);
        }
        return dialog;
    }

    public EmotionCallback getPresenter() {
        return presenter;
    }

    public void setDismissOnOutside(boolean dismissOnOutside) {
        this.dismissOnOutside = dismissOnOutside;
        // Also applied to a live dialog, since onCreateDialog reads the field only once.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(dismissOnOutside);
        }
    }

    public void setDismissListener(EmotionCallback.DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        int padding = ScreenManager.getInstance().dip2px(getActivity(), 8);
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        LinearLayout inputRow = new LinearLayout(getActivity());
        input = new EditText(getActivity());
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(getActivity());
        send.setText(android.R.string.ok);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send only dismisses; the text reaches the listener through onDismiss.
                dismissAllowingStateLoss();
            }
        });
        inputRow.addView(send);
        content.addView(inputRow);

        emotionRow = new LinearLayout(getActivity());
        HorizontalScrollView scroll = new HorizontalScrollView(getActivity());
        scroll.addView(emotionRow);
        content.addView(scroll);
        for (EmojiItem item : emojiItems) {
            addEmotions(item);
        }

        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(dismissOnOutside);
        return dialog;
    }

    /**
     * 一套表情解压后的目录里的每个图片
     */
    private void addEmotions(EmojiItem item) {
        // item.path names a folder. A null path, a missing folder or a plain file leaves files
        // null, so nothing is added.
        File[] files = item.path == null ? null : new File(item.path).listFiles();
        if (files == null) {
            return;
        }
        // Each image is a 36dp square, converted once before the loop.
        int size = ScreenManager.getInstance().dip2px(getActivity(), 36);
        for (final File file : files) {
            // Subfolders are skipped; the order follows listFiles, which does not sort.
            if (!file.isFile()) {
                continue;
            }
            ImageView emotion = new ImageView(getActivity());
            EmotionImageLoader.loadEmotion(emotion, file.getAbsolutePath());
            emotion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = file.getName();
                    int dot = name.lastIndexOf('.');
                    // E.g. "smile.png" inserts "[smile]"; ".hidden" has its dot at 0, so it keeps
                    // the whole name as "[.hidden]".
                    input.getText().insert(input.getSelectionStart(), "[" + (dot > 0 ? name.substring(0, dot) : name) + "]");
                }
            });
            emotionRow.addView(emotion, new LinearLayout.LayoutParams(size, size));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the listener sends the text at most once, even if onDismiss runs again. input
        // is null only when the dialog was never created, which sends "".
        if (dismissListener != null) {
            dismissListener.onDismiss(input == null ? "" : input.getText().toString());
            dismissListener = null;
        }
    }
}
