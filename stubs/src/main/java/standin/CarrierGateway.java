// The client side of the carrier gateway that the one-tap login stand-ins (com.cmic.gen.sdk,
// com.chuanglan.shanyan_sdk) reach: the gateway knows the number of the device's connection and
// hands it out as a token that the passport exchanges. The gateway's address is the system
// property carrier.gateway (StandIns sets it to PassportService); unset, there is no gateway.
package standin;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class CarrierGateway {
  private CarrierGateway() {}

  /**
   * POSTs to the gateway, waiting at most timeoutMillis; {code: 0, ...} or {code: != 0, message}.
   * Blocks: call it off the main thread.
   */
  public static JSONObject call(String path, int timeoutMillis) {
    try {
      String gateway = System.getProperty("carrier.gateway");
      if (gateway == null) {
        return new JSONObject().put("code", -1).put("message", "carrier gateway unreachable");
      }
      HttpURLConnection connection = (HttpURLConnection) new URL(gateway + path).openConnection();
      connection.setConnectTimeout(timeoutMillis);
      connection.setReadTimeout(timeoutMillis);
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.getOutputStream().close();
      try (InputStream in = connection.getInputStream()) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
      }
    } catch (Exception e) {
      try {
        return new JSONObject().put("code", -1).put("message", String.valueOf(e));
      } catch (Exception ignored) {
        throw new IllegalStateException(e);
      }
    }
  }
}
