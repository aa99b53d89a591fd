package com.evdavan.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * The events tracked during the current payment (Analytics records them); cleared when the
 * payment's state is.
 */
public class TrackerManager {
    private static final TrackerManager INSTANCE = new TrackerManager();
    private final List<String> events = new ArrayList<String>();

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String event) {
        events.add(event);
    }

    public synchronized void clear() {
        events.clear();
    }
}
