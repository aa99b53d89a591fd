// Stand-in for React Native's ReadableMap: a JavaScript object handed to native code.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Lacks getInt and isNull, which React Native's map has.
 */
public interface ReadableMap {
  boolean hasKey(String name);

  String getString(String name);

  boolean getBoolean(String name);

  double getDouble(String name);

  ReadableMap getMap(String name);

  ReadableArray getArray(String name);

  ReadableType getType(String name);

  ReadableMapKeySetIterator keySetIterator();

  HashMap<String, Object> toHashMap();
}
