/*
 * Abstract React Native module contract with one asynchronous call, sharedImgs, whose subclass
 * reports the outcome to JavaScript by resolving or rejecting the Promise.
 */
package com.selvarex.reactnativeoneshare;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeOneShareSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * getName returns this, so JavaScript finds the module under it.
   */
  public static final String NAME = "OneShare";

  public NativeOneShareSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void sharedImgs(Promise promise);
}
