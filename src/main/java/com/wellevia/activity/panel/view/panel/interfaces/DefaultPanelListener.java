/*
 * PanelListener whose open, attach, layout and close callbacks all do nothing, so a subclass can
 * override only the callbacks it needs and inherit empty bodies for the rest.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import com.wellevia.activity.panel.view.panel.PanelViewState;

public class DefaultPanelListener implements PanelListener {
    @Override
    public void onOpen() {

    }

    @Override
    public void onAttach(PanelViewState panelView) {

    }

    @Override
    public void onLayout(PanelViewState panelView, boolean expand, int width, int height, int maxWidth, int maxHeight) {

    }

    @Override
    public void onClose() {

    }
}
