/*
 * One shared instance, created when the class loads, whose clear method does nothing.
 */
package com.evdavan.pay;

/**
 * The tracking of the current payment, cleared with the payment's state. Analytics hands each
 * event on as it comes and keeps none, so there is nothing to clear.
 */
public class TrackerManager {
    private static final TrackerManager INSTANCE = new TrackerManager();

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
    }
}
