// Stand-in for the web hosts of the pictures that shares point at (a share's picUrl or imagePath,
// downloaded by com.wellevia.share.appcheck.BitmapUtils): serves the pictures put on it, each
// under its path, and answers 404 for any other path.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PictureHost extends StandInServer {
  private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

  /** Serves the JPEG or PNG picture under the path (e.g. /banner.jpg); returns its address. */
  public String put(String path, byte[] picture) {
    pictures.put(path, picture);
    return url() + path;
  }

  @Override
  protected void handle(HttpExchange exchange) throws Exception {
    byte[] picture = pictures.get(exchange.getRequestURI().getPath());
    if (picture == null) {
      respond(exchange, 404, "text/plain", "no picture here".getBytes(StandardCharsets.UTF_8));
    } else {
      boolean png = picture.length > 1 && picture[0] == (byte) 0x89 && picture[1] == 'P';
      respond(exchange, 200, png ? "image/png" : "image/jpeg", picture);
    }
  }
}
