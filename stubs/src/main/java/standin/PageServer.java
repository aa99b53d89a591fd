// Stand-in for the web pages the web-activity SDK opens (an app's event pages, on the app's own
// hosts) and for the page API those pages reach through the JS bridge's ajax action. It serves the
// files put into it (pages, JSON, images; /act/index.html is a page of its own that calls the
// bridge) and keeps a key-value store per app: /api/data with appId, key and value stores the
// value, with appId and key alone reads it back, as {code, message, result:{key, value}}. Its
// parameters come from the query (GET) or the form (POST). A request not signed the way the SDK
// signs page requests (sign = md5 of the other values in key order + the app's key) is refused.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageServer extends StandInServer {
  public static final int ERROR_NO_VALUE = 1003;

  /** The page of this server: it answers the app's messages and calls the bridge's actions. */
  public static final String INDEX_PAGE = """
      <!DOCTYPE html>
      <html>
      <head><meta charset="utf-8"><title>Event</title></head>
      <body>
      <p id="log"></p>
      <button onclick="call({funcname: 'close'})">Close</button>
      <script>
        function show(text) {
          document.getElementById('log').innerText += text + '\\n';
        }
        function call(message, done) {
          WebViewJavascriptBridge.callHandler('callWmNative', JSON.stringify(message), done || show);
        }
        document.addEventListener('WebViewJavascriptBridgeReady', function () {
          WebViewJavascriptBridge.registerHandler('nativeToJs', function (data, respond) {
            show('app: ' + data);
            respond(JSON.stringify({code: 0, message: 'received'}));
          });
          call({funcname: 'renderPageComplete', data: {value: 'index'}});
          call({funcname: 'getDeviceInfo'});
          call({funcname: 'database', type: 'insert', key: 'visits', value: '1'});
          call({funcname: 'database', type: 'select', key: 'visits'});
          call({funcname: 'ajax', url: location.origin + '/api/data', method: 'post',
                signature: new URLSearchParams(location.search).get('appId'),
                data: {appId: new URLSearchParams(location.search).get('appId'), key: 'score', value: '100'}});
        });
      </script>
      </body>
      </html>
      """;

  private final Map<String, String> appKeys = new ConcurrentHashMap<>();
  private final Map<String, String> values = new ConcurrentHashMap<>();
  private final Map<String, byte[]> files = new ConcurrentHashMap<>();
  private final Map<String, String> types = new ConcurrentHashMap<>();

  public PageServer() {
    putFile("/act/index.html", "text/html; charset=utf-8", INDEX_PAGE.getBytes(StandardCharsets.UTF_8));
  }

  /** Requests of this app, signed with this key, reach the data API. */
  public void addApp(String appId, String appKey) {
    appKeys.put(appId, appKey);
  }

  public void putFile(String path, String contentType, byte[] content) {
    files.put(path, content);
    types.put(path, contentType);
  }

  /** The value the app's pages stored under key, or null. */
  public String value(String appId, String key) {
    return values.get(appId + "/" + key);
  }

  @Override
  protected void handle(HttpExchange exchange) throws Exception {
    String path = exchange.getRequestURI().getPath();
    if (!path.equals("/api/data")) {
      byte[] file = files.get(path);
      if (file == null) {
        respond(exchange, 404, "text/plain", new byte[0]);
      } else {
        respond(exchange, 200, types.get(path), file);
      }
      return;
    }
    Map<String, String> params = "POST".equals(exchange.getRequestMethod())
        ? params(new String(body(exchange), StandardCharsets.UTF_8))
        : params(exchange.getRequestURI().getRawQuery());
    String appId = params.get("appId");
    String appKey = appId == null ? null : appKeys.get(appId);
    if (appKey == null) {
      respondJson(exchange, 200, ActivityBackend.reply(ActivityBackend.ERROR_UNKNOWN_APP, "unknown app: " + appId, null));
      return;
    }
    if (!ActivityBackend.sign(params, appKey).equals(params.get("sign"))) {
      respondJson(exchange, 200, ActivityBackend.reply(ActivityBackend.ERROR_SIGN, "sign error", null));
      return;
    }
    String key = params.getOrDefault("key", "");
    if (params.containsKey("value")) {
      values.put(appId + "/" + key, params.get("value"));
    }
    String value = values.get(appId + "/" + key);
    if (value == null) {
      respondJson(exchange, 200, ActivityBackend.reply(ERROR_NO_VALUE, "no value for " + key, null));
    } else {
      respondJson(exchange, 200, ActivityBackend.reply(0, "ok", new JSONObject().put("key", key).put("value", value)));
    }
  }
}
