// Stand-in for the upload task of Tencent's COS SDK under its obfuscated name
// (com.wellevia.cos.xml.d.b; its result is b.b_2): prepare() puts a file or bytes to
// <scheme>://<host>/<key> of the service's config in one PUT over OkHttp, signed with the service's
// credentials (COS "sha1" signature and session token) or with a signature given by the caller,
// and reports progress (a(c.b)) and the outcome (a(c.c), replayed to a listener that comes late).
// Headers: x-cos-meta-encode (encrypted objects), Content-MD5, x-cos-forbid-overwrite and the
// unsigned Pic-Operations (an image rule applied to the stored object).
package com.wellevia.cos.xml.d;

import com.wellevia.cos.xml.CosXmlServiceConfig;
import com.wellevia.cos.xml.CosXmlSimpleService;
import com.wellevia.cos.xml.exception.ClientException;
import com.wellevia.cos.xml.exception.CosServiceException;
import com.wellevia.cos.xml.listener.CosXmlResultListener;
import com.wellevia.cos.xml.model.CosXmlRequest;
import com.wellevia.cos.xml.model.CosXmlResult;
import com.wellevia.cos.xml.model.a_2;
import com.wellevia.cos.xml.transfer.CosXmlTask;
import com.wellevia.cos.xml.transfer.TaskState;
import com.wellevia.qcloud.a.a.h;
import com.wellevia.qcloud.cos.utils.UrlUtils;
import com.wellevia.qcloud.signature.RequestSigner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class b extends CosXmlTask {
  private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

  /**
   * divisionSize, sliceSize, forceSimpleUpload and simpleUpload are never read here, so every
   * upload goes as one PUT. The SDK's upload task instead sends a body larger than divisionSize as
   * a multipart upload in sliceSize parts, unless a simple upload is forced.
   */
  public long divisionSize;
  public long sliceSize;
  public boolean forceSimpleUpload;
  public boolean simpleUpload;

  private final byte[] bytes;
  private final a_2 request = new a_2();
  private String encryptHeaderValue;
  private String signResult;
  private String contentMd5;
  private String picRule;
  private String picFileId;
  private boolean overwriteSameFile = true;
  private volatile com.wellevia.cos.xml.c.b progress;
  private long sent;
  private long target;

  protected b(CosXmlSimpleService service, String bucket, String key, String srcPath,
      byte[] bytes) {
    this.cosXmlService = service;
    this.bucket = bucket;
    this.key = key;
    this.srcPath = srcPath;
    this.bytes = bytes;
  }

  /** Base64 of the object's "uid/objectType/businessType", sent as x-cos-meta-encode. */
  public void setEncryptHeaderValue(String value) {
    encryptHeaderValue = value;
  }

  /** An Authorization computed elsewhere; the request is then not signed here. */
  public void setSignResult(String authorization) {
    signResult = authorization;
  }

  /** Base64 of the MD5 of the body. */
  public void setContentMD5(String md5) {
    contentMd5 = md5;
  }

  /** An image-processing rule for the stored object, and the name its output is stored under. */
  public void setPicOperations(String rule, String fileId) {
    picRule = rule;
    picFileId = fileId;
  }

  public void setOverwriteSameFile(boolean overwrite) {
    overwriteSameFile = overwrite;
  }

  /** Progress listener; told at once of what was sent before it came. */
  public void a(com.wellevia.cos.xml.c.b listener) {
    long done;
    long total;
    synchronized (this) {
      progress = listener;
      done = sent;
      total = target;
    }
    if (done > 0) {
      listener.a(done, total);
    }
  }

  /** Result listener; an outcome that came before it is reported to it at once. */
  public synchronized void a(final com.wellevia.cos.xml.c.c listener) {
    setResultListener(new CosXmlResultListener() {
      @Override
      public void onSuccess(CosXmlRequest request, CosXmlResult result) {
        listener.onSuccess((a_2) request, (com.wellevia.cos.xml.model.b) result);
      }

      @Override
      public void onFail(CosXmlRequest request, ClientException clientException,
          CosServiceException serviceException) {
        listener.onFail((a_2) request, (com.wellevia.cos.xml.b.a) clientException,
            (com.wellevia.cos.xml.b.b) serviceException);
      }
    });
  }

  /** Starts the PUT. */
  public void prepare() {
    if (!executed.compareAndSet(false, true)) {
      return;
    }
    changeState(TaskState.IN_PROGRESS, null, null, false);
    try {
      Request put = buildRequest();
      CosXmlSimpleService.client().newCall(put).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          fail(new com.wellevia.cos.xml.b.a(com.wellevia.cos.xml.b.a.NETWORK,
              String.valueOf(e.getMessage()), e));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          try (Response r = response) {
            String body = r.body() == null ? "" : r.body().string();
            if (r.isSuccessful()) {
              changeState(TaskState.COMPLETED, null, new b_2(put.url().scheme() + "://"
                  + hostOf(put.url()) + put.url().encodedPath()), false);
            } else {
              fail(new com.wellevia.cos.xml.b.b(r.code(), tag(body, "Code"),
                  tag(body, "Message")));
            }
          }
          request.finished();
        }
      });
    } catch (com.wellevia.cos.xml.b.a e) {
      fail(e);
    } catch (com.wellevia.qcloud.a.b.b e) {
      fail(new com.wellevia.cos.xml.b.a(com.wellevia.cos.xml.b.a.NETWORK, e.getMessage(), e));
    }
  }

  private void fail(Exception e) {
    changeState(TaskState.FAILED, e, null, false);
    request.finished();
  }

  private Request buildRequest() throws com.wellevia.cos.xml.b.a, com.wellevia.qcloud.a.b.b {
    CosXmlServiceConfig config = cosXmlService.getConfig();
    HttpUrl url = HttpUrl.parse(config.getScheme() + "://" + config.getHost() + "/"
        + UrlUtils.encodePath(key.startsWith("/") ? key.substring(1) : key));
    if (url == null) {
      throw new com.wellevia.cos.xml.b.a(com.wellevia.cos.xml.b.a.NETWORK,
          "bad host " + config.getHost(), null);
    }
    Request.Builder builder = new Request.Builder().url(url).put(body())
        .header("host", url.host());
    if (encryptHeaderValue != null && !encryptHeaderValue.isEmpty()) {
      builder.header("x-cos-meta-encode", encryptHeaderValue);
    }
    if (contentMd5 != null && !contentMd5.isEmpty()) {
      builder.header("Content-MD5", contentMd5);
    }
    if (!overwriteSameFile) {
      builder.header("x-cos-forbid-overwrite", "true");
    }
    String picOperations = picOperations();
    boolean picUnsigned = config.isUnsigned("Pic-Operations");
    if (picOperations != null && !picUnsigned) {
      builder.header("Pic-Operations", picOperations);
    }
    if (signResult != null && !signResult.isEmpty()) {
      builder.header("Authorization", signResult);
    } else {
      h credentials = cosXmlService.getCredentialProvider().b();
      com.wellevia.qcloud.a.a.b signer = new com.wellevia.qcloud.a.a.b();
      String authorization = signer.a(builder.build(), credentials, new RequestSigner());
      builder.header("Authorization", authorization);
      if (credentials.getToken() != null && !credentials.getToken().isEmpty()) {
        builder.header(signer.a(), credentials.getToken());
      }
    }
    if (picOperations != null && picUnsigned) {
      builder.header("Pic-Operations", picOperations);
    }
    return builder.build();
  }

  /** The Pic-Operations header of the image rule, or null without one. */
  private String picOperations() throws com.wellevia.cos.xml.b.a {
    if (picRule == null || picRule.isEmpty()) {
      return null;
    }
    try {
      JSONObject rule = new JSONObject().put("fileid", picFileId).put("rule", picRule);
      return new JSONObject().put("is_pic_info", 1).put("rules", new JSONArray().put(rule)).toString();
    } catch (JSONException e) {
      throw new com.wellevia.cos.xml.b.a(com.wellevia.cos.xml.b.a.NETWORK, e.getMessage(), e);
    }
  }

  private RequestBody body() throws com.wellevia.cos.xml.b.a {
    if (bytes != null) {
      return new CountingBody(null, bytes);
    }
    File file = srcPath == null ? null : new File(srcPath);
    if (file == null || !file.canRead()) {
      throw new com.wellevia.cos.xml.b.a(com.wellevia.cos.xml.b.a.SOURCE_MISSING,
          "cannot read " + srcPath, null);
    }
    return new CountingBody(file, null);
  }

  private static String hostOf(HttpUrl url) {
    return url.port() == HttpUrl.defaultPort(url.scheme()) ? url.host()
        : url.host() + ":" + url.port();
  }

  private static String tag(String xml, String name) {
    Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
    return m.find() ? m.group(1) : xml;
  }

  @Override
  protected CosXmlRequest getRequest() {
    return request;
  }

  @Override
  protected CosXmlResult parseResponse(CosXmlResult response) {
    return response;
  }

  /** The body of the PUT, reporting each write to the progress listener. */
  private class CountingBody extends RequestBody {
    private final File file;
    private final byte[] data;

    CountingBody(File file, byte[] data) {
      this.file = file;
      this.data = data;
    }

    @Override
    public MediaType contentType() {
      return OCTET_STREAM;
    }

    @Override
    public long contentLength() {
      return file != null ? file.length() : data.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
      long total = contentLength();
      long written = 0;
      try (Source source = file != null ? Okio.source(file)
          : new Buffer().write(data)) {
        Buffer buffer = new Buffer();
        for (long n; (n = source.read(buffer, 8192)) != -1; ) {
          sink.write(buffer, n);
          written += n;
          com.wellevia.cos.xml.c.b listener;
          synchronized (b.this) {
            sent = written;
            target = total;
            listener = progress;
          }
          if (listener != null) {
            listener.a(written, total);
          }
        }
      }
    }
  }

  /** The result of an upload task. */
  public static class b_2 extends com.wellevia.cos.xml.model.b {
    public b_2(String accessUrl) {
      super(accessUrl);
    }
  }
}
