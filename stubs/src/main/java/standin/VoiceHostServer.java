// Stand-in for the voice engine's servers (GME's voice-file storage and room service), which the
// voice SDK stand-in (com.wellevia.voicesdk.OneVoiceSDK) reaches through the system property
// "voice.host": it stores the voice files that are uploaded (PUT /files/...) and serves each under
// the whole path it was uploaded to (GET /files/...), and keeps the members of each voice room
// (POST /rooms/<room>/join|leave?user=<id>, GET /rooms/<room>).
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VoiceHostServer extends StandInServer {
  private final Map<String, byte[]> files = new ConcurrentHashMap<>();
  private final Map<String, Set<String>> rooms = new ConcurrentHashMap<>();

  /** Puts a member into a room (another player's device joining); returns the members. */
  public synchronized List<String> join(String roomId, String userId) {
    rooms.computeIfAbsent(roomId, r -> new LinkedHashSet<>()).add(userId);
    return roomMembers(roomId);
  }

  public synchronized List<String> leave(String roomId, String userId) {
    Set<String> members = rooms.get(roomId);
    if (members != null) {
      members.remove(userId);
    }
    return roomMembers(roomId);
  }

  /** The members of a room, in the order they joined (empty for an unknown room). */
  public synchronized List<String> roomMembers(String roomId) {
    Set<String> members = rooms.get(roomId);
    return members == null ? new ArrayList<>() : new ArrayList<>(members);
  }

  @Override
  protected void handle(HttpExchange exchange) throws Exception {
    String path = exchange.getRequestURI().getPath();
    String method = exchange.getRequestMethod();
    String[] parts = path.split("/");
    if (path.startsWith("/files/")) {
      if ("PUT".equals(method) || "POST".equals(method)) {
        files.put(path, body(exchange));
        respondJson(exchange, 200, new JSONObject().put("file_id", path).toString());
      } else {
        byte[] file = files.get(path);
        if (file == null) {
          respondJson(exchange, 404, new JSONObject().put("error", "no file " + path).toString());
        } else {
          respond(exchange, 200, "application/octet-stream", file);
        }
      }
      return;
    }
    if (path.startsWith("/rooms/") && parts.length >= 3) {
      String room = URLDecoder.decode(parts[2], StandardCharsets.UTF_8);
      String user = params(exchange.getRequestURI().getRawQuery()).get("user");
      List<String> members;
      if (parts.length == 4 && "join".equals(parts[3]) && user != null && !user.isEmpty()) {
        members = join(room, user);
      } else if (parts.length == 4 && "leave".equals(parts[3]) && user != null) {
        members = leave(room, user);
      } else if (parts.length == 3 && "GET".equals(method)) {
        members = roomMembers(room);
      } else {
        respondJson(exchange, 400, new JSONObject().put("error", "bad room request " + path).toString());
        return;
      }
      respondJson(exchange, 200, new JSONObject().put("members", new JSONArray(members)).toString());
      return;
    }
    respondJson(exchange, 404, new JSONObject().put("error", "unknown path " + path).toString());
  }
}
