/*
 * Declares the React Native module contract registered as ShareSDK, for subclasses to implement.
 * Each share target has two variants, a share method and a shareImage method, and each variant
 * takes a ReadableMap of arguments and a Promise through which the outcome is reported. setUser
 * takes only a map and returns nothing to JavaScript. The keys each map must hold are not fixed by
 * this spec but by the implementing class.
 */
package com.zenlanor.sharesdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeShareSDKSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "ShareSDK";

  public NativeShareSDKSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    // JavaScript finds the module by this string, so renaming NAME breaks lookups on the
    // JavaScript side.
    return NAME;
  }

  @ReactMethod
  public abstract void setUser(ReadableMap user);

  @ReactMethod
  public abstract void shareToWeChat(ReadableMap args, Promise promise);
  
  @ReactMethod
  public abstract void shareToWeixinTimeline(ReadableMap args, Promise promise);

  @ReactMethod
  public abstract void shareToQQ(ReadableMap args, Promise promise);

  @ReactMethod
  public abstract void shareToQZone(ReadableMap args, Promise promise);

  @ReactMethod
  public abstract void shareToWeibo(ReadableMap args, Promise promise);

  /**
   * The image variants share the same signature as the plain ones, so only the implementation
   * decides which map keys each expects.
   */
  @ReactMethod
  public abstract void shareImageToWeChat(ReadableMap args, Promise promise);
  
  @ReactMethod
  public abstract void shareImageToWeixinTimeline(ReadableMap args, Promise promise);

  @ReactMethod
  public abstract void shareImageToQQ(ReadableMap args, Promise promise);

  @ReactMethod
  public abstract void shareImageToQZone(ReadableMap args, Promise promise);

  @ReactMethod
  public abstract void shareImageToWeibo(ReadableMap args, Promise promise);
}
