/*
 * Supplies an integer value and maps a given integer to another.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

public interface IntSource {
    int getValue();
    int convert(int value);
}
