/*
 * Notified of a visibility change along with an integer creator value.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible, int creator);
}
