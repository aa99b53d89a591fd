// Stand-in for the maker's push client (com.wellevia.push, not served anywhere), written from its
// callers: it registers this device with the push service at the host given to init, binds the
// user the app sets, and polls the service for the messages it holds for this device, handing
// each to the registered listeners on the main thread. The service is standin.PushService.
package com.wellevia.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wellevia.push.message.WPMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import standin.FormPost;

public class PushAgent {
  private static final String TAG = "PushAgent";
  private static final int POLL_MILLIS = 500;
  /** Codes of failures on this side (the service's own codes are passed on as they come). */
  private static final int ERROR_NOT_INIT = -1;
  private static final int ERROR_NETWORK = -2;

  private static final Handler main = new Handler(Looper.getMainLooper());
  private static final List<IPushCallBack.OnReceiveMsgListener> listeners =
      new CopyOnWriteArrayList<>();
  private static ScheduledExecutorService worker;
  private static String host;
  private static String appId;
  private static String appKey;
  private static String deviceId;
  private static volatile String token;

  /** Called by the app start with the push service's host and this app's id and key. */
  public static synchronized void init(Context context, String appId, String appKey, String host) {
    PushAgent.appId = appId;
    PushAgent.appKey = appKey;
    PushAgent.host = host;
    SharedPreferences prefs = context.getSharedPreferences("wp_push", Context.MODE_PRIVATE);
    deviceId = prefs.getString("device_id", null);
    if (deviceId == null) {
      deviceId = UUID.randomUUID().toString();
      prefs.edit().putString("device_id", deviceId).apply();
    }
    if (worker == null) {
      worker = Executors.newSingleThreadScheduledExecutor();
      worker.scheduleWithFixedDelay(PushAgent::poll, POLL_MILLIS, POLL_MILLIS, TimeUnit.MILLISECONDS);
    }
  }

  /** Registers this device with the push service; the callback gets the device's token. */
  public static void startUpdatePushData(IPushCallBack.OnStartCallBack callBack) {
    if (host == null) {
      main.post(() -> callBack.onFail(ERROR_NOT_INIT, "PushAgent.init was not called"));
      return;
    }
    worker.execute(() -> {
      try {
        JSONObject reply = post("/register", Map.of("appId", appId, "appKey", appKey,
            "deviceId", deviceId));
        int code = reply.getInt("code");
        if (code == 0) {
          token = reply.getString("token");
          main.post(() -> callBack.onSuccess(deviceId, token));
        } else {
          main.post(() -> callBack.onFail(code, reply.optString("message")));
        }
      } catch (Exception e) {
        main.post(() -> callBack.onFail(ERROR_NETWORK, String.valueOf(e)));
      }
    });
  }

  public static void registerReceiverMsgListener(IPushCallBack.OnReceiveMsgListener listener) {
    listeners.add(listener);
  }

  /** Binds the user to this device at the push service; an empty uid removes the binding. */
  public static void setUserId(String uid, String serverId, String roleId,
      IPushCallBack.OnPushCallBack callBack) {
    if (host == null || token == null) {
      main.post(() -> callBack.onFail(ERROR_NOT_INIT, "device is not registered"));
      return;
    }
    worker.execute(() -> {
      try {
        JSONObject reply = post("/bind", Map.of("token", token, "uid", uid == null ? "" : uid,
            "serverId", serverId == null ? "" : serverId, "roleId", roleId == null ? "" : roleId));
        int code = reply.getInt("code");
        main.post(() -> {
          if (code == 0) {
            callBack.onSuccess();
          } else {
            callBack.onFail(code, reply.optString("message"));
          }
        });
      } catch (Exception e) {
        main.post(() -> callBack.onFail(ERROR_NETWORK, String.valueOf(e)));
      }
    });
  }

  private static void poll() {
    if (token == null || listeners.isEmpty()) {
      return;
    }
    try {
      JSONArray messages = post("/messages", Map.of("token", token)).getJSONArray("messages");
      for (int i = 0; i < messages.length(); i++) {
        JSONObject message = messages.getJSONObject(i);
        WPMessage wpMessage = new WPMessage(message.optString("title"), message.optString("content"));
        main.post(() -> {
          for (IPushCallBack.OnReceiveMsgListener listener : listeners) {
            if (listener.onReceiveMsg(wpMessage)) {
              break;
            }
          }
        });
      }
    } catch (Exception e) {
      Log.w(TAG, "poll failed", e);
    }
  }

  private static JSONObject post(String path, Map<String, String> form) throws Exception {
    return new JSONObject(FormPost.post(host + path, form));
  }
}
