/*
 * Abstract React Native bridge module that declares the analytics calls JavaScript can make, with
 * the bodies supplied by a concrete subclass. The four void methods return nothing to JavaScript,
 * while getDeviceInfo hands its map straight back.
 */
package com.selvarex.reactnativeanalysis;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeAnalysisSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeAnalysis";

  public NativeAnalysisSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void track(String event, ReadableMap params);

  @ReactMethod
  public abstract void registerUserId(String userId);

  @ReactMethod
  public abstract void unregisterUserId(String userId);

  @ReactMethod
  public abstract void registerHTUserId(String codeId, String userName);

  /**
   * Blocking synchronous: the JavaScript caller waits until this map is returned, so slow work
   * here stalls it.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract WritableMap getDeviceInfo();
}
