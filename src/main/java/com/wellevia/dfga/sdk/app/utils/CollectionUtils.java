/*
 * Emptiness checks that tolerate null: a null collection or map counts as empty, so callers need
 * no separate null test.
 */
package com.wellevia.dfga.sdk.app.utils;

import java.util.Collection;
import java.util.Map;

public abstract class CollectionUtils {
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }
}
