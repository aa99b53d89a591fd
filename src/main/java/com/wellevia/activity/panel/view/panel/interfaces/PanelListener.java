/*
 * Panel lifecycle callbacks: open, attach, close, and layout with the expand flag, current size
 * and maximum size.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import com.wellevia.activity.panel.view.panel.PanelViewState;

public interface PanelListener {
    void onOpen();

    void onAttach(PanelViewState panelView);

    void onLayout(PanelViewState panelView, boolean expand, int width, int height, int maxWidth, int maxHeight);

    void onClose();
}
