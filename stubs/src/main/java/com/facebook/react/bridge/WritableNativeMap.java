// Stand-in for React Native's WritableNativeMap: here a plain ordered map instead of a native one.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
  private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

  @Override
  public boolean hasKey(String name) {
    return values.containsKey(name);
  }

  @Override
  public String getString(String name) {
    // A missing key gives null here and a wrong type a ClassCastException; React Native's map
    // throws NoSuchKeyException and UnexpectedNativeTypeException.
    return (String) values.get(name);
  }

  @Override
  public boolean getBoolean(String name) {
    // A missing key fails here with a NullPointerException on unboxing, not with React Native's
    // NoSuchKeyException.
    return (Boolean) values.get(name);
  }

  @Override
  public double getDouble(String name) {
    return ((Number) values.get(name)).doubleValue();
  }

  @Override
  public ReadableMap getMap(String name) {
    return (ReadableMap) values.get(name);
  }

  @Override
  public ReadableArray getArray(String name) {
    return (ReadableArray) values.get(name);
  }

  @Override
  public ReadableType getType(String name) {
    return typeOf(values.get(name));
  }

  static ReadableType typeOf(Object value) {
    if (value == null) {
      return ReadableType.Null;
    } else if (value instanceof Boolean) {
      return ReadableType.Boolean;
    } else if (value instanceof Number) {
      return ReadableType.Number;
    } else if (value instanceof String) {
      return ReadableType.String;
    } else if (value instanceof ReadableMap) {
      return ReadableType.Map;
    }
    return ReadableType.Array;
  }

  /** Maps become HashMaps and arrays ArrayLists, as React Native's toHashMap does. */
  static Object plain(Object value) {
    if (value instanceof ReadableMap) {
      return ((ReadableMap) value).toHashMap();
    } else if (value instanceof ReadableArray) {
      return ((ReadableArray) value).toArrayList();
    }
    return value;
  }

  @Override
  public ReadableMapKeySetIterator keySetIterator() {
    final Iterator<String> keys = new ArrayList<>(values.keySet()).iterator();
    return new ReadableMapKeySetIterator() {
      @Override
      public boolean hasNextKey() {
        return keys.hasNext();
      }

      @Override
      public String nextKey() {
        return keys.next();
      }
    };
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> map = new HashMap<>();
    for (Map.Entry<String, Object> entry : values.entrySet()) {
      map.put(entry.getKey(), plain(entry.getValue()));
    }
    return map;
  }

  @Override
  public void putString(String key, String value) {
    values.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    values.put(key, (double) value);
  }

  @Override
  public void putDouble(String key, double value) {
    values.put(key, value);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    values.put(key, value);
  }

  @Override
  public void putMap(String key, ReadableMap value) {
    values.put(key, value);
  }

  @Override
  public void putArray(String key, ReadableArray value) {
    values.put(key, value);
  }

  @Override
  public String toString() {
    return new org.json.JSONObject(toHashMap()).toString();
  }
}
