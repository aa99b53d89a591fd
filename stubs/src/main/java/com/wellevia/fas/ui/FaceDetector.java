// Stand-in for the face SDK's liveness engine (the real one runs face models on the preview and
// talks to the face-check service): it opens a check for the ticket at the service given to
// init (POST <host>/fas/v1/session, signed with HMAC-SHA256 of the private key), sends a small
// grey-level sample of the preview frames (POST <host>/fas/v1/frame) and reports the service's
// statuses, its final result and entry bytes, or its error.
package com.wellevia.fas.ui;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.FormPost;

public class FaceDetector {
  private static final int SAMPLE_STEP = 8;

  private static String appId;
  private static String priKey;
  private static String host;
  private static String deviceId;

  public interface DetectListener {
    void onStatus(int code, String msg);

    void onFailed(int code, String msg);

    void onSuccess(String serResult, byte[] serEntry);
  }

  private final ExecutorService worker = Executors.newSingleThreadExecutor();
  private DetectListener listener;
  private volatile String sessionId;
  private volatile boolean busy;
  private volatile boolean finished;

  public static void init(Context context, String appId, String priKey, String host, String deviceId) {
    FaceDetector.appId = appId;
    FaceDetector.priKey = priKey;
    FaceDetector.host = host;
    FaceDetector.deviceId = deviceId;
  }

  /** The engine has no model to load here. */
  public void prepare() {
  }

  public void setListener(DetectListener listener) {
    this.listener = listener;
  }

  public void start(final String ticket) {
    worker.execute(new Runnable() {
      @Override
      public void run() {
        Map<String, String> form = new TreeMap<>();
        form.put("appId", appId);
        form.put("ticket", ticket);
        form.put("deviceId", deviceId == null ? "" : deviceId);
        form.put("t", String.valueOf(System.currentTimeMillis()));
        form.put("sign", sign(form));
        JSONObject reply = post("/fas/v1/session", form);
        if (reply == null) {
          return;
        }
        sessionId = reply.optString("sessionId");
        status(reply);
      }
    });
  }

  public void detect(byte[] data, int width, int height) {
    if (sessionId == null || busy || finished || data == null) {
      return;
    }
    busy = true;
    final String sample = sample(data, width, height);
    final String session = sessionId;
    worker.execute(new Runnable() {
      @Override
      public void run() {
        try {
          Map<String, String> form = new TreeMap<>();
          form.put("sessionId", session);
          form.put("sample", sample);
          JSONObject reply = post("/fas/v1/frame", form);
          if (reply == null) {
            return;
          }
          if (reply.optBoolean("done")) {
            finished = true;
            if (listener != null) {
              listener.onStatus(-2, reply.optString("msg"));
              listener.onSuccess(reply.optString("result"),
                  Base64.decode(reply.optString("entry"), Base64.NO_WRAP));
            }
          } else {
            status(reply);
          }
        } finally {
          busy = false;
        }
      }
    });
  }

  public void release() {
    finished = true;
    worker.shutdownNow();
  }

  private void status(JSONObject reply) {
    if (listener != null && reply.has("status")) {
      listener.onStatus(reply.optInt("status"), reply.optString("msg"));
    }
  }

  /** Every SAMPLE_STEP-th grey level of the Y plane, base64. */
  private static String sample(byte[] nv21, int width, int height) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int y = 0; y < height; y += SAMPLE_STEP) {
      for (int x = 0; x < width; x += SAMPLE_STEP) {
        int index = y * width + x;
        if (index < nv21.length) {
          out.write(nv21[index]);
        }
      }
    }
    return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
  }

  static String sign(Map<String, String> sortedForm) {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, String> entry : sortedForm.entrySet()) {
      text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
    }
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(priKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
      StringBuilder hex = new StringBuilder();
      for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (Exception e) {
      return "";
    }
  }

  /** Posts the form; a transport error or a non-zero code goes to onFailed and gives null. */
  private JSONObject post(String path, Map<String, String> form) {
    try {
      JSONObject reply = new JSONObject(FormPost.post(host + path, form));
      if (reply.optInt("code", -1) != 0) {
        finished = true;
        if (listener != null) {
          listener.onFailed(reply.optInt("code", -1), reply.optString("msg"));
        }
        return null;
      }
      return reply;
    } catch (Exception e) {
      finished = true;
      if (listener != null) {
        listener.onFailed(1000002, "network error: " + e.getMessage());
      }
      return null;
    }
  }

}
