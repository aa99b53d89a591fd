// Stand-in for the face-check service that the face SDK's engine talks to (the host handed to
// com.wellevia.fas.core.FasSdk.init, which must be https://), served over TLS (Tls). It keeps
// the apps it knows (id and private key) and the tickets it issued, and runs one check
// per ticket: POST /fas/v1/session (appId, ticket, deviceId, t, sign = HMAC-SHA256 of the other
// "key=value" pairs in key order joined by "&", keyed with the private key) opens it; POST
// /fas/v1/frame (sessionId, sample = grey levels of a preview frame) feeds it. A check passes once
// FRAMES samples arrived that each differ from the one before (a live picture); the result and
// its HMAC (the entry) are returned and kept, and the ticket is spent. A picture that does not
// change for STILL_LIMIT samples fails the check.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FaceCheckService extends StandInServer {
  public static final int ERROR_UNKNOWN_APP = 1000001;
  public static final int ERROR_TICKET = 1000003;
  public static final int ERROR_SIGN = 1000004;
  public static final int ERROR_SESSION = 1000005;
  public static final int ERROR_NOT_LIVE = 1000006;
  public static final int FRAMES = 5;
  public static final int STILL_LIMIT = 20;

  private final Map<String, String> appKeys = new ConcurrentHashMap<>();
  /** ticket -> appId, while the ticket is unspent. */
  private final Map<String, String> tickets = new ConcurrentHashMap<>();
  private final Map<String, Check> checks = new ConcurrentHashMap<>();
  /** ticket -> the passed check's result. */
  private final Map<String, String> results = new ConcurrentHashMap<>();

  private static class Check {
    final String appId;
    final String ticket;
    final String deviceId;
    String lastSample;
    int live;
    int still;

    Check(String appId, String ticket, String deviceId) {
      this.appId = appId;
      this.ticket = ticket;
      this.deviceId = deviceId;
    }
  }

  @Override
  protected boolean https() {
    return true;
  }

  public void addApp(String appId, String priKey) {
    appKeys.put(appId, priKey);
  }

  /** A new ticket for one check of the app. */
  public String issueTicket(String appId) {
    String ticket = UUID.randomUUID().toString();
    tickets.put(ticket, appId);
    return ticket;
  }

  /** The result of the ticket's passed check, null before. */
  public String result(String ticket) {
    return results.get(ticket);
  }

  @Override
  protected void handle(HttpExchange exchange) throws Exception {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> form = params(new String(body(exchange), StandardCharsets.UTF_8));
    if (path.equals("/fas/v1/session")) {
      String appId = form.getOrDefault("appId", "");
      String key = appKeys.get(appId);
      if (key == null) {
        respondJson(exchange, 200, reply(ERROR_UNKNOWN_APP, "unknown app: " + appId));
        return;
      }
      if (!hmacHex(key, signText(form)).equals(form.get("sign"))) {
        respondJson(exchange, 200, reply(ERROR_SIGN, "sign error"));
        return;
      }
      String ticket = form.getOrDefault("ticket", "");
      if (!appId.equals(tickets.get(ticket))) {
        respondJson(exchange, 200, reply(ERROR_TICKET, "ticket invalid"));
        return;
      }
      String sessionId = UUID.randomUUID().toString();
      checks.put(sessionId, new Check(appId, ticket, form.getOrDefault("deviceId", "")));
      respondJson(exchange, 200, new JSONObject(reply(0, "请将人脸放入框内")).put("sessionId", sessionId)
          .put("status", -1).toString());
    } else if (path.equals("/fas/v1/frame")) {
      Check check = checks.get(form.getOrDefault("sessionId", ""));
      if (check == null || !tickets.containsKey(check.ticket)) {
        respondJson(exchange, 200, reply(ERROR_SESSION, "no such check"));
        return;
      }
      String sample = form.getOrDefault("sample", "");
      synchronized (check) {
        if (!sample.isEmpty() && !sample.equals(check.lastSample)) {
          check.live++;
          check.still = 0;
        } else if (++check.still >= STILL_LIMIT) {
          tickets.remove(check.ticket);
          respondJson(exchange, 200, reply(ERROR_NOT_LIVE, "liveness check failed"));
          return;
        }
        check.lastSample = sample;
        if (check.live < FRAMES) {
          respondJson(exchange, 200, new JSONObject(reply(0, "检测中")).put("status", 6).toString());
          return;
        }
      }
      tickets.remove(check.ticket);
      String result = new JSONObject().put("appId", check.appId).put("ticket", check.ticket)
          .put("deviceId", check.deviceId).put("frames", check.live).put("liveness", "pass").toString();
      results.put(check.ticket, result);
      byte[] entry = hmac(appKeys.get(check.appId), result);
      respondJson(exchange, 200, new JSONObject(reply(0, "验证中")).put("done", true).put("result", result)
          .put("entry", Base64.getEncoder().encodeToString(entry)).toString());
    } else {
      respondJson(exchange, 404, "{}");
    }
  }

  private static String reply(int code, String msg) throws Exception {
    return new JSONObject().put("code", code).put("msg", msg).toString();
  }

  private static String signText(Map<String, String> form) {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, String> entry : new TreeMap<>(form).entrySet()) {
      if (!entry.getKey().equals("sign")) {
        text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
      }
    }
    return text.toString();
  }

  private static byte[] hmac(String key, String text) throws Exception {
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
    return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
  }

  private static String hmacHex(String key, String text) throws Exception {
    StringBuilder hex = new StringBuilder();
    for (byte b : hmac(key, text)) {
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }
}
