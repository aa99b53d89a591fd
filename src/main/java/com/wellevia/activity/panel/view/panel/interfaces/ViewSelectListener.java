/*
 * Notified with the view that has just been selected.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import android.view.View;

public interface ViewSelectListener {
    void onViewSelected(View selectedView);
}
