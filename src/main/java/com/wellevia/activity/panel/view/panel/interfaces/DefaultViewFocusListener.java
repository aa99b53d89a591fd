/*
 * Focus listener whose callback ignores both the view and the focus flag.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import android.view.View;

public class DefaultViewFocusListener implements ViewFocusListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
