// Stand-in for the cloud-storage backend of the web-activity SDK and its COS SDK (the "wos" and
// "ics" hosts): it keeps the apps it knows (id and key), a rule per business type (upload path with
// placeholders, audit, encryption, ACL, cloud type, ...), the temporary secrets it has issued (which
// CosStorage checks requests against), the encrypt keys per user and business type, the assets
// (uuid -> url) registered, the images its audit refuses, and the voice (GME) settings. It answers
// the signed form POSTs of /api/* (tmpSecret, app rule, encrypt rule, path rules, asset put / get /
// batch, GME config, room info, text and voice url checks) and the audit's image/online/check
// (form) and image/online/multipart/check (multipart) with {code, message, result}. A request whose
// sign is not md5(the other values in key order + the app's key) is refused. The GME config names
// the voice host's file address of the voice app; the voice url check reads what a voice file of
// the voice host says (as the voice engine stand-in reads it back) and answers it with the banned
// words masked.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.wellevia.voicesdk.OneVoiceSDK;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CosBackend extends StandInServer {
  public static final int ERROR_UNKNOWN_APP = 7101;
  public static final int ERROR_SIGN = 7102;
  public static final int ERROR_PARAMS = 7103;
  public static final int ERROR_NO_ASSET = 7104;
  public static final int ERROR_NO_LICENSE = 7105;

  /** Settings of one business type; change the fields of the object rule() returns. */
  public static class Rule {
    /** Upload path; {uid}, {roleId}, {appId}, {businessType}, {date}, ... are filled by the app. */
    public volatile String path = "/{appId}/{uid}/{businessType}";
    /** 1: images are audited before they are put. */
    public volatile int isSpam;
    /** 1: objects are encrypted with the user's key of this business type. */
    public volatile int encrypt;
    /** 1: reads of the objects must be signed. */
    public volatile int bucketAcl;
    /** 2: objects go to the S3-style endpoint (AWS secrets). */
    public volatile int cloudType;
    /** 1: uploads are registered as assets (uuid -> url). */
    public volatile int isUpload = 1;
    /** 1: an upload whose registration fails fails. */
    public volatile int isMustUpload;
    public volatile int enableLog;
    public volatile String cutRule = "";
    public volatile String defaultPicture = "";
    public volatile String spamPicture = "";
    public volatile String gravity = "southeast";
    public volatile String dx = "10";
    public volatile String dy = "10";
    public volatile String dissolve = "80";
    public volatile String blogo = "1";
  }

  /** A secret the backend handed out. */
  public static class Credential {
    public final String secretId;
    public final String secretKey;
    public final String token;
    public final long startTime;
    public volatile long expiredTime;
    /** The business type it was issued for (null for the app servers' presigner). */
    public final String businessType;

    Credential(String secretId, String secretKey, String token, long startTime, long expiredTime,
        String businessType) {
      this.secretId = secretId;
      this.secretKey = secretKey;
      this.token = token;
      this.startTime = startTime;
      this.expiredTime = expiredTime;
      this.businessType = businessType;
    }

    /** Valid at now (epoch seconds). */
    public boolean validAt(long now) {
      return now >= startTime && now < expiredTime;
    }
  }

  private final SecureRandom random = new SecureRandom();
  private final Map<String, String> appKeys = new ConcurrentHashMap<>();
  private final Map<String, Rule> rules = new ConcurrentHashMap<>();
  private final Map<String, Credential> credentials = new ConcurrentHashMap<>();
  private final Map<String, String> encryptKeys = new ConcurrentHashMap<>();
  private final Map<String, String> assets = new ConcurrentHashMap<>();
  private final Map<String, List<String>> refusedImages = new ConcurrentHashMap<>();
  private final Set<String> bannedWords = ConcurrentHashMap.newKeySet();
  private final Credential presigner;
  private volatile CosStorage storage;
  private volatile long secretTtlSeconds = 1800;
  private volatile Function<String, Integer> roomUsers = room -> 0;
  private volatile String gmeAppId = "1400000001";
  private volatile String gmeHost = "";
  private volatile int gmeIsSpam;
  private volatile int gmeIsSpamVoice;
  private volatile int gmeVoiceInterval = 500;
  private final String gmeKey;

  public CosBackend() {
    presigner = new Credential("presign-" + token(8), token(32), "", 0, Long.MAX_VALUE, null);
    credentials.put(presigner.secretId, presigner);
    gmeKey = token(32);
  }

  /** The storage that the issued secrets are for. */
  public void setStorage(CosStorage storage) {
    this.storage = storage;
  }

  /** The backend accepts requests of this app signed with this key. */
  public void addApp(String appId, String appKey) {
    appKeys.put(appId, appKey);
  }

  /** The rule of a business type (made with the defaults on first use). */
  public Rule rule(String businessType) {
    return rules.computeIfAbsent(businessType, b -> new Rule());
  }

  /** How long (seconds) the temporary secrets issued from now on stay valid. */
  public void setSecretTtl(long seconds) {
    secretTtlSeconds = seconds;
  }

  /** Ends every secret issued so far (the storage then answers 403 "Request has expired"). */
  public void expireSecrets() {
    long now = System.currentTimeMillis() / 1000;
    for (Credential credential : credentials.values()) {
      if (credential != presigner) {
        credential.expiredTime = Math.min(credential.expiredTime, now - 1);
      }
    }
  }

  /** The secret of secretId, or null. */
  public Credential credential(String secretId) {
    return secretId == null ? null : credentials.get(secretId);
  }

  /** The audit refuses these bytes, giving labels as its reasons. */
  public void refuseImage(byte[] image, String... labels) throws Exception {
    refusedImages.put(md5(image), List.of(labels));
  }

  /** The url registered for an asset, or null. */
  public String asset(String appId, String uuid) {
    return assets.get(appId + "/" + uuid);
  }

  /** Voice settings: the voice app id, the voice host (its url), the audits and the level interval. */
  public void setGme(String appId, String host, int isSpam, int isSpamVoice, int voiceInterval) {
    gmeAppId = appId;
    gmeHost = host;
    gmeIsSpam = isSpam;
    gmeIsSpamVoice = isSpamVoice;
    gmeVoiceInterval = voiceInterval;
  }

  /** Where the number of a voice room's members comes from. */
  public void setRoomUsers(Function<String, Integer> roomUsers) {
    this.roomUsers = roomUsers;
  }

  /** Texts containing word fail the text check. */
  public void banWord(String word) {
    bannedWords.add(word);
  }

  /**
   * An Authorization for one request to the storage, as an app's own server signs it: the method,
   * the object key and the headers (with their values) to sign besides host.
   */
  public String presign(String method, String key, Map<String, String> headers) throws Exception {
    Map<String, String> signed = new LinkedHashMap<>(headers);
    signed.put("host", "127.0.0.1");
    long now = System.currentTimeMillis() / 1000;
    return CosStorage.authorization(presigner.secretId, presigner.secretKey, now - 60, now + 3600,
        method, "/" + key, signed, new LinkedHashMap<>());
  }

  @Override
  protected void handle(HttpExchange exchange) throws Exception {
    String path = exchange.getRequestURI().getPath();
    String type = exchange.getRequestHeaders().getFirst("Content-Type");
    byte[] body = body(exchange);
    Map<String, String> form = new LinkedHashMap<>();
    List<byte[]> files = new ArrayList<>();
    if (type != null && type.startsWith("multipart/form-data")) {
      parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), form, files);
    } else {
      form.putAll(params(new String(body, StandardCharsets.UTF_8)));
    }
    String appId = decode(form.get("appId"));
    String appKey = appId == null ? null : appKeys.get(appId);
    if (appKey == null) {
      respondJson(exchange, 200, reply(ERROR_UNKNOWN_APP, "unknown app: " + appId, null));
      return;
    }
    if (!ActivityBackend.sign(form, appKey).equals(form.get("sign"))) {
      respondJson(exchange, 200, reply(ERROR_SIGN, "sign error", null));
      return;
    }
    String businessType = form.getOrDefault("businessType", "");
    String uid = decode(form.getOrDefault("uid", ""));
    long now = System.currentTimeMillis() / 1000;
    switch (path) {
      case "/api/tencent/tmpSecret":
      case "/api/aws/tmpSecret": {
        if (businessType.isEmpty()) {
          respondJson(exchange, 200, reply(ERROR_PARAMS, "no businessType", null));
          return;
        }
        Rule rule = rule(businessType);
        Credential credential = new Credential("tmp-" + token(12), token(32), token(24), now - 30,
            now + secretTtlSeconds, businessType);
        credentials.put(credential.secretId, credential);
        JSONObject config = storageJson(new JSONObject())
            .put("tmpSecretId", credential.secretId)
            .put("tmpSecretKey", credential.secretKey)
            .put("sessionToken", credential.token)
            .put("startTime", credential.startTime)
            .put("expiredTime", credential.expiredTime)
            .put("currentTime", now)
            .put("overwriteSameFile", 1);
        if (rule.encrypt == 1) {
          config.put("encryptKey", encryptKey(uid, businessType));
        }
        respondJson(exchange, 200, reply(0, "ok", config));
        return;
      }
      case "/api/app/rule": {
        Rule rule = rule(businessType);
        JSONObject config = new JSONObject()
            .put("cdnHost", storage.hostPort())
            .put("uploadHost", storage.hostPort())
            .put("bucket", storage.bucket())
            .put("region", CosStorage.REGION)
            .put("isSpam", rule.isSpam)
            .put("isUpload", rule.isUpload)
            .put("cutRule", rule.cutRule)
            .put("defaultPicture", rule.defaultPicture)
            .put("spamPicture", rule.spamPicture);
        respondJson(exchange, 200, reply(0, "ok", config));
        return;
      }
      case "/api/rule/encryptRule":
        respondJson(exchange, 200, reply(0, "ok",
            new JSONObject().put("encryptKey", encryptKey(uid, businessType))));
        return;
      case "/api/cos/pathRule": {
        Rule rule = rule(businessType);
        JSONObject config = new JSONObject()
            .put("host", storage.hostPort())
            .put("cdnHost", storage.hostPort())
            .put("path", rule.path)
            .put("bucket", storage.bucket())
            .put("region", CosStorage.REGION)
            .put("cutRule", rule.cutRule)
            .put("defaultPicture", rule.defaultPicture)
            .put("spamPicture", rule.spamPicture)
            .put("isSpam", rule.isSpam)
            .put("cloudType", rule.cloudType)
            .put("bucketAcl", rule.bucketAcl)
            .put("isMustUpload", rule.isMustUpload)
            .put("enableLog", rule.enableLog)
            .put("gravity", rule.gravity)
            .put("dx", rule.dx)
            .put("dy", rule.dy)
            .put("dissolve", rule.dissolve)
            .put("blogo", rule.blogo);
        respondJson(exchange, 200, reply(0, "ok", config));
        return;
      }
      case "/api/app/pathRule":
        respondJson(exchange, 200, reply(0, "ok", new JSONObject().put("logPath", "{}")));
        return;
      case "/api/asset/put":
      case "/api/asset/putAndCheck":
        if (form.getOrDefault("uuid", "").isEmpty() || form.getOrDefault("url", "").isEmpty()) {
          respondJson(exchange, 200, reply(ERROR_PARAMS, "no uuid or url", null));
          return;
        }
        assets.put(appId + "/" + form.get("uuid"), form.get("url"));
        respondJson(exchange, 200, reply(0, "ok", new JSONObject().put("uuid", form.get("uuid"))));
        return;
      case "/api/asset/get": {
        String url = asset(appId, form.getOrDefault("uuid", ""));
        respondJson(exchange, 200, url == null ? reply(ERROR_NO_ASSET, "no asset " + form.get("uuid"), null)
            : reply(0, "ok", new JSONObject().put("url", url)));
        return;
      }
      case "/api/asset/getBatch": {
        JSONArray list = new JSONArray();
        for (String uuid : form.getOrDefault("uuids", "").split(",")) {
          String url = asset(appId, uuid);
          if (url != null) {
            list.put(new JSONObject().put("uuid", uuid).put("url", url));
          }
        }
        respondJson(exchange, 200, reply(0, "ok", list));
        return;
      }
      case "/api/tencent/license":
        respondJson(exchange, 200, reply(ERROR_NO_LICENSE, "no license for this app", null));
        return;
      case "/api/gme/config": {
        long expired = now + secretTtlSeconds;
        String authBuffer = Base64.getEncoder().encodeToString((expired + "|"
            + gmeSign(form.getOrDefault("roomId", ""), form.getOrDefault("userId", ""), expired))
            .getBytes(StandardCharsets.UTF_8));
        respondJson(exchange, 200, reply(0, "ok", new JSONObject()
            .put("secretId", gmeAppId).put("authBuffer", authBuffer).put("expiredTime", expired)
            .put("currentTime", now).put("isSpam", gmeIsSpam).put("isSpamVoice", gmeIsSpamVoice)
            .put("voice", gmeVoiceInterval)
            .put("host", gmeHost.isEmpty() ? "" : gmeHost + "/files/v2/" + gmeAppId + "/gme-v2-sh")));
        return;
      }
      case "/api/gme/roomInfo":
        respondJson(exchange, 200, reply(0, "ok", new JSONObject()
            .put("userNumber", roomUsers.apply(form.getOrDefault("roomId", "")))));
        return;
      case "/api/gme/checkText": {
        String content = form.getOrDefault("content", "");
        respondJson(exchange, 200, reply(0, "ok", new JSONObject()
            .put("result", masked(content).equals(content) ? 0 : 1).put("content", masked(content))));
        return;
      }
      case "/api/gme/checkVoiceUrl": {
        String speech;
        try (InputStream in = new URL(form.getOrDefault("voiceUrl", "")).openStream()) {
          speech = OneVoiceSDK.speech(in.readAllBytes());
        } catch (IOException e) {
          speech = null;
        }
        respondJson(exchange, 200, speech == null
            ? reply(ERROR_PARAMS, "no voice file at " + form.get("voiceUrl"), null)
            : reply(0, "ok", new JSONObject().put("result", 0).put("content", masked(speech))));
        return;
      }
      case "/image/online/check":
        for (String image : form.getOrDefault("image", "").split(",")) {
          if (!image.isEmpty()) {
            files.add(Base64.getDecoder().decode(image));
          }
        }
        // fall through
      case "/image/online/multipart/check": {
        JSONArray verdicts = new JSONArray();
        for (byte[] image : files) {
          List<String> labels = refusedImages.get(md5(image));
          JSONArray labelList = new JSONArray();
          if (labels != null) {
            for (String label : labels) {
              labelList.put(new JSONObject().put("label", label));
            }
          }
          verdicts.put(new JSONObject().put("checkResult", labels == null ? 0 : 1).put("labels", labelList));
        }
        respondJson(exchange, 200, reply(0, "ok", verdicts));
        return;
      }
      default:
        respondJson(exchange, 404, reply(404, "no such api " + path, null));
    }
  }

  private JSONObject storageJson(JSONObject config) throws Exception {
    return config.put("bucket", storage.bucket())
        .put("region", CosStorage.REGION)
        .put("uploadHost", storage.hostPort())
        .put("cdnHost", storage.hostPort())
        .put("host", storage.hostPort())
        .put("fullUploadHost", storage.hostPort())
        .put("fullCdnHost", storage.hostPort())
        .put("thumbnailRule", "");
  }

  /** text with each banned word in it replaced by as many "*". */
  private String masked(String text) {
    for (String word : bannedWords) {
      text = text.replace(word, "*".repeat(word.length()));
    }
    return text;
  }

  private String encryptKey(String uid, String businessType) {
    return encryptKeys.computeIfAbsent(uid + "/" + businessType, k -> token(16));
  }

  private String gmeSign(String roomId, String userId, long expired) throws Exception {
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(gmeKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
    byte[] sign = mac.doFinal((gmeAppId + "|" + roomId + "|" + userId + "|" + expired)
        .getBytes(StandardCharsets.UTF_8));
    return Base64.getEncoder().encodeToString(sign);
  }

  private String token(int length) {
    String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    StringBuilder token = new StringBuilder();
    for (int i = 0; i < length; i++) {
      token.append(alphabet.charAt(random.nextInt(alphabet.length())));
    }
    return token.toString();
  }

  /** The COS SDK URL-encodes some values (uid, appId) before they are form-encoded. */
  private static String decode(String value) {
    return value == null ? null : URLDecoder.decode(value, StandardCharsets.UTF_8);
  }

  static String md5(byte[] data) throws Exception {
    StringBuilder hex = new StringBuilder();
    for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }

  private static String reply(int code, String message, Object result) throws Exception {
    JSONObject reply = new JSONObject().put("code", code).put("message", message);
    if (result != null) {
      reply.put("result", result);
    }
    return reply.toString();
  }

  /** Text parts go into form, file parts (with a filename) into files. */
  private static void parseMultipart(byte[] body, String boundary, Map<String, String> form,
      List<byte[]> files) {
    String text = new String(body, StandardCharsets.ISO_8859_1);
    for (String part : text.split("--" + boundary)) {
      int split = part.indexOf("\r\n\r\n");
      if (split < 0) {
        continue;
      }
      String headers = part.substring(0, split);
      String content = part.substring(split + 4);
      if (content.endsWith("\r\n")) {
        content = content.substring(0, content.length() - 2);
      }
      int nameAt = headers.indexOf("name=\"");
      if (nameAt < 0) {
        continue;
      }
      String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
      byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
      if (headers.contains("filename=")) {
        files.add(bytes);
      } else {
        form.put(name, new String(bytes, StandardCharsets.UTF_8));
      }
    }
  }
}
