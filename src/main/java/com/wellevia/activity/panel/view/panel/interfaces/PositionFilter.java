/*
 * Decides whether a given integer position is accepted or rejected.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

public interface PositionFilter {
    boolean accept(int position);
}
