/*
 * Process-wide singleton that implements the focus, visibility, panel lifecycle and view selection
 * listeners with empty bodies. One shared object can therefore be registered for all four kinds of
 * event while reacting to none of them.
 */
package com.wellevia.activity.panel.view.panel.log;

import android.view.View;

import com.wellevia.activity.panel.view.panel.PanelViewState;
import com.wellevia.activity.panel.view.panel.interfaces.PanelListener;
import com.wellevia.activity.panel.view.panel.interfaces.ViewFocusListener;
import com.wellevia.activity.panel.view.panel.interfaces.VisibilityListener;
import com.wellevia.activity.panel.view.panel.interfaces.ViewSelectListener;

public class PanelEventLogger implements ViewFocusListener, VisibilityListener, PanelListener, ViewSelectListener {

    /**
     * volatile makes the fully built instance visible to other threads once getInstance publishes
     * it.
     */
    private volatile static PanelEventLogger instance;

    /**
     * Double-checked locking: the outer check skips the lock after creation, and the inner check
     * stops two racing threads from each building an instance.
     */
    public static PanelEventLogger getInstance() {
        if (instance == null) {
            synchronized (PanelEventLogger.class) {
                if (instance == null) {
                    instance = new PanelEventLogger();
                }
            }
        }
        return instance;
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onViewSelected(View selectedView) {

    }

    @Override
    public void onAttach(PanelViewState panelView) {

    }

    @Override
    public void onLayout(PanelViewState panelView, boolean expand, int width, int height, int maxWidth, int maxHeight) {

    }

    @Override
    public void onVisibilityChanged(boolean visible, int creator) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
