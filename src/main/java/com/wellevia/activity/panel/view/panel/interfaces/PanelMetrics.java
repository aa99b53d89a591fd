/*
 * Reports whether a panel is showing and its height bounds.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

public interface PanelMetrics {
    boolean isShowing();

    int getMinHeight();

    int getMaxHeight();
}
