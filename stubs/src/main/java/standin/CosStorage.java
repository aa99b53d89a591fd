// Stand-in for the cloud object storage (Tencent COS, and the S3-style endpoint of cloud type 2)
// that the COS SDK puts objects to and downloads read them from, over https. It keeps the objects
// PUT to it with their x-cos-meta-* / x-amz-meta-* headers, and answers GET and HEAD of them and
// GET ?imageInfo (format, width, height and size of a PNG, JPEG, GIF or WebP image) from what it
// holds. Every PUT, every signed read and every read of an object put with a secret issued for a
// business type whose rule has bucketAcl 1 must carry an Authorization that checks out against a
// secret CosBackend issued: the COS "sha1" signature (q-sign-algorithm=sha1&q-ak=..., with the
// secret's x-cos-security-token) or AWS Signature Version 4; otherwise it answers 403 with a COS
// error (AccessDenied "Request has expired" once the secret has run out). Other objects are
// public-read. It honours Content-MD5 and x-cos-forbid-overwrite;
// processing rules in the query (cut rules, Pic-Operations) are not applied.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CosStorage extends StandInServer {
  public static final String REGION = "ap-standin";

  /** An object as stored. */
  public static class StoredObject {
    public final byte[] data;
    public final Map<String, String> meta;
    /** Put under a rule with bucketAcl 1: reads must be signed. */
    public final boolean signedReads;

    StoredObject(byte[] data, Map<String, String> meta, boolean signedReads) {
      this.data = data;
      this.meta = meta;
      this.signedReads = signedReads;
    }
  }

  private final CosBackend backend;
  private final String bucket;
  private final Map<String, StoredObject> objects = new ConcurrentHashMap<>();

  public CosStorage(CosBackend backend, String bucket) {
    this.backend = backend;
    this.bucket = bucket;
  }

  @Override
  protected boolean https() {
    return true;
  }

  public String bucket() {
    return bucket;
  }

  /** The object under key (no leading slash), or null. */
  public StoredObject object(String key) {
    return objects.get(key);
  }

  public Set<String> keys() {
    return Collections.unmodifiableSet(objects.keySet());
  }

  @Override
  protected void handle(HttpExchange exchange) throws Exception {
    String method = exchange.getRequestMethod();
    String rawPath = exchange.getRequestURI().getRawPath();
    String key = decode(rawPath.substring(1));
    Map<String, String> query = queryParams(exchange.getRequestURI().getRawQuery());
    Headers headers = exchange.getRequestHeaders();
    byte[] body = body(exchange);
    StoredObject object = objects.get(key);
    if ("PUT".equals(method) || headers.containsKey("Authorization")
        || (object != null && object.signedReads)) {
      String refusal = checkAuthorization(method, rawPath, query, headers, body);
      if (refusal != null) {
        String[] codeAndMessage = refusal.split(":", 2);
        error(exchange, 403, codeAndMessage[0], codeAndMessage[1], key);
        return;
      }
    }
    if ("PUT".equals(method)) {
      String md5 = headers.getFirst("Content-MD5");
      if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body)))) {
        error(exchange, 400, "BadDigest", "The Content-MD5 you specified did not match what was received", key);
        return;
      }
      if ("true".equalsIgnoreCase(headers.getFirst("x-cos-forbid-overwrite")) && objects.containsKey(key)) {
        error(exchange, 409, "FileAlreadyExists", "The object already exists", key);
        return;
      }
      Map<String, String> meta = new LinkedHashMap<>();
      for (Map.Entry<String, List<String>> header : headers.entrySet()) {
        String name = header.getKey().toLowerCase();
        if (name.startsWith("x-cos-meta-") || name.startsWith("x-amz-meta-")) {
          meta.put(name, header.getValue().get(0));
        }
      }
      objects.put(key, new StoredObject(body, meta, signedReads(headers.getFirst("Authorization"))));
      exchange.getResponseHeaders().set("ETag", "\"" + CosBackend.md5(body) + "\"");
      respond(exchange, 200, "text/plain", new byte[0]);
      return;
    }
    if (!"GET".equals(method) && !"HEAD".equals(method)) {
      error(exchange, 405, "MethodNotAllowed", method + " is not allowed", key);
      return;
    }
    if (object == null) {
      error(exchange, 404, "NoSuchKey", "The specified key does not exist.", key);
      return;
    }
    if (query.containsKey("imageinfo")) {
      JSONObject info = imageInfo(object.data);
      if (info == null) {
        error(exchange, 400, "InvalidImageFormat", "The object is not an image", key);
      } else {
        respondJson(exchange, 200, info.toString());
      }
      return;
    }
    for (Map.Entry<String, String> meta : object.meta.entrySet()) {
      exchange.getResponseHeaders().set(meta.getKey(), meta.getValue());
    }
    exchange.getResponseHeaders().set("ETag", "\"" + CosBackend.md5(object.data) + "\"");
    if ("HEAD".equals(method)) {
      // HEAD and GET always report application/octet-stream, because the Content-Type sent with
      // the PUT is not kept, whereas COS stores an object's Content-Type and returns it on reads.
      exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
      exchange.sendResponseHeaders(200, -1);
    } else {
      // The whole object is always sent with 200 and any Range header is ignored, whereas COS
      // answers a ranged GET with 206 and only the requested bytes.
      respond(exchange, 200, "application/octet-stream", object.data);
    }
  }

  /** null when the request's Authorization checks out, else "code:message". */
  private String checkAuthorization(String method, String rawPath, Map<String, String> query,
      Headers headers, byte[] body) throws Exception {
    String authorization = headers.getFirst("Authorization");
    if (authorization == null || authorization.isEmpty()) {
      return "AccessDenied:Access Denied.";
    }
    long now = System.currentTimeMillis() / 1000;
    if (authorization.startsWith("AWS4-HMAC-SHA256 ")) {
      return checkAws4(method, rawPath, headers, body, authorization, now);
    }
    Map<String, String> auth = new LinkedHashMap<>();
    for (String pair : authorization.split("&")) {
      int eq = pair.indexOf('=');
      auth.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
    }
    if (!"sha1".equals(auth.get("q-sign-algorithm"))) {
      return "InvalidArgument:q-sign-algorithm";
    }
    CosBackend.Credential credential = backend.credential(auth.get("q-ak"));
    if (credential == null) {
      return "InvalidAccessKeyId:The access key Id format you provided is invalid.";
    }
    if (!credential.validAt(now) || !within(auth.get("q-sign-time"), now) || !within(auth.get("q-key-time"), now)) {
      return "AccessDenied:Request has expired";
    }
    if (!credential.token.isEmpty() && !credential.token.equals(headers.getFirst("x-cos-security-token"))) {
      return "InvalidToken:The provided token is malformed or otherwise invalid.";
    }
    Map<String, String> signedHeaders = new LinkedHashMap<>();
    for (String name : split(auth.get("q-header-list"))) {
      String value = headers.getFirst(name);
      if (value == null) {
        return "SignatureDoesNotMatch:header " + name + " is signed but missing";
      }
      signedHeaders.put(name, value);
    }
    Map<String, String> signedParams = new LinkedHashMap<>();
    for (String name : split(auth.get("q-url-param-list"))) {
      if (!query.containsKey(name)) {
        return "SignatureDoesNotMatch:param " + name + " is signed but missing";
      }
      signedParams.put(name, query.get(name));
    }
    String expected = authorization(credential.secretId, credential.secretKey, auth.get("q-sign-time"),
        auth.get("q-key-time"), method, rawPath, signedHeaders, signedParams);
    if (!expected.endsWith("&q-signature=" + auth.get("q-signature"))) {
      return "SignatureDoesNotMatch:The request signature we calculated does not match the signature you provided.";
    }
    return null;
  }

  /**
   * True when the secret that signed a PUT was issued for a business type whose rule has
   * bucketAcl 1.
   */
  private boolean signedReads(String authorization) {
    Matcher secretId = Pattern.compile("(?:q-ak=|Credential=)([^&/,]+)").matcher(authorization);
    CosBackend.Credential credential = secretId.find() ? backend.credential(secretId.group(1)) : null;
    return credential != null && credential.businessType != null
        && backend.rule(credential.businessType).bucketAcl == 1;
  }

  private String checkAws4(String method, String rawPath, Headers headers, byte[] body,
      String authorization, long now) throws Exception {
    Map<String, String> auth = new LinkedHashMap<>();
    for (String pair : authorization.substring("AWS4-HMAC-SHA256 ".length()).split(",\\s*")) {
      int eq = pair.indexOf('=');
      auth.put(pair.substring(0, eq), pair.substring(eq + 1));
    }
    String[] scope = auth.getOrDefault("Credential", "").split("/", 2);
    CosBackend.Credential credential = backend.credential(scope[0]);
    if (credential == null || scope.length < 2) {
      return "InvalidAccessKeyId:The AWS access key Id you provided does not exist in our records.";
    }
    if (!credential.validAt(now)) {
      return "AccessDenied:Request has expired";
    }
    if (!credential.token.isEmpty() && !credential.token.equals(headers.getFirst("x-amz-security-token"))) {
      return "InvalidToken:The provided token is malformed or otherwise invalid.";
    }
    String payloadHash = hex(MessageDigest.getInstance("SHA-256").digest(body));
    if (!payloadHash.equals(headers.getFirst("x-amz-content-sha256"))) {
      return "XAmzContentSHA256Mismatch:The provided 'x-amz-content-sha256' header does not match what was computed.";
    }
    StringBuilder canonicalHeaders = new StringBuilder();
    for (String name : auth.getOrDefault("SignedHeaders", "").split(";")) {
      String value = headers.getFirst(name);
      if (value == null) {
        return "SignatureDoesNotMatch:header " + name + " is signed but missing";
      }
      canonicalHeaders.append(name).append(':').append(value.trim()).append('\n');
    }
    // The canonical request always has an empty query-string line, whereas Signature Version 4
    // puts the sorted, encoded query parameters there. A client that signs query parameters
    // therefore computes a different signature than this check does.
    String canonicalRequest = method + "\n" + rawPath + "\n\n" + canonicalHeaders + "\n"
        + auth.get("SignedHeaders") + "\n" + payloadHash;
    // x-amz-date only goes into the string to sign and is never compared with the clock, and
    // neither is the date in the credential scope. S3 refuses a request whose date is more than 15
    // minutes off, but here only the secret's own validity limits the time.
    String amzDate = headers.getFirst("x-amz-date");
    String[] parts = scope[1].split("/");
    String stringToSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope[1] + "\n"
        + hex(MessageDigest.getInstance("SHA-256").digest(canonicalRequest.getBytes(StandardCharsets.UTF_8)));
    byte[] signingKey = hmac("HmacSHA256", ("AWS4" + credential.secretKey).getBytes(StandardCharsets.UTF_8), parts[0]);
    for (int i = 1; i < parts.length; i++) {
      signingKey = hmac("HmacSHA256", signingKey, parts[i]);
    }
    if (!hex(hmac("HmacSHA256", signingKey, stringToSign)).equals(auth.get("Signature"))) {
      return "SignatureDoesNotMatch:The request signature we calculated does not match the signature you provided.";
    }
    return null;
  }

  /**
   * The COS "sha1" Authorization of a request: path as sent (percent-encoded), the signed headers
   * and query parameters with their values.
   */
  static String authorization(String secretId, String secretKey, long start, long end, String method,
      String rawPath, Map<String, String> headers, Map<String, String> params) throws Exception {
    String time = start + ";" + end;
    return authorization(secretId, secretKey, time, time, method, rawPath, headers, params);
  }

  private static String authorization(String secretId, String secretKey, String signTime,
      String keyTime, String method, String rawPath, Map<String, String> headers,
      Map<String, String> params) throws Exception {
    String httpString = method.toLowerCase() + "\n" + encodePath(rawPath) + "\n" + pairs(params)
        + "\n" + pairs(headers) + "\n";
    String stringToSign = "sha1\n" + signTime + "\n"
        + hex(MessageDigest.getInstance("SHA-1").digest(httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
    String signKey = hex(hmac("HmacSHA1", secretKey.getBytes(StandardCharsets.UTF_8), keyTime));
    String signature = hex(hmac("HmacSHA1", signKey.getBytes(StandardCharsets.UTF_8), stringToSign));
    return "q-sign-algorithm=sha1&q-ak=" + secretId + "&q-sign-time=" + signTime + "&q-key-time="
        + keyTime + "&q-header-list=" + String.join(";", new TreeMap<>(lower(headers)).keySet())
        + "&q-url-param-list=" + String.join(";", new TreeMap<>(lower(params)).keySet())
        + "&q-signature=" + signature;
  }

  private static Map<String, String> lower(Map<String, String> map) {
    Map<String, String> lower = new LinkedHashMap<>();
    for (Map.Entry<String, String> entry : map.entrySet()) {
      lower.put(encode(entry.getKey()).toLowerCase(), entry.getValue());
    }
    return lower;
  }

  /** "name=value&..." in name order, names lower-case, both encoded. */
  private static String pairs(Map<String, String> map) {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, String> entry : new TreeMap<>(lower(map)).entrySet()) {
      text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
          .append(encode(entry.getValue()));
    }
    return text.toString();
  }

  private static String encodePath(String rawPath) {
    StringBuilder path = new StringBuilder();
    String[] segments = rawPath.split("/", -1);
    for (int i = 0; i < segments.length; i++) {
      path.append(i == 0 ? "" : "/").append(encode(decode(segments[i])));
    }
    return path.toString();
  }

  private static String encode(String text) {
    try {
      return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Percent-decoding that keeps "+" (as the signing client does). */
  private static String decode(String text) {
    return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
  }

  private static boolean within(String range, long now) {
    if (range == null || !range.contains(";")) {
      return false;
    }
    String[] times = range.split(";");
    return Long.parseLong(times[0]) <= now && now <= Long.parseLong(times[1]);
  }

  private static List<String> split(String list) {
    List<String> names = new ArrayList<>();
    if (list != null) {
      for (String name : list.split(";")) {
        if (!name.isEmpty()) {
          names.add(name);
        }
      }
    }
    return names;
  }

  /** Query parameters, names lower-case, values decoded ("" without "="). */
  private static Map<String, String> queryParams(String rawQuery) {
    Map<String, String> params = new LinkedHashMap<>();
    if (rawQuery == null) {
      return params;
    }
    for (String pair : rawQuery.split("&")) {
      if (!pair.isEmpty()) {
        int eq = pair.indexOf('=');
        params.put(decode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(),
            eq < 0 ? "" : decode(pair.substring(eq + 1)));
      }
    }
    return params;
  }

  private static byte[] hmac(String algorithm, byte[] key, String data) throws Exception {
    Mac mac = Mac.getInstance(algorithm);
    mac.init(new SecretKeySpec(key, algorithm));
    return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
  }

  private static String hex(byte[] bytes) {
    StringBuilder hex = new StringBuilder();
    for (byte b : bytes) {
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }

  private static void error(HttpExchange exchange, int status, String code, String message,
      String key) throws Exception {
    String xml = "<?xml version='1.0' encoding='utf-8' ?><Error><Code>" + code + "</Code><Message>"
        + message + "</Message><Resource>/" + key + "</Resource></Error>";
    respond(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
  }

  /** Format and size of a PNG, GIF, JPEG or WebP image, or null. */
  static JSONObject imageInfo(byte[] d) throws Exception {
    int width = -1;
    int height = -1;
    String format = null;
    if (d.length > 24 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
      format = "png";
      width = int32(d, 16);
      height = int32(d, 20);
    } else if (d.length > 10 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
      format = "gif";
      width = (d[6] & 0xff) | (d[7] & 0xff) << 8;
      height = (d[8] & 0xff) | (d[9] & 0xff) << 8;
    } else if (d.length > 30 && d[0] == 'R' && d[8] == 'W' && d[12] == 'V' && d[15] == 'X') {
      format = "webp";
      width = 1 + ((d[24] & 0xff) | (d[25] & 0xff) << 8 | (d[26] & 0xff) << 16);
      height = 1 + ((d[27] & 0xff) | (d[28] & 0xff) << 8 | (d[29] & 0xff) << 16);
    } else if (d.length > 4 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
      int i = 2;
      while (i + 9 < d.length && (d[i] & 0xff) == 0xff) {
        int marker = d[i + 1] & 0xff;
        int length = (d[i + 2] & 0xff) << 8 | (d[i + 3] & 0xff);
        if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
          format = "jpg";
          height = (d[i + 5] & 0xff) << 8 | (d[i + 6] & 0xff);
          width = (d[i + 7] & 0xff) << 8 | (d[i + 8] & 0xff);
          break;
        }
        i += 2 + length;
      }
    }
    if (format == null) {
      return null;
    }
    return new JSONObject().put("format", format).put("width", String.valueOf(width))
        .put("height", String.valueOf(height)).put("size", String.valueOf(d.length));
  }

  private static int int32(byte[] d, int at) {
    return (d[at] & 0xff) << 24 | (d[at + 1] & 0xff) << 16 | (d[at + 2] & 0xff) << 8 | (d[at + 3] & 0xff);
  }
}
