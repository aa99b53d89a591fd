/*
 * Helpers that take and answer JSON. rule edits a business type's rule on the StandIns COS
 * backend. download fetches a storage object through CosAPI and reports its size, whether it has
 * the JPEG signature and whether it equals a local file. videoFrame registers a decoder frame for
 * a video path. Download is the callback they share: its await polls ReactHost.idle until a
 * success or failure arrives or 15 seconds pass, so callers read bytes or code right after it
 * returns.
 */
package com.wellevia.activity.cos;

import android.graphics.Bitmap;

import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import standin.CosBackend;

/**
 * The example's and the tests' side of uploads (StandIn actions): a business type's rule on the
 * backend, a download through CosAPI compared with a local file, and the first frame the
 * device's decoder gives for a video.
 */
public class UploadProbe {
  /** Outcome of a download through CosAPI. */
  public static class Download implements ICosDownloadCallback {
    /**
     * Volatile because the callback writes these fields and await reads them in its loop; bytes
     * stays null on failure and code stays null on success.
     */
    public volatile byte[] bytes;
    public volatile String path;
    public volatile Integer code;
    public volatile String message;

    /**
     * path is written before bytes, so once await sees bytes through the volatile read, the path
     * is visible too.
     */
    @Override
    public void onSuccess(String uuid, String path, byte[] bytes) {
      this.path = path;
      this.bytes = bytes;
    }

    @Override
    public void onFail(String uuid, int code, String msg) {
      this.code = code;
      message = msg;
    }

    /**
     * Returns this even on timeout, with both bytes and code still null.
     */
    public Download await() {
      long end = System.currentTimeMillis() + 15000;
      while (bytes == null && code == null && System.currentTimeMillis() < end) {
        ReactHost.idle(20);
      }
      return this;
    }
  }

  /** cos.rule {businessType, path?, isSpam?, encrypt?, bucketAcl?}: sets the backend's rule. */
  public static JSONObject rule(JSONObject args) throws Exception {
    CosBackend.Rule rule = StandIns.cos.rule(args.getString("businessType"));
    // Each opt call defaults to the rule's current value, so only keys that are present change it;
    // e.g. {businessType: x, encrypt: 1} leaves path, isSpam and bucketAcl as they were.
    rule.path = args.optString("path", rule.path);
    rule.isSpam = args.optInt("isSpam", rule.isSpam);
    rule.encrypt = args.optInt("encrypt", rule.encrypt);
    rule.bucketAcl = args.optInt("bucketAcl", rule.bucketAcl);
    return args;
  }

  /** A download of url's bytes through CosAPI.downloadFile. */
  public static Download download(String url) {
    // The empty signature selects the unsigned downloadFile branch below.
    return download(url, "");
  }

  /** A download of url's bytes through CosAPI.downloadSignatureFile when signature is not empty. */
  public static Download download(String url, String signature) {
    Download download = new Download();
    CosDownloadBean bean = new CosDownloadBean.Builder().setUrl(url).build();
    if (signature.isEmpty()) {
      ActivitySDK.getInstance().cosAPI().downloadFile(RuntimeEnvironment.getApplication(), bean, download);
    } else {
      ActivitySDK.getInstance().cosAPI().downloadSignatureFile(RuntimeEnvironment.getApplication(), "",
          signature, bean, download);
    }
    return download.await();
  }

  /**
   * cos.download {key, file?, signature?, signed?}: downloads the storage's object key through
   * CosAPI, signed with signature or, when signed, with the signature the app's server gives;
   * answers its size, whether it is a JPEG and whether it equals the local file.
   */
  public static JSONObject download(JSONObject args) throws Exception {
    String url = "https://" + StandIns.cosStorage.hostPort() + "/" + args.getString("key");
    // signed takes precedence over signature; with neither, optString gives the empty string and
    // the download is unsigned.
    Download download = download(url, args.optBoolean("signed")
        ? StandIns.cos.presign("get", args.getString("key"), Collections.emptyMap())
        : args.optString("signature"));
    JSONObject answer = new JSONObject().put("url", url);
    // A failed or timed-out download answers code and message instead of size; on timeout both are
    // null, and org.json's put with null adds neither key.
    if (download.bytes == null) {
      return answer.put("code", download.code).put("message", download.message);
    }
    byte[] bytes = download.bytes;
    // A JPEG starts with the bytes 0xFF 0xD8; the mask turns Java's signed byte into 0..255 before
    // the comparison.
    answer.put("size", bytes.length).put("jpeg", bytes.length > 2 && (bytes[0] & 0xff) == 0xff
        && (bytes[1] & 0xff) == 0xd8);
    if (args.has("file")) {
      answer.put("sameAsFile", Arrays.equals(bytes, Files.readAllBytes(Paths.get(args.getString("file")))));
    }
    return answer;
  }

  /** video.frame {path}: the picture the decoder gives as the first frame of the video at path. */
  public static JSONObject videoFrame(JSONObject args) throws Exception {
    // Registers a 64x36 solid-colour bitmap as the frame at time 0 for this path, which the shadow
    // MediaMetadataRetriever then returns.
    Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
    frame.eraseColor(0xff2a6f97);
    ShadowMediaMetadataRetriever.addFrame(args.getString("path"), 0, frame);
    return args;
  }
}
