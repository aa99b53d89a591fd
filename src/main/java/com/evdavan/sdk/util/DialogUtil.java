/*
 * Gives a dialog a transparent window background and half-strength dimming behind it.
 */
package com.evdavan.sdk.util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * The SDKs' dialog look: the layout draws its own background over a dimmed screen.
 */
public class DialogUtil {
    public static void applyDialogStyle(Dialog dialog) {
        Window window = dialog.getWindow();
        // With no window the dialog is left unchanged.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.5f);
        }
    }
}
