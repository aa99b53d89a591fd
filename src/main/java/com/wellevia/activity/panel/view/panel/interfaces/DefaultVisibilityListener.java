/*
 * Visibility listener that ignores both the visible flag and the creator value.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

public class DefaultVisibilityListener implements VisibilityListener {
    @Override
    public void onVisibilityChanged(boolean visible, int creator) {

    }
}
