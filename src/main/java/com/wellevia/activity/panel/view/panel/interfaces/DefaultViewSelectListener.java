/*
 * Selection listener whose callback ignores the selected view and does nothing.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import android.view.View;

public class DefaultViewSelectListener implements ViewSelectListener {
    @Override
    public void onViewSelected(View selectedView) {

    }
}
