/*
 * Abstract React Native module registered as NativeImagePicker that declares two bridge methods
 * for a subclass to implement; it defines no event helper.
 */
package com.zenlanor.imagepicker;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeImagePickerSpec extends ReactContextBaseJavaModule implements
    TurboModule {
  public static final String NAME = "NativeImagePicker";

  public NativeImagePickerSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * JavaScript gets the picker's outcome only through the promise, so every path in the
   * implementation must resolve or reject it.
   */
  @ReactMethod
  public abstract void asyncShowImagePicker(ReadableMap params, Promise promise);

  @ReactMethod
  public abstract void asyncShowVideoPicker(ReadableMap params, Promise promise);
}
