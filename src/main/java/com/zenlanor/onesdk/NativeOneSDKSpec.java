/*
 * Declares the React Native module contract registered under the name NativeOneSDK. Subclasses
 * implement each @ReactMethod, and the bridge exposes it to JavaScript. Methods that take a
 * Promise hand their result back asynchronously by resolving or rejecting it. The others return
 * nothing directly to JavaScript. Extending ReactContextBaseJavaModule while implementing
 * TurboModule lets one implementation serve both module systems.
 */
package com.zenlanor.onesdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeOneSDKSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeOneSDK";

  public NativeOneSDKSpec(ReactApplicationContext context) {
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
  public abstract void callOneSDKInit();

  @ReactMethod
  public abstract void loadInitConfig();

  @ReactMethod
  public abstract void callSDKCarrierLogin(Promise promise);

  /**
   * Every argument, including timestamp, arrives as a string; any parsing is up to the
   * implementation.
   */
  @ReactMethod
  public abstract void callSDKCodeLoginByCellphone(String cellphone, String authCode, String type, String token, String timestamp, Promise promise);

  @ReactMethod
  public abstract void loginByLoginUserInfo(Promise promise);

  @ReactMethod
  public abstract void callSDKLoginByCellphone(String cellphone, String mobileToken, Promise promise);

  @ReactMethod
  public abstract void sendSmsCode(String zoneCode, String cellphone, String type, Promise promise);

  /**
   * Declared void with no Promise, so JavaScript gets no direct result or completion signal from
   * this call.
   */
  @ReactMethod
  public abstract void getLoginUserList();

  @ReactMethod
  public abstract void getAreaCodeList();

  @ReactMethod
  public abstract void callSDKGetPhoneNumber(Promise promise);

  @ReactMethod
  public abstract void callOneSDKLogout();
  
  @ReactMethod
  public abstract void scanMiaCode();

  @ReactMethod
  public abstract void requestTrack();
}
