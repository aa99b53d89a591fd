// Stand-in for the push service that com.wellevia.push.PushAgent talks to: registers devices of
// the apps it knows (issuing a token per device), keeps the user bound to each token, and holds
// the messages queued for a token or a user until the device fetches them.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushService extends StandInServer {
  public static final int ERROR_UNKNOWN_APP = 1001;
  public static final int ERROR_UNKNOWN_TOKEN = 1002;

  private final Map<String, String> appKeys = new ConcurrentHashMap<>();
  private final Map<String, String> tokenOfDevice = new ConcurrentHashMap<>();
  private final Map<String, String> userOfToken = new ConcurrentHashMap<>();
  private final Map<String, List<JSONObject>> inbox = new ConcurrentHashMap<>();

  /** The service accepts registrations of this app signed with this key. */
  public void addApp(String appId, String appKey) {
    appKeys.put(appId, appKey);
  }

  /** Queues a message for the device of this token. */
  public void queueForToken(String token, String title, String content) throws Exception {
    inbox.computeIfAbsent(token, t -> new ArrayList<>())
        .add(new JSONObject().put("title", title).put("content", content));
  }

  /** Queues a message for every device the user is bound to; returns how many got it. */
  public int queueForUser(String uid, String title, String content) throws Exception {
    int devices = 0;
    for (Map.Entry<String, String> binding : userOfToken.entrySet()) {
      if (binding.getValue().equals(uid)) {
        queueForToken(binding.getKey(), title, content);
        devices++;
      }
    }
    return devices;
  }

  @Override
  protected void handle(HttpExchange exchange) throws Exception {
    Map<String, String> form = params(new String(body(exchange), StandardCharsets.UTF_8));
    JSONObject reply = new JSONObject().put("code", 0);
    switch (exchange.getRequestURI().getPath()) {
      case "/register":
        String key = appKeys.get(form.get("appId"));
        if (key == null || !key.equals(form.get("appKey"))) {
          reply.put("code", ERROR_UNKNOWN_APP).put("message", "app not registered: " + form.get("appId"));
        } else {
          reply.put("token", tokenOfDevice.computeIfAbsent(
              form.get("appId") + "/" + form.get("deviceId"), d -> UUID.randomUUID().toString()));
        }
        break;
      case "/bind":
        String token = form.get("token");
        if (!tokenOfDevice.containsValue(token)) {
          reply.put("code", ERROR_UNKNOWN_TOKEN).put("message", "unknown token");
        } else if (form.get("uid").isEmpty()) {
          userOfToken.remove(token);
        } else {
          userOfToken.put(token, form.get("uid"));
        }
        break;
      case "/messages":
        List<JSONObject> held = inbox.remove(form.get("token"));
        reply.put("messages", new JSONArray(held == null ? new ArrayList<>() : held));
        break;
      default:
        respondJson(exchange, 404, "{}");
        return;
    }
    respondJson(exchange, 200, reply.toString());
  }
}
