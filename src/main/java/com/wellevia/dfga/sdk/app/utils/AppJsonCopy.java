/*
 * Builds new HashMaps from caller maps, so changing the result never touches the input; null input
 * gives an empty map.
 */
package com.wellevia.dfga.sdk.app.utils;

import java.util.HashMap;
import java.util.Map;

public abstract class AppJsonCopy {
    /**
     * A mutable copy; null gives an empty map.
     */
    public static Map copyMap(Map map) {
        // A shallow copy: nested maps or lists inside the values stay shared with the original.
        return map == null ? new HashMap() : new HashMap(map);
    }

    /**
     * Each value as its string form (null as "").
     */
    public static Map<String, String> toStringMap(Map<String, Object> map) {
        Map<String, String> result = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                result.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return result;
    }
}
