/*
 * Filters caller property maps entry by entry. sanitize serves tracked events, user_set and H5
 * data alike, while the user_add path keeps only numbers. Entries that are dropped disappear
 * without any error, and null input gives an empty map.
 */
package com.wellevia.dfga.sdk.app.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the maps that callers pass into the property maps that events carry. Each returns a new
 * map, so the event never shares the caller's map.
 */
public abstract class JsonUtils {
    /**
     * Properties of a tracked event or user_set: the entries with a key and a value.
     */
    public static Map toEventProperties(Map properties) {
        return sanitize(properties);
    }

    /**
     * Properties of a user_add event: the numeric entries, which the collector adds up.
     */
    public static Map toAddEventProperties(Map properties) {
        Map result = new HashMap();
        if (properties != null) {
            for (Object o : properties.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // Keys are kept as given, not turned into strings; for example, {coins: 5, name:
                // "x", level: null} keeps only coins.
                if (entry.getKey() != null && entry.getValue() instanceof Number) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }

    /**
     * user_add properties in the form they are checked in: the entries that the event carries.
     */
    public static Map toAddCheckProperties(Map properties) {
        // Uses the same filter as the event path, so the properties that are checked are exactly
        // the ones that will be sent.
        return toAddEventProperties(properties);
    }

    /**
     * The entries with a non-empty key and a non-null value.
     */
    public static Map sanitize(Map properties) {
        Map result = new HashMap();
        if (properties != null) {
            for (Object o : properties.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // String.valueOf turns any key into text, so key 7 becomes "7". When two keys give
                // the same text, the later entry in iteration order replaces the earlier one.
                if (entry.getKey() != null && !String.valueOf(entry.getKey()).isEmpty() && entry.getValue() != null) {
                    result.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
        }
        return result;
    }

    /**
     * An H5 page's event data as event properties.
     */
    public static Map mapToJson(Map data) {
        return sanitize(data);
    }
}
