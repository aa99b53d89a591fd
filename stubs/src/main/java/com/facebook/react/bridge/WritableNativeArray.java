// Stand-in for React Native's WritableNativeArray: here a plain list instead of a native one.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray implements ReadableArray {
  private final ArrayList<Object> values = new ArrayList<>();

  public void pushMap(ReadableMap map) {
    values.add(map);
  }

  /** Used by the host to hand JavaScript arrays to native code. */
  public void pushValue(Object value) {
    values.add(value);
  }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> list = new ArrayList<>();
    for (Object value : values) {
      list.add(WritableNativeMap.plain(value));
    }
    return list;
  }

  @Override
  public String toString() {
    return new org.json.JSONArray(toArrayList()).toString();
  }
}
