// Stand-in for React Native's ReactContextBaseJavaModule (with BaseJavaModule's event emitter
// field, which the TurboModule specs call).
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext reactApplicationContext;
  protected Callback mEventEmitterCallback;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    reactApplicationContext = reactContext;
    // Set at construction to feed the context's sink; in React Native the runtime sets it later,
    // and it is null until then.
    mEventEmitterCallback = args -> reactContext.emit((String) args[0], args.length > 1 ? args[1] : null);
  }

  public final ReactApplicationContext getReactApplicationContext() {
    return reactApplicationContext;
  }

  protected final Activity getCurrentActivity() {
    return reactApplicationContext.getCurrentActivity();
  }

  public Map<String, Object> getConstants() {
    return null;
  }

  @Override
  public void initialize() {
  }

  @Override
  public void invalidate() {
  }
}
