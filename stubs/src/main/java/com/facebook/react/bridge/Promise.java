// Stand-in for React Native's Promise: settles the JavaScript promise of one call.
package com.facebook.react.bridge;

/**
 * Only two of React Native's resolve and reject overloads are here.
 */
public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);
}
