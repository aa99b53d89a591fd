/*
 * Notified with a view and whether that view now has focus.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import android.view.View;

public interface ViewFocusListener {
    void onFocusChange(View v, boolean hasFocus);
}
