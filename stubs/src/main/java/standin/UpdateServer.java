// Stand-in for the hot-update server: serves patch packages (zip files) made from a base bundle and
// a new bundle. A package holds index.bundlejs.patch, the bundle diff in the plain format that the
// hpatchz stand-in (stubs/src/main/c/hpatchz.c) applies, and __diff.json naming the app assets that
// the new version keeps.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer extends StandInServer {
  private final Map<String, byte[]> packages = new ConcurrentHashMap<>();

  /** Publishes the package that turns base into the new bundle; returns its download URL. */
  public String publish(String hash, byte[] base, byte[] bundle, Map<String, String> copies)
      throws Exception {
    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
      zip.putNextEntry(new ZipEntry("index.bundlejs.patch"));
      zip.write(diff(base, bundle));
      zip.putNextEntry(new ZipEntry("__diff.json"));
      zip.write(new JSONObject().put("copies", new JSONObject(copies)).toString()
          .getBytes(StandardCharsets.UTF_8));
    }
    packages.put(hash, zipped.toByteArray());
    return url() + "/" + hash + ".ppk";
  }

  /** Publishes bytes that are no patch package at all under the hash; returns the URL. */
  public String publishBroken(String hash, byte[] content) {
    packages.put(hash, content);
    return url() + "/" + hash + ".ppk";
  }

  /** The common start and end of the two bundles are copied, the middle is inserted. */
  static byte[] diff(byte[] base, byte[] bundle) throws IOException {
    int prefix = 0;
    while (prefix < base.length && prefix < bundle.length && base[prefix] == bundle[prefix]) {
      prefix++;
    }
    int suffix = 0;
    while (suffix < base.length - prefix && suffix < bundle.length - prefix
        && base[base.length - 1 - suffix] == bundle[bundle.length - 1 - suffix]) {
      suffix++;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write("HPZ1".getBytes(StandardCharsets.US_ASCII));
    u32(out, base.length);
    int hash = 0x811c9dc5;
    for (byte b : base) {
      hash = (hash ^ (b & 0xff)) * 0x01000193;
    }
    u32(out, hash);
    op(out, 'C', 0, prefix);
    out.write('I');
    int middle = bundle.length - prefix - suffix;
    u32(out, middle);
    out.write(bundle, prefix, middle);
    op(out, 'C', base.length - suffix, suffix);
    return out.toByteArray();
  }

  private static void op(ByteArrayOutputStream out, char code, int offset, int length) {
    out.write(code);
    u32(out, offset);
    u32(out, length);
  }

  private static void u32(ByteArrayOutputStream out, int value) {
    out.write(value >>> 24);
    out.write(value >>> 16);
    out.write(value >>> 8);
    out.write(value);
  }

  @Override
  protected void handle(HttpExchange exchange) throws Exception {
    String name = exchange.getRequestURI().getPath().substring(1);
    byte[] content = name.endsWith(".ppk") ? packages.get(name.substring(0, name.length() - 4)) : null;
    if (content == null) {
      respond(exchange, 404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
    } else {
      respond(exchange, 200, "application/zip", content);
    }
  }
}
