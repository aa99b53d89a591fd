// Stand-in for the maker's gift-code component (com.wellevia.component.gcode, not served
// anywhere), written from its callers: it posts the request to the URL it is given as a form of
// appId, cpId, the extra parameters and "sign" (the MD5 of the form's "key=value" pairs sorted by
// key and joined with "&", followed by the app key handed in as params), off the main thread,
// and answers on the main thread from the reply {code, message, data}: code 0 is success, and
// for roles data is the list of roles.
package com.wellevia.component.gcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellevia.component.gcode.callback.OnRedeemListener;
import com.wellevia.component.gcode.callback.OnRolesListener;
import com.wellevia.component.gcode.model.RoleBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.FormPost;

public class GCodeManager {
  /** Code of a request that got no usable reply. */
  public static final int NET_ERROR = -1;

  private static final GCodeManager INSTANCE = new GCodeManager();
  private final Handler main = new Handler(Looper.getMainLooper());

  public static GCodeManager getInstance() {
    return INSTANCE;
  }

  public void redeemCodeVerifyWithRoleId(Context context, String url, String appId, String params,
      String cpId, HashMap<String, String> extra, final OnRedeemListener listener) {
    request(url, appId, params, cpId, extra, new Reply() {
      @Override
      public void onReply(int code, String message, Object data) {
        if (listener == null) {
          return;
        }
        if (code == 0) {
          listener.onSuccess();
        } else {
          listener.onFail(code, message);
        }
      }
    });
  }

  public void getRolesWithServerId(Context context, String url, String appId, String params,
      String cpId, HashMap<String, String> extra, final OnRolesListener listener) {
    request(url, appId, params, cpId, extra, new Reply() {
      @Override
      public void onReply(int code, String message, Object data) {
        if (listener == null) {
          return;
        }
        if (code != 0) {
          listener.onFail(code, message);
          return;
        }
        List<RoleBean> roles = new ArrayList<>();
        if (data instanceof JSONArray) {
          JSONArray array = (JSONArray) data;
          for (int i = 0; i < array.length(); i++) {
            JSONObject role = array.optJSONObject(i);
            if (role != null) {
              roles.add(RoleBean.fromJson(role));
            }
          }
        }
        listener.onSuccess(roles);
      }
    });
  }

  private interface Reply {
    void onReply(int code, String message, Object data);
  }

  private void request(final String url, String appId, String appKey, String cpId,
      Map<String, String> extra, final Reply reply) {
    final Map<String, String> form = new TreeMap<>();
    if (extra != null) {
      for (Map.Entry<String, String> entry : extra.entrySet()) {
        if (entry.getKey() != null && entry.getValue() != null) {
          form.put(entry.getKey(), entry.getValue());
        }
      }
    }
    if (appId != null) {
      form.put("appId", appId);
    }
    if (cpId != null) {
      form.put("cpId", cpId);
    }
    form.put("sign", sign(form, appKey));
    new Thread(new Runnable() {
      @Override
      public void run() {
        int code = NET_ERROR;
        String message = "network error";
        Object data = null;
        try {
          if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("no gift-code host");
          }
          JSONObject json = new JSONObject(FormPost.post(url, form));
          code = json.optInt("code", NET_ERROR);
          message = json.optString("message");
          data = json.opt("data");
        } catch (Exception e) {
          message = "network error: " + e.getMessage();
        }
        final int finalCode = code;
        final String finalMessage = message;
        final Object finalData = data;
        main.post(new Runnable() {
          @Override
          public void run() {
            reply.onReply(finalCode, finalMessage, finalData);
          }
        });
      }
    }, "GCodeManager").start();
  }

  static String sign(Map<String, String> sortedForm, String appKey) {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, String> entry : sortedForm.entrySet()) {
      text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
    }
    text.append(appKey == null ? "" : appKey);
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (Exception e) {
      return "";
    }
  }
}
