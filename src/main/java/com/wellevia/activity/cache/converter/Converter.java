/*
 * Contract for turning objects into bytes and rebuilding them from bytes for a given Type.
 */
package com.wellevia.activity.cache.converter;

import java.lang.reflect.Type;

public interface Converter {
    <T> byte[] serialize(T object);

    <T> T deserialize(byte[] object, Type type);
}
