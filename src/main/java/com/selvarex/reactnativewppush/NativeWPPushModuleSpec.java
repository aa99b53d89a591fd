/*
 * Abstract React Native module that gives JavaScript its lookup name, declares the bridge methods
 * a subclass must implement, and lets that subclass send onPushEvent events back through one final
 * helper.
 */
package com.selvarex.reactnativewppush;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeWPPushModuleSpec extends ReactContextBaseJavaModule implements
    TurboModule {
  public static final String NAME = "WPPushModule";

  public NativeWPPushModuleSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * Final, so every subclass event goes out under the same name, through the emitter callback
   * inherited from the base module.
   */
  protected final void emitOnPushEvent(ReadableMap params) {
    mEventEmitterCallback.invoke("onPushEvent", params);
  }

  @ReactMethod
  public abstract void setUser(ReadableMap userInfo);

  @ReactMethod
  public abstract void unsetUser();

  /**
   * The only method here that returns a result; the subclass must resolve or reject the promise,
   * or the JavaScript caller waits forever.
   */
  @ReactMethod
  public abstract void startUpdatePushData(Promise promise);

  @ReactMethod
  public abstract void setupNotificationCompletion();

  @ReactMethod
  public abstract void updatePushTypeList();
}
