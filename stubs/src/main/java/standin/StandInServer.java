// Base of the stand-in servers in stubs/: a small HTTP server on 127.0.0.1 (a free port) that
// replaces one of the backends the SDKs call. Subclasses answer in handle() from what they store.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public abstract class StandInServer {
  private HttpServer server;

  /** Starts listening on a free loopback port; returns this. */
  public synchronized StandInServer start() throws IOException {
    if (server == null) {
      InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
      server = https() ? Tls.create(address) : HttpServer.create(address, 0);
      server.createContext("/", exchange -> {
        try {
          handle(exchange);
        } catch (Exception e) {
          respond(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
          exchange.close();
        }
      });
      server.setExecutor(Executors.newCachedThreadPool());
      server.start();
    }
    return this;
  }

  public synchronized void stop() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  /** http://127.0.0.1:port (https when https()), without a trailing slash. */
  public String url() {
    return (https() ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort();
  }

  /** 127.0.0.1:port. */
  public String hostPort() {
    return "127.0.0.1:" + server.getAddress().getPort();
  }

  /** True for a server that the code reaches over https (a certificate that this JVM trusts). */
  protected boolean https() {
    return false;
  }

  protected abstract void handle(HttpExchange exchange) throws Exception;

  public static byte[] body(HttpExchange exchange) throws IOException {
    try (InputStream in = exchange.getRequestBody()) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    }
  }

  /** The parameters of a query string or a form body (application/x-www-form-urlencoded). */
  public static Map<String, String> params(String encoded) {
    Map<String, String> params = new LinkedHashMap<>();
    if (encoded == null || encoded.isEmpty()) {
      return params;
    }
    for (String pair : encoded.split("&")) {
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
          URLDecoder.decode(value, StandardCharsets.UTF_8));
    }
    return params;
  }

  public static void respond(HttpExchange exchange, int status, String contentType, byte[] body)
      throws IOException {
    exchange.getResponseHeaders().set("Content-Type", contentType);
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    if (body.length > 0) {
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    }
  }

  public static void respondJson(HttpExchange exchange, int status, String json) throws IOException {
    respond(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
  }
}
