/*
 * Bridges a push agent to JS. startUpdatePushData registers the device and resolves with its
 * token, setupNotificationCompletion relays each received message as a device event, and setUser
 * binds user ids. Each promise settles only when PushAgent calls back, so nothing here blocks the
 * calling thread.
 */
package com.brimemex.htassistant;

import android.util.Log;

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
import com.wellevia.push.message.WPMessage;

public class PushModule extends ReactContextBaseJavaModule {
  /**
   * Also returned by getName, so JS finds this module as "PushModule".
   */
  public static final String TAG = "PushModule";
  PushModule(ReactApplicationContext context) {
    super(context);
  }

  @ReactMethod
  public void startUpdatePushData(final Promise promise) {
    // Resolves {deviceToken}, and the deviceId from the callback is dropped. A failure rejects
    // with the agent's message and a code that embeds the number: code 7 gives "token error :7".
    PushAgent.startUpdatePushData(new IPushCallBack.OnStartCallBack() {
      @Override
      public void onSuccess(String deviceId, String token) {
        Log.d(TAG, "startUpdatePushData 注册成功");
        WritableNativeMap map = new WritableNativeMap();
        map.putString("deviceToken", token);
        promise.resolve(map);
      }

      @Override
      public void onFail(int code, String message) {
        promise.reject("token error :" + String.valueOf(code),message);
        Log.e(TAG, "startUpdatePushData 注册失败" + message);
      }
    });
  }

  @ReactMethod
  public void setupNotificationCompletion() {
    // Every call adds another listener. Each message emits EVENT_ReciveMsg with its title and
    // content.
    PushAgent.registerReceiverMsgListener(new IPushCallBack.OnReceiveMsgListener() {
      @Override
      public boolean onReceiveMsg(WPMessage wpMessage) {
        String title = wpMessage.getTitle();
        String content = wpMessage.getContent();
        // Each message reaches JS as a map with just title and content.
        WritableMap map = new WritableNativeMap();
        map.putString("title", title);
        map.putString("content", content);
        sendEvent(EVENT_ReciveMsg, map);
        return false;
      }
    });
  }

  /**
   * JS must subscribe to this exact name, spelling included, to receive the messages.
   */
  private static final String EVENT_ReciveMsg = "EVENT_ReciveMsg";

  /**
   * Emits through RCTDeviceEventEmitter, which needs the React context's JS side to be loaded.
   */
  private void sendEvent(String eventName, WritableMap params) {
    getReactApplicationContext()
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(eventName, params);
  }

  /**
   * Binds uid, serverid and roleid to push. Success and failure are logged and settle the promise.
   */
  @ReactMethod
  public void setUser(ReadableMap map, final Promise promise) {
    String uid = map.getString("uid");
    String serverid = map.getString("serverid");
    String roleid = map.getString("roleid");
    // Success resolves with null. A failure with code 3 rejects with "setUser error :3" and the
    // agent's message.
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

  @Override
  public String getName() {
    return TAG;
  }
}
