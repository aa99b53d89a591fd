/*
 * Single-method contract for views that check their own properties in assertView.
 */
package com.wellevia.activity.panel.view.panel;

/**
 * view的属性断言
 */
public interface PanelViewAsserter {
    void assertView();
}
