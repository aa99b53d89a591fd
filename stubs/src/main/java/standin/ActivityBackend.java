// Stand-in for the web-activity SDK's backend (com.wellevia.activity: ActivityPlatformManager,
// NewOfflineManager) and its material host. It keeps the apps it knows (id and key), their
// activities (type, page url, whether a prize is given) and the prizes each user has received,
// and answers the signed form POSTs of /activity/mobile/* with {code, message, result}. A request
// whose sign is not md5(the other values in key order + the app's key) is refused. Under
// /activities/ it serves the files put into it (board material JSON, the preload list, zips).
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityBackend extends StandInServer {
  public static final int ERROR_UNKNOWN_APP = 1001;
  public static final int ERROR_SIGN = 1002;
  public static final int ERROR_UNKNOWN_ACTIVITY = 1003;
  public static final int ERROR_NO_PRIZE = 1004;
  public static final int ERROR_PRIZE_RECEIVED = 1005;
  public static final int ERROR_NO_USER = 1006;

  private final Map<String, String> appKeys = new ConcurrentHashMap<>();
  private final List<Activity> activities = new CopyOnWriteArrayList<>();
  /** "appId/uid" -> ids of the activities whose prize the user received. */
  private final Map<String, Set<String>> received = new ConcurrentHashMap<>();
  private final Map<String, byte[]> files = new ConcurrentHashMap<>();

  private static class Activity {
    final String appId;
    final String id;
    final int type;
    final String url;
    final boolean prize;

    Activity(String appId, String id, int type, String url, boolean prize) {
      this.appId = appId;
      this.id = id;
      this.type = type;
      this.url = url;
      this.prize = prize;
    }

    JSONObject json() throws Exception {
      return new JSONObject().put("activityId", id).put("activityType", type).put("prize", prize)
          .put("activityInfo", new JSONObject().put("url", url));
    }
  }

  /** The backend accepts requests of this app signed with this key. */
  public void addApp(String appId, String appKey) {
    appKeys.put(appId, appKey);
  }

  public void addActivity(String appId, String activityId, int type, String url, boolean prize) {
    activities.add(new Activity(appId, activityId, type, url, prize));
  }

  /** A file of the material host, e.g. "/activities/sdk/sdkaccelerate.json". */
  public void putFile(String path, byte[] content) {
    files.put(path, content);
  }

  @Override
  protected void handle(HttpExchange exchange) throws Exception {
    String path = exchange.getRequestURI().getPath();
    if (path.startsWith("/activities/")) {
      byte[] file = files.get(path);
      if (file == null) {
        respond(exchange, 404, "text/plain", new byte[0]);
      } else {
        respond(exchange, 200, path.endsWith(".json") ? "application/json" : "application/octet-stream", file);
      }
      return;
    }
    if (!path.startsWith("/activity/mobile/")) {
      respondJson(exchange, 404, "{}");
      return;
    }
    Map<String, String> form = params(new String(body(exchange), StandardCharsets.UTF_8));
    String appId = form.get("appId");
    String key = appId == null ? null : appKeys.get(appId);
    if (key == null) {
      respondJson(exchange, 200, reply(ERROR_UNKNOWN_APP, "unknown app: " + appId, null));
      return;
    }
    if (!sign(form, key).equals(form.get("sign"))) {
      respondJson(exchange, 200, reply(ERROR_SIGN, "sign error", null));
      return;
    }
    List<String> types = Arrays.asList(form.getOrDefault("activityType", "").split(","));
    String uid = form.getOrDefault("uid", "");
    Set<String> prizes = received.computeIfAbsent(appId + "/" + uid, u -> ConcurrentHashMap.newKeySet());
    JSONArray list = new JSONArray();
    switch (path.substring("/activity/mobile/".length())) {
      case "getActivityList":
        for (Activity activity : activities) {
          if (activity.appId.equals(appId)) {
            list.put(activity.json());
          }
        }
        respondJson(exchange, 200, reply(0, "ok", list));
        return;
      case "getActivityListByType":
      case "getActListByTypeAndScene":
      case "getActivityListHavePrize":
        boolean prizeOnly = path.endsWith("HavePrize");
        for (Activity activity : activities) {
          if (activity.appId.equals(appId) && types.contains(String.valueOf(activity.type))
              && (!prizeOnly || activity.prize)) {
            list.put(activity.json());
          }
        }
        respondJson(exchange, 200, reply(0, "ok", list));
        return;
      case "getActivityListPrizeStatus":
        // activityType carries the activity ids here
        for (Activity activity : activities) {
          if (activity.appId.equals(appId) && activity.prize && types.contains(activity.id)) {
            list.put(new JSONObject().put("activityId", activity.id).put("received", prizes.contains(activity.id)));
          }
        }
        respondJson(exchange, 200, reply(0, "ok", list));
        return;
      case "getActivityById":
      case "prize/send":
        Activity activity = find(appId, form.get("activityId"));
        if (activity == null) {
          respondJson(exchange, 200, reply(ERROR_UNKNOWN_ACTIVITY, "no activity " + form.get("activityId"), null));
        } else if (path.endsWith("getActivityById")) {
          respondJson(exchange, 200, reply(0, "ok", activity.json()));
        } else if (!activity.prize) {
          respondJson(exchange, 200, reply(ERROR_NO_PRIZE, "activity has no prize", null));
        } else if (uid.isEmpty()) {
          respondJson(exchange, 200, reply(ERROR_NO_USER, "no user", null));
        } else if (!prizes.add(activity.id)) {
          respondJson(exchange, 200, reply(ERROR_PRIZE_RECEIVED, "prize already received", null));
        } else {
          respondJson(exchange, 200, reply(0, "ok", new JSONObject().put("activityId", activity.id).put("received", true)));
        }
        return;
      default:
        respondJson(exchange, 404, "{}");
    }
  }

  private Activity find(String appId, String activityId) {
    for (Activity activity : activities) {
      if (activity.appId.equals(appId) && activity.id.equals(activityId)) {
        return activity;
      }
    }
    return null;
  }

  static String reply(int code, String message, Object result) throws Exception {
    JSONObject reply = new JSONObject().put("code", code).put("message", message);
    if (result != null) {
      reply.put("result", result);
    }
    return reply.toString();
  }

  /** md5 of the values (but sign's) in key order, followed by the key. */
  public static String sign(Map<String, String> params, String appKey) throws Exception {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
      if (!entry.getKey().equals("sign")) {
        text.append(entry.getValue());
      }
    }
    text.append(appKey);
    StringBuilder hex = new StringBuilder();
    for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }
}
