/*
 * Abstract React Native module contract for measuring and clearing a cache; a subclass implements
 * both calls and answers JavaScript through the given Promise rather than a return value.
 */
package com.selvarex.reactnativecachemanager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeCacheManagerSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * JavaScript looks the module up under this name, which getName returns.
   */
  public static final String NAME = "CacheManager";

  public NativeCacheManagerSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void getCacheSize(Promise promise);

  @ReactMethod
  public abstract void clearCache(Promise promise);
}
