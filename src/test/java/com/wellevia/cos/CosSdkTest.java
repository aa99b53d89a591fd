/*
 * Checks CosManager's upload and download rules against the servers started by StandIns: presigned
 * uploads, signed reads from a private bucket, secret renewal and image audit. setUp gives
 * CosManager an app config with app id 1300 and the shipped app key, and points both its domain
 * and its check domain at the StandIns.cos URL. param() builds upload requests whose object key is
 * 1300/uid/folder/name, and the tests read that key back from StandIns.cosStorage. Every call
 * reports through an Outcome, whose await() idles until a success or a failure arrives.
 */
package com.wellevia.cos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.FileCommonInfo;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.util.CommonUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;

/** The COS SDK's rules under the uploads, through CosManager against the stand-in backend and storage. */
@RunWith(RobolectricTestRunner.class)
public class CosSdkTest {
  /**
   * Used both in the app config and as the first segment of every object key and path, as in
   * 1300/u2/signed/s.txt.
   */
  private static final String APP_ID = "1300";
  private Context context;
  private String appKey;

  /**
   * Holds one call's outcome. The fields are volatile because the callback may set them on another
   * thread while the test thread polls.
   */
  static class Outcome<T> extends CosTaskCallBack<T> {
    volatile T value;
    /**
     * Null until onFail runs; an Integer, so that no failure can be told apart from a code of 0.
     */
    volatile Integer code;
    volatile String message;

    @Override
    public void onSuccess(T result) {
      value = result;
    }

    @Override
    public void onFail(int code, String msg) {
      this.code = code;
      message = msg;
    }

