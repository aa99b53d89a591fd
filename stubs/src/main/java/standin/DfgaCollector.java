// Stand-in for the analytics collector that the app SDK (com.wellevia.dfga.sdk.app) reports to,
// at DfgaConfig.clientLogDomain. It answers the remote config with its own clock (which may run
// ahead of this machine's by a set skew) and the upload interval and batch size it holds, stores
// the event batches it receives (gzipped JSON arrays of event bodies) so that a run can read them
// back, and answers A/B test requests from the experiment configs it holds (an empty answer when
// it holds none).
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class DfgaCollector extends StandInServer {
  private final List<JSONObject> events = new ArrayList<>();
  private final Map<String, JSONObject> abTestConfigs = new HashMap<>();
  private final int sendInterval = 3;
  private final int pieceSize = 10;
  private boolean accepting = true;
  private long clockSkew;

  @Override
  protected void handle(HttpExchange exchange) throws Exception {
    String path = exchange.getRequestURI().getPath();
    switch (path) {
      case "/app/config":
        respondJson(exchange, 200, config().toString());
        break;
      case "/app/abtest": {
        JSONObject request = new JSONObject(new String(body(exchange), StandardCharsets.UTF_8));
        JSONObject config = abTestConfig(request.optString("project"), request.optString("experimentId"));
        respondJson(exchange, 200, config == null ? "" : new JSONObject().put("abTestConfig", config).toString());
        break;
      }
      case "/app/events": {
        byte[] body = body(exchange);
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
          body = gunzip(body);
        }
        JSONArray batch = new JSONArray(new String(body, StandardCharsets.UTF_8));
        if (!isAccepting()) {
          respondJson(exchange, 503, new JSONObject().put("Result", 1).put("msg", "collector not accepting").toString());
          break;
        }
        synchronized (events) {
          for (int i = 0; i < batch.length(); i++) {
            events.add(batch.getJSONObject(i));
          }
        }
        respondJson(exchange, 200, new JSONObject().put("Result", 0).put("msg", "ok").toString());
        break;
      }
      default:
        respondJson(exchange, 404, new JSONObject().put("Result", 2).put("msg", "no " + path).toString());
    }
  }

  private synchronized JSONObject config() throws JSONException {
    JSONObject data = new JSONObject()
        .put("serverTime", System.currentTimeMillis() + clockSkew)
        .put("sendinterval", sendInterval)
        .put("piecesize", pieceSize);
    return new JSONObject().put("Result", 0).put("msg", "ok").put("data", data);
  }

  private synchronized JSONObject abTestConfig(String project, String experimentId) {
    return abTestConfigs.get(project + "/" + experimentId);
  }

  private synchronized boolean isAccepting() {
    return accepting;
  }

  /** The events received so far, oldest first. */
  public List<JSONObject> events() {
    synchronized (events) {
      return new ArrayList<>(events);
    }
  }

  /** The received events whose key (body field "u") is key. */
  public List<JSONObject> events(String key) {
    List<JSONObject> found = new ArrayList<>();
    for (JSONObject event : events()) {
      if (key.equals(event.optString("u"))) {
        found.add(event);
      }
    }
    return found;
  }

  /** How far the collector's clock runs ahead of this machine's, in milliseconds. */
  public synchronized void setClockSkew(long clockSkew) {
    this.clockSkew = clockSkew;
  }

  /** While false, uploads are refused (503, Result 1) and nothing is stored. */
  public synchronized void setAccepting(boolean accepting) {
    this.accepting = accepting;
  }

  /** Holds an experiment's config; null removes it. */
  public synchronized void putABTestConfig(String project, String experimentId, JSONObject config,
      String version) throws JSONException {
    String key = project + "/" + experimentId;
    if (config == null) {
      abTestConfigs.remove(key);
    } else {
      abTestConfigs.put(key, new JSONObject().put("config", config).put("version", version));
    }
  }

  private static byte[] gunzip(byte[] gzipped) throws IOException {
    try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(gzipped))) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    }
  }
}
