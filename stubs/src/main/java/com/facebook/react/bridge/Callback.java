// Stand-in for React Native's Callback (CxxCallbackImpl in the runtime): the module's event emitter.
package com.facebook.react.bridge;

public interface Callback {
  void invoke(Object... args);
}
