// Stand-in for the S3 transfer utility of the AWS SDK for Android (relocated and obfuscated to
// com.wellevia.sss.k.q): puts a file or bytes to https://<endpoint>/<key> in one PUT over OkHttp,
// signed with AWS Signature Version 4 from temporary credentials (x-amz-security-token), and
// reports progress, the COMPLETED state or the error to the transfer's listener.
package com.wellevia.sss.k;

import com.wellevia.sss.i.e;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class q {
  private static final AtomicInteger ids = new AtomicInteger();
  private static final OkHttpClient client = new OkHttpClient();

  private final String endpoint;
  private final String region;
  private final String accessKeyId;
  private final String secretKey;
  private final String sessionToken;

  /** endpoint: the host (with port) that objects go to. */
  public q(String endpoint, String region, String accessKeyId, String secretKey,
      String sessionToken) {
    this.endpoint = endpoint;
    this.region = region == null || region.isEmpty() ? "us-east-1" : region;
    this.accessKeyId = accessKeyId;
    this.secretKey = secretKey;
    this.sessionToken = sessionToken;
  }

  /** Uploads file. */
  public TransferObserver a(String bucket, String key, e metadata, File file) {
    TransferObserver observer = new TransferObserver(ids.incrementAndGet());
    try {
      put(key, metadata, Files.readAllBytes(file.toPath()), observer);
    } catch (IOException ex) {
      observer.error(ex);
    }
    return observer;
  }

  /** Uploads bytes. */
  public void a(String bucket, String key, e metadata, byte[] bytes, h listener) {
    TransferObserver observer = new TransferObserver(ids.incrementAndGet());
    observer.a(listener);
    put(key, metadata, bytes, observer);
  }

  private void put(String key, e metadata, byte[] bytes, TransferObserver observer) {
    try {
      String path = "/" + key;
      SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      String amzDate = format.format(new Date());
      String date = amzDate.substring(0, 8);
      String payloadHash = hex(MessageDigest.getInstance("SHA-256").digest(bytes));
      Map<String, String> headers = new TreeMap<>();
      headers.put("host", endpoint);
      headers.put("x-amz-content-sha256", payloadHash);
      headers.put("x-amz-date", amzDate);
      if (sessionToken != null && !sessionToken.isEmpty()) {
        headers.put("x-amz-security-token", sessionToken);
      }
      for (Map.Entry<String, String> meta : metadata.getUserMetadata().entrySet()) {
        headers.put("x-amz-meta-" + meta.getKey(), meta.getValue());
      }
      StringBuilder canonicalHeaders = new StringBuilder();
      StringBuilder signedHeaders = new StringBuilder();
      for (Map.Entry<String, String> header : headers.entrySet()) {
        canonicalHeaders.append(header.getKey()).append(':').append(header.getValue().trim())
            .append('\n');
        signedHeaders.append(signedHeaders.length() == 0 ? "" : ";").append(header.getKey());
      }
      String canonicalRequest = "PUT\n" + path + "\n\n" + canonicalHeaders + "\n" + signedHeaders
          + "\n" + payloadHash;
      String scope = date + "/" + region + "/s3/aws4_request";
      String stringToSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n"
          + hex(MessageDigest.getInstance("SHA-256")
              .digest(canonicalRequest.getBytes(StandardCharsets.UTF_8)));
      byte[] signingKey = hmac(hmac(hmac(hmac(("AWS4" + secretKey).getBytes(StandardCharsets.UTF_8),
          date), region), "s3"), "aws4_request");
      String signature = hex(hmac(signingKey, stringToSign));
      Request.Builder request = new Request.Builder().url("https://" + endpoint + path)
          .put(RequestBody.create(bytes, MediaType.parse("application/octet-stream")));
      for (Map.Entry<String, String> header : headers.entrySet()) {
        request.header(header.getKey(), header.getValue());
      }
      request.header("Authorization", "AWS4-HMAC-SHA256 Credential=" + accessKeyId + "/" + scope
          + ", SignedHeaders=" + signedHeaders + ", Signature=" + signature);
      observer.state(l.IN_PROGRESS);
      client.newCall(request.build()).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException ex) {
          observer.error(ex);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          try (Response r = response) {
            if (r.isSuccessful()) {
              // Progress arrives only once here, as all bytes at completion, unlike the AWS SDK,
              // which reports it as the bytes go out.
              observer.progress(bytes.length, bytes.length);
              observer.state(l.COMPLETED);
            } else {
              observer.error(new IOException("S3 answered " + r.code() + ": "
                  + (r.body() == null ? "" : r.body().string())));
            }
          }
        }
      });
    } catch (Exception ex) {
      observer.error(ex);
    }
  }

  private static byte[] hmac(byte[] key, String data) throws Exception {
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(key, "HmacSHA256"));
    return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
  }

  private static String hex(byte[] bytes) {
    StringBuilder hex = new StringBuilder();
    for (byte b : bytes) {
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }
}
