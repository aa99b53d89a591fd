/*
 * Abstract React Native module registered as NativeActivity that declares the bridge methods a
 * subclass implements and gives that subclass a final helper for reporting upload progress to
 * JavaScript as events.
 */
package com.zenlanor.activitysdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeActivitySpec extends ReactContextBaseJavaModule implements
    TurboModule {
  public static final String NAME = "NativeActivity";

  public NativeActivitySpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * Sends params under the fixed event name through the emitter callback inherited from the base
   * module.
   */
  protected final void emitOnUploadVideoProgress(ReadableMap params) {
    mEventEmitterCallback.invoke("onUploadVideoProgress", params);
  }

  @ReactMethod
  public abstract void setUpLoginUserInfo(String username);

  /**
   * Each upload method answers JavaScript only through its promise, so every path must resolve or
   * reject it.
   */
  @ReactMethod
  public abstract void uploadImage(ReadableMap params, Promise promise);

  @ReactMethod
  public abstract void uploadVideo(ReadableMap params, Promise promise);

  @ReactMethod
  public abstract void uploadFile(ReadableMap params, Promise promise);
}
