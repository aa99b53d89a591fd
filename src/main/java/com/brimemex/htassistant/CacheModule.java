/*
 * Exposes two promise-based calls to JavaScript that both hand the work to CacheManagerModule's
 * static helpers with the application context. The module keeps no state of its own, so the two
 * calls can run in any order.
 */
package com.brimemex.htassistant;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.selvarex.reactnativecachemanager.CacheManagerModule;

/**
 * The size of the app's cache folders and their clearing, for JS under the name "CacheModule"
 * (the new bridge's CacheManager does the same).
 */
public class CacheModule extends ReactContextBaseJavaModule {
  CacheModule(ReactApplicationContext context) {
    super(context);
  }

  /** Resolves the size in bytes. */
  @ReactMethod
  public void getCacheSize(Promise promise) {
    // The size is cast to double because React Native passes numbers to JavaScript as doubles.
    promise.resolve((double) CacheManagerModule.cacheSize(getReactApplicationContext()));
  }

  @ReactMethod
  public void clearCache(Promise promise) {
    CacheManagerModule.clearCache(getReactApplicationContext());
    // Resolves true once clearCache has returned, so JavaScript can re-read the size afterwards.
    promise.resolve(true);
  }

  @Override
  public String getName() {
    return "CacheModule";
  }
}
