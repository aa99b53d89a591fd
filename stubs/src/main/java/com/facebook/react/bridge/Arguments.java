// Stand-in for React Native's Arguments: factory of maps and arrays for JavaScript.
package com.facebook.react.bridge;

public class Arguments {
  public static WritableMap createMap() {
    return new WritableNativeMap();
  }
}
