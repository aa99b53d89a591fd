/*
 * Each share method reads title, content, link and picUrl from the JS map and builds a payload
 * with ShareAction.newAction and a callback. It then hands that payload, with the current
 * activity, to OneShareAPI.INSTANCE.share. Four targets build a web page with picUrl as thumbnail.
 * shareToQZone builds an image payload with picUrl as the image path, and it and shareToQQ also
 * read appname. Failure and cancel handling differs per method, from nothing at all to toasts and
 * log lines. setUser repeats the push binding from PushModule.
 */
package com.brimemex.htassistant;

import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.wellevia.push.IPushCallBack;
import com.wellevia.push.PushAgent;
import com.wellevia.share.open.IOneShareCallback;
import com.wellevia.share.open.OneShareAPI;
import com.wellevia.share.open.ShareAction;
import com.wellevia.share.open.builder.ImageBuilder;
import com.wellevia.share.open.builder.WebPageBuilder;

/**
 * One share method per target. The second argument to ShareAction.newAction selects the channel,
 * and each method's number must stay with that method. Results reach JS only as
 * EVENT_ReceiveShareResult, and the share methods' Promise parameters are never settled.
 */
public class WMShareModule extends ReactContextBaseJavaModule {
  public static final String TAG = "WMShareModule";
  /**
   * Every onShareSucceed sends the same one-entry map and leaves out the channel number it
   * receives, so a JS listener cannot tell targets apart by the payload.
   */
  private static final String EVENT_ReceiveShareResult = "EVENT_ReceiveShareResult";

  WMShareModule(ReactApplicationContext context) {
    super(context);
  }

  /**
   * Maps link to withUrl, picUrl to withThumb, title to setTitle and content to setDescription.
   */
  @ReactMethod
  public void shareToWeChat(ReadableMap map, Promise promise) {
    String title = map.getString("title");
    String content = map.getString("content");
    String targetUrl = map.getString("link");
    String pictureUrl = map.getString("picUrl");
    // Only success is handled here. The failure, exception and cancel callbacks are empty, so
    // those outcomes leave no trace on the device or in JS.
    WebPageBuilder shareAction = ShareAction.newAction(WebPageBuilder.class, 0, new IOneShareCallback() {
      @Override
      public void onShareSucceed(int i) {
        WritableMap map = new WritableNativeMap();
        map.putString("","");
        sendEvent(EVENT_ReceiveShareResult, map);
      }

      @Override
      public void onShareFailed(int i, String s) {

      }

      @Override
      public void onShareFailedWithCode(int i, int i1, String s) {

      }

      @Override
      public void handleShareException(Exception e) {

      }

      @Override
      public void onShareCancelled(int i) {

      }
    });
    // build() finishes the payload before share is called, and getCurrentActivity is read at this
    // moment, not when a callback fires.
    OneShareAPI.INSTANCE.share(shareAction.withUrl(targetUrl)
            .withThumb(pictureUrl)
            .setTitle(title)
            .setDescription(content)
            .build(),getCurrentActivity());
  }

  /**
   * Same as shareToWeChat except for channel 1 in newAction.
   */
  @ReactMethod
  public void shareToWeixinTimeline(ReadableMap map, Promise promise) {
    String title = map.getString("title");
    String content = map.getString("content");
    String targetUrl = map.getString("link");
    String pictureUrl = map.getString("picUrl");
    WebPageBuilder shareAction = ShareAction.newAction(WebPageBuilder.class, 1, new IOneShareCallback() {
      @Override
      public void onShareSucceed(int i) {
        WritableMap map = new WritableNativeMap();
        map.putString("","");
        sendEvent(EVENT_ReceiveShareResult, map);
      }

      @Override
      public void onShareFailed(int i, String s) {

      }

      @Override
      public void onShareFailedWithCode(int i, int i1, String s) {

      }

      @Override
      public void handleShareException(Exception e) {

      }

      @Override
      public void onShareCancelled(int i) {

      }
    });
    OneShareAPI.INSTANCE.share(shareAction.withUrl(targetUrl)
            .withThumb(pictureUrl)
            .setTitle(title)
            .setDescription(content)
            .build(),getCurrentActivity());
  }

