/*
 * No-op IntSource: getValue and convert both return 0, ignoring any input.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

public class DefaultIntSource implements IntSource {
    @Override
    public int getValue() {
        return 0;
    }

    @Override
    public int convert(int value) {
        return 0;
    }
}
