/*
 * PanelMetrics that always reports the panel as not showing, with minimum and maximum heights of
 * 0.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

public class DefaultPanelMetrics implements PanelMetrics {

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public int getMinHeight() {
        return 0;
    }

    @Override
    public int getMaxHeight() {
        return 0;
    }
}