  /**
   * Besides the web-page fields, passes appname to setAppName. It is the only target that shows a
   * toast on success.
   */
  @ReactMethod
  public void shareToQQ(ReadableMap map, Promise promise) {
    String title = map.getString("title");
    String content = map.getString("content");
    String targetUrl = map.getString("link");
    String pictureUrl = map.getString("picUrl");
    String appName = map.getString("appname");

    WebPageBuilder shareAction = ShareAction.newAction(WebPageBuilder.class, 3, new IOneShareCallback() {
      @Override
      public void onShareSucceed(int i) {
        Log.d(TAG, "onShareSucceed");
        WritableMap map = new WritableNativeMap();
        map.putString("","");
        sendEvent(EVENT_ReceiveShareResult, map);
        // The toast takes its context from the activity that is current when the callback fires.
        Toast.makeText(getCurrentActivity(), "分享成功", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onShareFailed(int i, String message) {
        Log.d(TAG, "onShareFailed");
        Toast.makeText(getCurrentActivity(), message, Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onShareFailedWithCode(int i, int i1, String s) {
      }

      @Override
      public void handleShareException(Exception e) {

      }

      @Override
      public void onShareCancelled(int i) {
        Log.d(TAG, "onShareCancelled");
      }
    });

    OneShareAPI.INSTANCE.share(shareAction.withThumb(pictureUrl)
            .withUrl(targetUrl)
            .setTitle(title)
            .setDescription(content)
            .setAppName(appName)
            .build(),getCurrentActivity());
  }

  /**
   * picUrl goes to withImagePath here rather than withThumb, as the web-page targets use. link,
   * title, content and appname are added to the same image payload.
   */
  @ReactMethod
  public void shareToQZone(ReadableMap map, Promise promise) {
    String title = map.getString("title");
    String content = map.getString("content");
    String targetUrl = map.getString("link");
    String pictureUrl = map.getString("picUrl");
    String appName = map.getString("appname");
    try {
      ImageBuilder shareAction = ShareAction.newAction(ImageBuilder.class, 4, new IOneShareCallback() {
        @Override
        public void onShareSucceed(int i) {
          Log.d(TAG, "onShareSucceed 成功");
          WritableMap map = new WritableNativeMap();
          map.putString("","");
          sendEvent(EVENT_ReceiveShareResult, map);
        }

        @Override
        public void onShareFailed(int i, String message) {
          Log.d(TAG, "onShareFailed");
          Toast.makeText(getCurrentActivity(), message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void handleShareException(Exception e) {
        }

        @Override
        public void onShareCancelled(int i) {
          Log.d(TAG, "onShareCancelled");
        }

        // The only target that logs onShareFailedWithCode, though the code and message are not
        // included in the log line.
        @Override
        public void onShareFailedWithCode(int i, int i1, String s) {
          Log.d(TAG, "onShareFailed");
        }
      });
      OneShareAPI.INSTANCE.share(shareAction.withImagePath(pictureUrl)
              .withUrl(targetUrl)
              .withOnlyShareImage(false)
              .setTitle(title)
              .setDescription(content)
              .setAppName(appName)
              .build(),getCurrentActivity());

    } catch (NullPointerException e) {
      e.printStackTrace();
    }
  }


  /**
   * Channel 2 web-page share. Only a plain failure shows a toast, and exceptions, coded failures
   * and cancels do nothing.
   */
  @ReactMethod
  public void shareToWeibo(ReadableMap map, Promise promise) {
    String title = map.getString("title");
    String content = map.getString("content");
    String targetUrl = map.getString("link");
    String pictureUrl = map.getString("picUrl");
    WebPageBuilder shareAction = ShareAction.newAction(WebPageBuilder.class, 2, new IOneShareCallback() {
      @Override
      public void onShareSucceed(int i) {
        WritableMap map = new WritableNativeMap();
        map.putString("","");
        sendEvent(EVENT_ReceiveShareResult, map);
      }

      @Override
      public void onShareFailed(int i, String message) {
        Toast.makeText(getCurrentActivity(), message, Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onShareFailedWithCode(int i, int i1, String s) {

      }

      @Override
      public void handleShareException(Exception e) {

      }

      @Override
      public void onShareCancelled(int i) {

      }
    });
    OneShareAPI.INSTANCE.share(shareAction.withUrl(targetUrl)
            .withThumb(pictureUrl)
            .setTitle(title)
            .setDescription(content)
            .build(),getCurrentActivity());
  }

  /**
   * Same emitter path as PushModule.sendEvent. The event name is the only thing JS can filter on.
   */
  private void sendEvent(String eventName, WritableMap params) {
    getReactApplicationContext()
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(eventName, params);
  }

  /**
   * Same push user binding as PushModule.setUser. The outcome is logged and settles the promise.
   */
  @ReactMethod
  public void setUser(ReadableMap map, final Promise promise) {
    String uid = map.getString("uid");
    String serverid = map.getString("serverid");
    String roleid = map.getString("roleid");
    // Success resolves with null. A failure with code 5 rejects with "setUser error :5".
    PushAgent.setUserId(uid, serverid, roleid,
            new IPushCallBack.OnPushCallBack() {
              @Override
              public void onSuccess() {
                Log.d(TAG, "setUser 成功");
                promise.resolve(null);
              }

              @Override
              public void onFail(int code, String message) {
                Log.e(TAG, "setUser 失败" + message);
                promise.reject("setUser error :" + String.valueOf(code), message);
              }
            });
  }

  /**
   * JS reaches this module by the name "WMShareModule".
   */
  @Override
  public String getName() {
    return TAG;
  }
}
