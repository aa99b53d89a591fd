/*
 * Abstract React Native module contract for the update feature: JavaScript passes option maps into
 * setNeedUpdate and downloadPatch, and each call completes through its Promise once the subclass
 * finishes.
 */
package com.selvarex.reactnativeupdate;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeNativeUpdateSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeUpdate";

  public NativeNativeUpdateSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void setNeedUpdate(ReadableMap readableMap, Promise promise);

  /**
   * The option keys are not typed here; the implementing subclass decides which keys it reads from
   * downloadOptions.
   */
  @ReactMethod
  public abstract void downloadPatch(ReadableMap downloadOptions, Promise promise);
}
