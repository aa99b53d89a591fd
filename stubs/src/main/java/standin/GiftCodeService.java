// Stand-in for the gift-code service ("gmapi" host of the activity SDK's parameters, reached
// through the gift-code component com.wellevia.component.gcode): it keeps the apps it knows (id
// and key), the redeem codes of each app, which of them were used and by whom, and the game
// roles of each user, and answers the form POSTs /c/api/redeemCode/verify, /c/api/get/roles and
// their /gc2/api twins with {code, message, data}. A request must carry the sign the component
// makes: md5 of its "key=value" pairs in key order joined by "&", followed by the app's key.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GiftCodeService extends StandInServer {
  public static final int ERROR_UNKNOWN_APP = 1001;
  public static final int ERROR_SIGN = 1002;
  public static final int ERROR_NO_USER = 1003;
  public static final int ERROR_UNKNOWN_CODE = 2001;
  public static final int ERROR_CODE_USED = 2002;

  private final Map<String, String> appKeys = new ConcurrentHashMap<>();
  /** "appId/code" -> who used it ("" while unused). */
  private final Map<String, String> codes = new ConcurrentHashMap<>();
  private final List<JSONObject> roles = new CopyOnWriteArrayList<>();

  public void addApp(String appId, String appKey) {
    appKeys.put(appId, appKey);
  }

  /** A code of the app that can be redeemed once. */
  public void addCode(String appId, String code) {
    codes.put(appId + "/" + code, "");
  }

  /** Who redeemed the code ("userId/roleId"), "" while unused, null for an unknown code. */
  public String usedBy(String appId, String code) {
    return codes.get(appId + "/" + code);
  }

  public JSONObject addRole(String userId, String roleId, String roleName, String serverId,
      String serverName, int lev) throws Exception {
    JSONObject role = new JSONObject().put("userId", userId).put("roleId", roleId)
        .put("roleName", roleName).put("serverId", serverId).put("serverName", serverName)
        .put("lev", lev).put("lastLogin", System.currentTimeMillis() / 1000).put("gender", 0)
        .put("occupation", "");
    roles.add(role);
    return role;
  }

  @Override
  protected void handle(HttpExchange exchange) throws Exception {
    String path = exchange.getRequestURI().getPath();
    String action = path.startsWith("/c/api/") ? path.substring(7)
        : path.startsWith("/gc2/api/") ? path.substring(9) : "";
    if (!action.equals("redeemCode/verify") && !action.equals("get/roles")) {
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
    if (!sign(form, key).equals(form.get("sign"))) {
      respondJson(exchange, 200, reply(ERROR_SIGN, "sign error", null));
      return;
    }
    String userId = form.getOrDefault("userId", "");
    if (userId.isEmpty()) {
      respondJson(exchange, 200, reply(ERROR_NO_USER, "no user", null));
      return;
    }
    if (action.equals("get/roles")) {
      String serverId = form.get("serverId");
      JSONArray list = new JSONArray();
      for (JSONObject role : roles) {
        if (userId.equals(role.getString("userId"))
            && (serverId == null || serverId.equals(role.getString("serverId")))) {
          list.put(role);
        }
      }
      respondJson(exchange, 200, reply(0, "success", list));
      return;
    }
    String codeKey = appId + "/" + form.getOrDefault("redeemCode", "");
    synchronized (codes) {
      String usedBy = codes.get(codeKey);
      if (usedBy == null) {
        respondJson(exchange, 200, reply(ERROR_UNKNOWN_CODE, "invalid redeem code", null));
      } else if (!usedBy.isEmpty()) {
        respondJson(exchange, 200, reply(ERROR_CODE_USED, "redeem code already used", null));
      } else {
        codes.put(codeKey, userId + "/" + form.getOrDefault("roleId", ""));
        respondJson(exchange, 200, reply(0, "success", null));
      }
    }
  }

  private static String reply(int code, String message, Object data) throws Exception {
    JSONObject reply = new JSONObject().put("code", code).put("message", message);
    if (data != null) {
      reply.put("data", data);
    }
    return reply.toString();
  }

  /** md5 of "k=v&..." (but sign) in key order, followed by the key. */
  static String sign(Map<String, String> params, String appKey) throws Exception {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
      if (!entry.getKey().equals("sign")) {
        text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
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
