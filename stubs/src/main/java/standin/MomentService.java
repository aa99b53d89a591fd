// Stand-in for the game-moments service (com.wellevia.activity.moment through ActivityNetApi,
// host "zoneDomain" of the activity SDK's parameters). It keeps the apps it knows (id and key),
// a moment account for each game user that logs in (created at the first login, with the role's
// name), that user's current login token, and the moments published; it answers the signed form
// POSTs /api/moment/login and /api/moment/publish with {code, message, result}. The sign is the
// activity SDK's: md5 of the other values in key order followed by the app's key.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class MomentService extends StandInServer {
  public static final int ERROR_UNKNOWN_APP = 4000;
  public static final int ERROR_SIGN = 4001;
  public static final int ERROR_NOT_LOGGED_IN = 4002;
  public static final int ERROR_WRONG_ACCOUNT = 4003;
  public static final int ERROR_EMPTY_MOMENT = 4004;

  private final Map<String, String> appKeys = new ConcurrentHashMap<>();
  /** "appId/uid" -> the moment account. */
  private final Map<String, Account> accounts = new ConcurrentHashMap<>();
  private final List<JSONObject> moments = new CopyOnWriteArrayList<>();
  private final AtomicInteger ids = new AtomicInteger();

  private static class Account {
    final String userId;
    final String nickname;
    volatile String token;

    Account(String userId, String nickname) {
      this.userId = userId;
      this.nickname = nickname;
    }
  }

  public void addApp(String appId, String appKey) {
    appKeys.put(appId, appKey);
  }

  /** The moments the given moment account published, oldest first. */
  public List<JSONObject> moments(String userId) {
    List<JSONObject> list = new ArrayList<>();
    for (JSONObject moment : moments) {
      if (userId.equals(moment.optString("userId"))) {
        list.add(moment);
      }
    }
    return list;
  }

  @Override
  protected void handle(HttpExchange exchange) throws Exception {
    String path = exchange.getRequestURI().getPath();
    if (!path.equals("/api/moment/login") && !path.equals("/api/moment/publish")) {
      respondJson(exchange, 404, "{}");
      return;
    }
    Map<String, String> form = params(new String(body(exchange), StandardCharsets.UTF_8));
    String appId = form.getOrDefault("appId", "");
    String key = appKeys.get(appId);
    if (key == null) {
      respondJson(exchange, 200, reply(ERROR_UNKNOWN_APP, "unknown app: " + appId, null));
      return;
    }
    if (!ActivityBackend.sign(form, key).equals(form.get("sign"))) {
      respondJson(exchange, 200, reply(ERROR_SIGN, "sign error", null));
      return;
    }
    String uid = form.getOrDefault("uid", "");
    String token = form.getOrDefault("token", "");
    if (uid.isEmpty() || token.isEmpty()) {
      respondJson(exchange, 200, reply(ERROR_NOT_LOGGED_IN, "no game user", null));
      return;
    }
    if (path.endsWith("/login")) {
      String name = form.getOrDefault("roleName", "");
      Account account = accounts.computeIfAbsent(appId + "/" + uid,
          k -> new Account("mu" + ids.incrementAndGet(), name.isEmpty() ? uid : name));
      account.token = token;
      respondJson(exchange, 200, reply(0, "success", new JSONObject().put("userId", account.userId)
          .put("nickname", account.nickname).put("avatar", "")));
      return;
    }
    Account account = accounts.get(appId + "/" + uid);
    if (account == null || !token.equals(account.token)) {
      respondJson(exchange, 200, reply(ERROR_NOT_LOGGED_IN, "not logged in", null));
      return;
    }
    if (!account.userId.equals(form.get("userId"))) {
      respondJson(exchange, 200, reply(ERROR_WRONG_ACCOUNT, "not this user's account", null));
      return;
    }
    if (form.getOrDefault("content", "").isEmpty() && !form.containsKey("picList") && !form.containsKey("video")) {
      respondJson(exchange, 200, reply(ERROR_EMPTY_MOMENT, "empty moment", null));
      return;
    }
    JSONObject moment = new JSONObject().put("momentId", "m" + ids.incrementAndGet()).put("userId", account.userId);
    for (String field : new String[] {"content", "picList", "video", "topicId", "type", "visibility", "showLocation"}) {
      if (form.containsKey(field)) {
        moment.put(field, form.get(field));
      }
    }
    moments.add(moment);
    respondJson(exchange, 200, reply(0, "success", new JSONObject().put("momentId", moment.getString("momentId")).put("status", 0)));
  }

  private static String reply(int code, String message, Object result) throws Exception {
    JSONObject reply = new JSONObject().put("code", code).put("message", message);
    if (result != null) {
      reply.put("result", result);
    }
    return reply.toString();
  }
}
