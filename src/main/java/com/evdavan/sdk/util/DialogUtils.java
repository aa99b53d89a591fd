/*
 * Builds in code a dialog with a spinner and a text side by side and returns it unshown, so the
 * caller shows and dismisses it.
 */
package com.evdavan.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog of the requests: a spinner and the text; a tap on it calls onClick.
 */
public class DialogUtils {
    public static Dialog createLoadingDialog(Context context, String text, View.OnClickListener onClick) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setText(text);
        layout.addView(message);
        layout.setOnClickListener(onClick);
        dialog.setContentView(layout);
        // Back presses do not dismiss it, so the caller must; a tap on the content runs onClick.
        dialog.setCancelable(false);
        // Applied after setContentView, giving the shared transparent, dimmed look.
        DialogUtil.applyDialogStyle(dialog);
        return dialog;
    }
}
