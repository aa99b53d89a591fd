/*
 * Immutable pair of a message type string and its payload, both set once in the constructor.
 */
package com.wellevia.activity.moment.jsaction.bean;

/**
 * A message the native side pushes to the page: its type and its data.
 */
public class JsAction<T> {
    private final String type;
    private final T data;

    public JsAction(String type, T data) {
        this.type = type;
        this.data = data;
    }
}