    /**
     * Idles up to 15 seconds until either field is set, and returns this so a check can read a
     * field in one expression. A success with a null result leaves value null, so await then waits
     * out the full time.
     */
    Outcome<T> await() {
      long end = System.currentTimeMillis() + 15000;
      while (value == null && code == null && System.currentTimeMillis() < end) {
        ReactHost.idle(20);
      }
      return this;
    }
  }

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    appKey = StandIns.shipped.getProperty("activity.appKey");
    // initAppConfig must return true before any call is made; the last argument 1 is passed as
    // given.
    assertTrue(CosManager.getInstance().initAppConfig(context, new AppConfig(APP_ID, appKey, 1)));
    CosManager.getInstance().setDomain(StandIns.cos.url());
    CosManager.getInstance().setCheckDomain(StandIns.cos.url());
  }

  private UploadRequestParam.Builder param(String uid, String businessType, String name) {
    return new UploadRequestParam.Builder(uid, null).setBusinessFolder(businessType).setUniFileName(name)
        .setAbsolutePath("https://" + StandIns.cosStorage.hostPort() + "/" + APP_ID + "/" + uid + "/" + businessType)
        .setAppId(APP_ID).setAppKey(appKey).setToken("token-" + uid);
  }

  private static byte[] png(int color) {
    // A 6 by 4 bitmap of one ARGB color, compressed to PNG; two different colors give two
    // different images, so the audit can refuse one and pass the other.
    Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  @Test
  public void aSignatureFromTheAppServerMustMatchTheRequest() throws Exception {
    byte[] data = "signed content".getBytes();
    // The MD5 is sent as Base64 of the raw 16-byte digest, not as hex text; both the presign and
    // the upload info carry this same value.
    String md5 = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(data), Base64.NO_WRAP);
    // An explicit rule sends the upload to the storage server's bucket and host, with the region
    // given here.
    RuleConfig rule = new RuleConfig();
    rule.setBucket(StandIns.cosStorage.bucket());
    rule.setRegion("ap-standin");
    rule.setUploadHost(StandIns.cosStorage.hostPort());
    rule.setCndHost(StandIns.cosStorage.hostPort());
    FileCommonInfo info = new FileCommonInfo();
    info.setFileBase64(md5);
    info.setFileLength(data.length);

    // A valid signature, but for a different key, other.txt: the storage must refuse it with 403
    // SignatureDoesNotMatch and store nothing under s.txt.
    String forOther = StandIns.cos.presign("put", "1300/u2/signed/other.txt",
        Collections.singletonMap("content-md5", md5));
    Outcome<UploadResult> refused = new Outcome<>();
    CosManager.getInstance().uploadFile(context, param("u2", "signed", "s.txt").setTmpSecret(forOther)
        .setRuleConfig(rule).setFileCommonInfo(info).build(), data, refused);
    refused.await();
    assertEquals(Integer.valueOf(403), refused.code);
    assertTrue(refused.message, refused.message.contains("SignatureDoesNotMatch"));
    assertNull(StandIns.cosStorage.object("1300/u2/signed/s.txt"));

    // The same request signed for its own key, s.txt, is accepted, and the stored bytes must equal
    // the ones sent.
    String forThis = StandIns.cos.presign("put", "1300/u2/signed/s.txt",
        Collections.singletonMap("content-md5", md5));
    Outcome<UploadResult> accepted = new Outcome<>();
    CosManager.getInstance().uploadFile(context, param("u2", "signed", "s.txt").setTmpSecret(forThis)
        .setRuleConfig(rule).setFileCommonInfo(info).build(), data, accepted);
    accepted.await();
    assertNull(accepted.message, accepted.code);
    assertArrayEquals(data, StandIns.cosStorage.object("1300/u2/signed/s.txt").data);
  }

  @Test
  public void readsUnderARuleWithBucketAclOneMustBeSigned() throws Exception {
    // bucketAcl 1 on the private rule makes reads of its objects require a signature; the upload
    // below still succeeds without any extra setup.
    StandIns.cos.rule("private").bucketAcl = 1;
    Outcome<UploadResult> put = new Outcome<>();
    CosManager.getInstance().uploadFile(context, param("u5", "private", "p.txt").build(), "mine".getBytes(), put);
    assertNull(put.await().message, put.code);
    String url = "https://" + StandIns.cosStorage.hostPort() + "/1300/u5/private/p.txt";

    // the SDK signs the read with its own secret (COSuniqueID, CosDynamicInterceptor)
    Outcome<byte[]> signed = new Outcome<>();
    // Given the uid, the folder and bucketAcl 1, the SDK signs the read itself; the empty strings
    // are passed as given.
    CosManager.getInstance().downloadBytes(context, new DownloadRequestParam.Builder("", "").setUid("u5")
        .setBusinessFolder("private").setBucketAcl(1).build(), url, "", signed);
    assertArrayEquals("mine".getBytes(), signed.await().value);

    Outcome<byte[]> unsigned = new Outcome<>();
    // A request without bucketAcl is sent unsigned and refused with 403.
    CosManager.getInstance().downloadBytes(context, new DownloadRequestParam.Builder("", "").build(), url, "", unsigned);
    assertEquals(Integer.valueOf(403), unsigned.await().code);

    Outcome<byte[]> wronglySigned = new Outcome<>();
    // bucketAcl 1 with a signature made for other.txt is still refused with 403, so the signature
    // must match the object that is read.
    CosManager.getInstance().downloadBytes(context, new DownloadRequestParam.Builder("", "").setBucketAcl(1)
        .setSignResult(StandIns.cos.presign("get", "1300/u5/private/other.txt", Collections.emptyMap())).build(),
        url, "", wronglySigned);
    assertEquals(Integer.valueOf(403), wronglySigned.await().code);
  }

  @Test
  public void aReadUrlThatAlreadyCarriesItsSigningParameterIsDownloadedAsItIs() throws Exception {
    StandIns.cos.rule("private").bucketAcl = 1;
    Outcome<UploadResult> put = new Outcome<>();
    CosManager.getInstance().uploadFile(context, param("u6", "private", "q.txt").build(), "ours".getBytes(), put);
    assertNull(put.await().message, put.code);
    String url = "https://" + StandIns.cosStorage.hostPort() + "/1300/u6/private/q.txt";

    Outcome<byte[]> byId = new Outcome<>();
    // The URL already carries COSuniqueID, built from an empty string, the folder and the uid; the
    // download must still return the object's bytes.
    CosManager.getInstance().downloadBytes(context, new DownloadRequestParam.Builder("", "").setUid("u6")
        .setBusinessFolder("private").setBucketAcl(1).build(),
        url + "?COSuniqueID=" + CommonUtil.buildUniqueId("", "private", "u6"), "", byId);
    assertArrayEquals("ours".getBytes(), byId.await().value);

    String signature = StandIns.cos.presign("get", "1300/u6/private/q.txt", Collections.emptyMap());
    Outcome<byte[]> byAuth = new Outcome<>();
    // Here the signature travels in COSuniqueAuth as URL-safe Base64 without line breaks, so it
    // fits in a query string, and the read returns the same bytes.
    CosManager.getInstance().downloadBytes(context, new DownloadRequestParam.Builder("", "").setBucketAcl(1)
        .setSignResult(signature).build(),
        url + "?COSuniqueAuth=" + Base64.encodeToString(signature.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP), "", byAuth);
    assertArrayEquals("ours".getBytes(), byAuth.await().value);
  }

  @Test
  public void anExpiredSecretIsRenewedOnceAndTheUploadRepeated() throws Exception {
    Outcome<UploadResult> first = new Outcome<>();
    CosManager.getInstance().uploadFile(context, param("u3", "notes", "1.txt").build(), "one".getBytes(), first);
    assertNull(first.await().message, first.code);

    // With the secrets expired, this upload can succeed only if the SDK renews its secret and
    // repeats the put, which the stored 2.txt confirms.
    StandIns.cos.expireSecrets();
    Outcome<UploadResult> second = new Outcome<>();
    CosManager.getInstance().uploadFile(context, param("u3", "notes", "2.txt").build(), "two".getBytes(), second);
    assertNull(second.await().message, second.code);
    assertArrayEquals("two".getBytes(), StandIns.cosStorage.object("1300/u3/notes/2.txt").data);

    // the renewal gets a secret that is already over: refused too, and that is final
    StandIns.cos.expireSecrets();
    // Newly issued secrets now live 0 seconds; the finally block puts the normal lifetime back.
    StandIns.cos.setSecretTtl(0);
    try {
      Outcome<UploadResult> third = new Outcome<>();
      CosManager.getInstance().uploadFile(context, param("u3", "notes", "3.txt").build(), "three".getBytes(), third);
      // The final answer is the storage's 403 carrying the expiry text, and no object is stored
      // for 3.txt.
      assertEquals(Integer.valueOf(403), third.await().code);
      assertTrue(third.message, third.message.contains("Request has expired"));
      assertNull(StandIns.cosStorage.object("1300/u3/notes/3.txt"));
    } finally {
      // The 1800-second lifetime is restored even when an assertion fails, so later uploads get
      // working secrets.
      StandIns.cos.setSecretTtl(1800);
    }
  }

  @Test
  public void theAuditRefusesAnImageBeforeItIsPut() throws Exception {
    // isSpam 1 turns on the image audit for the audited rule, and refuseImage marks the red PNG
    // with two labels.
    StandIns.cos.rule("audited").isSpam = 1;
    byte[] refused = png(0xffff0000);
    StandIns.cos.refuseImage(refused, "violence", "ads");
    File file = new File(context.getCacheDir(), "refused.png");
    Files.write(file.toPath(), refused);

    Outcome<UploadResult> fromFile = new Outcome<>();
    CosManager.getInstance().uploadImage(context, param("u4", "audited", "r.png").build(), file.getPath(), fromFile);
    // The refusal comes back as code 7004 with the labels at the end of the message, each followed
    // by a semicolon, and the image is never put.
    assertEquals(Integer.valueOf(7004), fromFile.await().code);
    assertTrue(fromFile.message, fromFile.message.endsWith("violence;ads;"));
    assertNull(StandIns.cosStorage.object("1300/u4/audited/r.png"));

    Outcome<UploadResult> fromBytes = new Outcome<>();
    // A different, green image uploaded from bytes passes the audit and is stored.
    CosManager.getInstance().uploadImage(context, param("u4", "audited", "ok.png").build(), png(0xff00ff00), fromBytes);
    assertNull(fromBytes.await().message, fromBytes.code);
    assertNotNull(StandIns.cosStorage.object("1300/u4/audited/ok.png"));
  }
}
