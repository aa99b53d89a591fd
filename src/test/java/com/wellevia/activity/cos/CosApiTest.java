/*
 * Exercises the CosAPI calls that the bridge upload tests do not reach, against the StandIns
 * servers: downloads by uuid (one at a time and in a batch), the image file cache, encryption
 * before a presigned upload, album picking followed by upload, and upload paths and list uploads.
 * Every test starts from setUp, which logs a new cellphone account into a new ReactHost and loads
 * the login user info, so CosAPI has the uid and app id it fills into storage paths. Files reach
 * storage through the WebActivityModule uploadImage bridge call. They are read back through CosAPI
 * callbacks, whose results land in one-element arrays or probes that the test polls until they are
 * filled or 15 seconds pass.
 */
package com.wellevia.activity.cos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.widget.GridView;

import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.facebook.react.bridge.ReadableMap;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.CosBatchDownloadBean;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadImageResult;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithDataCallback;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.media.DeviceMedia;
import com.wellevia.activity.media.ui.ImageSelectorActivity;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.activity.models.GameUserInfoHolder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The other CosAPI calls: downloads by uuid and in batch, the image cache, encryption, paths, lists. */
@RunWith(RobolectricTestRunner.class)
public class CosApiTest {
  /**
   * The path is relative to the working directory; the file is both the upload source and the
   * expected bytes of every download.
   */
  private static final String PHOTO = "example/files/photo.png";
  /**
   * Shared by all tests of the class so each setUp registers a new number, e.g. the first setUp
   * gives 13700000001 and the second 13700000002.
   */
  private static int accounts;
  private ReactHost host;
  private Context context;
  private CosAPI cos;
  private String uid;

  @BeforeClass
  public static void servers() throws Exception {
    // Starts the StandIns servers once for the class; tests then change backend rules and accounts
    // in place.
    StandIns.start();
  }

  @Before
  public void setUp() throws Exception {
    host = new ReactHost();
    context = host.activity;
    cos = ActivitySDK.getInstance().cosAPI();
    // %04d pads the counter to four digits, so the number stays eleven digits long for up to 9999
    // tests.
    String phone = "1370000" + String.format("%04d", ++accounts);
    StandIns.passport.addAccount(phone, "pw-" + phone);
    // Login must resolve before setUpLoginUserInfo; the user info it stores supplies uid here and
    // appId in the encryption test.
    assertTrue(host.call("NativeOneSDK", "callSDKLoginByCellphone", phone, "pw-" + phone).resolved);
    host.call("WebActivityModule", "setUpLoginUserInfo", "s1");
    uid = GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid();
  }

  /**
   * Uploads PHOTO under businessType with the given file name and returns the url the promise
   * resolved with; a rejected promise fails the test with the outcome's text.
   */
  private String uploadPhoto(String businessType, String name) throws Exception {
    ReactHost.Outcome outcome = host.call("WebActivityModule", "uploadImage",
        new JSONObject().put("path", PHOTO).put("businessType", businessType).put("filename", name));
    assertTrue(outcome.toString(), outcome.resolved);
    return ((ReadableMap) outcome.value).getString("url");
  }

  /**
   * Polls a one-element array that a callback fills, calling ReactHost.idle(20) between checks so
   * the callback can run; after 15 seconds it returns whatever is there, which is null if nothing
   * came.
   */
  private static <T> T await(T[] slot) {
    long end = System.currentTimeMillis() + 15000;
    while (slot[0] == null && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    return slot[0];
  }

  @Test
  public void imagesDownloadByUuidAloneAndInBatch() throws Exception {
    // The file names given here are the uuids that the downloads below ask for.
    uploadPhoto("album", "one.png");
    uploadPhoto("album", "two.png");
    byte[] photo = Files.readAllBytes(Paths.get(PHOTO));

    UploadProbe.Download single = new UploadProbe.Download();
    CosDownloadBean bean = new CosDownloadBean.Builder().setUuid("one.png").build();
    cos.downloadImage(context, bean, single);
    assertArrayEquals(photo, single.await().bytes);

    // Synchronized so the adds from the callbacks and the size checks in the polling loop below go
    // through one lock.
    List<String> outcomes = Collections.synchronizedList(new ArrayList<>());
    CosBatchDownloadBean batch = new CosBatchDownloadBean();
    // never.png was never uploaded, so one of the three answers has to be a failure.
    batch.uuids.addAll(Arrays.asList("one.png", "two.png", "never.png"));
    cos.downloadBatchImageByUuid(context, batch, new UploadProbe.Download() {
      @Override
      public void onSuccess(String uuid, String path, byte[] bytes) {
        outcomes.add(uuid + (Arrays.equals(photo, bytes) ? " same" : " differs"));
      }

      @Override
      public void onFail(String uuid, int code, String msg) {
        outcomes.add(uuid + " " + code);
      }
    });
    // Waits for all three answers, success or failure; the batch reports each uuid through its own
    // callback, so the single-slot await does not fit.
    long end = System.currentTimeMillis() + 15000;
    while (outcomes.size() < 3 && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    // Sorting makes the check independent of arrival order; the missing uuid is expected to fail
    // with -502, and the other two must match the photo's bytes.
    Collections.sort(outcomes);
    assertEquals(Arrays.asList("never.png -502", "one.png same", "two.png same"), outcomes);
  }

  @Test
  public void cachedImageFilesStayUntilClearCache() throws Exception {
    // Each download keeps its file in a cos_image folder; the second download must not remove the
    // first, and only clearCache deletes both.
    File first = cachedDownload(uploadPhoto("album", "cached-1.png"));
    assertTrue(first.getPath(), first.getParentFile().getName().equals("cos_image"));
    assertArrayEquals(Files.readAllBytes(Paths.get(PHOTO)), Files.readAllBytes(first.toPath()));
    File second = cachedDownload(uploadPhoto("album", "cached-2.png"));
    assertTrue(first.exists());

    cos.clearCache();
    assertFalse(first.exists());
    assertFalse(second.exists());
  }

  /**
   * Sets needFilePath so the callback's path names the cached file; if the download fails, path
   * stays null and new File throws a NullPointerException.
   */
  private File cachedDownload(String url) {
    CosDownloadBean bean = new CosDownloadBean.Builder().setUrl(url).build();
    bean.needFilePath = true;
    UploadProbe.Download download = new UploadProbe.Download();
    cos.downloadImage(context, bean, download);
    return new File(download.await().path);
  }

  @Test
  public void contentEncryptedForItsBusinessUploadsSignedAndDownloadsDecrypted() throws Exception {
    // Marks the business type as encrypted and places its objects under app id, uid and business
    // type.
    StandIns.cos.rule("secret").encrypt = 1;
    StandIns.cos.rule("secret").path = "/{appId}/{uid}/{businessType}";
    byte[] data = "a letter for the guild".getBytes();
    // Success stores three values (md5, length, bytes) and failure stores two, so the length check
    // below tells which callback ran.
    Object[][] encoded = new Object[1][];
    cos.getContentWithData(context, data, "secret", true, new ICosGetEncryptContentWithDataCallback() {
      @Override
      public void onSuccess(String md5, long length, byte[] bytes) {
        encoded[0] = new Object[] {md5, length, bytes};
      }

      @Override
      public void onFail(int code, String msg) {
        encoded[0] = new Object[] {code, msg};
      }
    });
    Object[] content = await(encoded);
    assertEquals(3, content.length);
    byte[] encrypted = (byte[]) content[2];
    // The returned bytes must differ from the input, showing they were encrypted.
    assertFalse(Arrays.equals(data, encrypted));

    CosUploadSignatureBean bean = new CosUploadSignatureBean();
    bean.businessType = "secret";
    bean.customFileName = "letter.bin";
    bean.data = encrypted;
    // The MD5 and length come from getContentWithData, so they describe the encrypted bytes that
    // are uploaded.
    bean.contentMD5 = (String) content[0];
    bean.contentLength = (Long) content[1];
    String appId = GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getAppId();
    // Follows the rule's path without its leading slash, plus the custom file name; e.g. app id A
    // and uid U give A/U/secret/letter.bin.
    String key = appId + "/" + uid + "/secret/letter.bin";
    // The presigned PUT covers this key and carries the content-md5 header value sent with the
    // upload.
    String signature = StandIns.cos.presign("put", key, Collections.singletonMap("content-md5", bean.contentMD5));
    String[] url = new String[1];
    cos.uploadSignatureImage(context, signature, bean, new ICosUploadCallback() {
      @Override
      public void onSuccess(String uuid, String accessUrl) {
        url[0] = accessUrl;
      }

      @Override
      public void onFail(String uuid, int code, String msg) {
        url[0] = "failed " + code + " " + msg;
      }
    });
    // On failure the slot holds a "failed" message, which does not end with the key, so the
    // assertion fails and shows it.
    assertTrue(await(url), url[0].endsWith(key));
    // Storage holds the ciphertext while a plain downloadFile returns the original text, so
    // decryption happens on the way down.
    assertArrayEquals(encrypted, StandIns.cosStorage.object(key).data);
    assertArrayEquals(data, UploadProbe.download(url[0]).bytes);
  }

  @Test
  public void picturesPickedFromTheAlbumAreUploaded() throws Exception {
    // Grants read access to images, videos and external storage before the picker queries the
    // media store.
    shadowOf(host.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
    // A fresh media store with two JPEGs in DCIM/Camera is all the picker's grid can show.
    DeviceMedia media = DeviceMedia.install();
    File camera = new File(context.getCacheDir(), "DCIM/Camera");
    List<String> pictures = Arrays.asList(media.addImage(camera, "a.jpg", 64, 48),
        media.addImage(camera, "b.jpg", 32, 24));
    String[][] urls = new String[1][];
    cos.chooseImageUpload(host.activity, new ICosSelectImgUploadParamCallback() {
      @Override
      public void onSuccess(String[] uploaded, String[] jsons) {
        urls[0] = uploaded;
      }

      @Override
      public void onFail(int code, String msg) {
        urls[0] = new String[] {"failed " + code + " " + msg};
      }
    });
    // Lets chooseImageUpload start the selector before its intent is read from the shadow.
    ReactHost.idle(100);
    ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class,
        shadowOf(host.activity).getNextStartedActivity()).setup().get();
    GridView grid = selector.findViewById(ResourceUtils.getViewId(selector, "wp_img_selector_grid"));
    // Polls until the grid has loaded both pictures or 5 seconds pass.
    long end = System.currentTimeMillis() + 5000;
    while (grid.getAdapter().getCount() < 2 && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    grid.getAdapter().getView(0, null, grid).performClick();
    grid.getAdapter().getView(1, null, grid).performClick();
    selector.findViewById(ResourceUtils.getViewId(selector, "wp_img_selector_next")).performClick();

    // await returns the uploaded urls, or a one-element failure array that fails this count.
    assertEquals(2, await(urls).length);
    List<String> downloaded = new ArrayList<>();
    for (String url : urls[0]) {
      // ISO-8859-1 maps each byte to exactly one char, so the strings keep every byte and contains
      // can compare them whatever order the urls come in.
      downloaded.add(new String(UploadProbe.download(url).bytes, StandardCharsets.ISO_8859_1));
    }
    for (String picture : pictures) {
      assertTrue(downloaded.contains(new String(Files.readAllBytes(Paths.get(picture)), StandardCharsets.ISO_8859_1)));
    }
  }

  @Test
  public void theUploadPathAndAnImageListFollowTheRules() throws Exception {
    // The {roleId} placeholder in this rule's path is expected to come out as the logged-in uid.
    StandIns.cos.rule("list").path = "/lists/{roleId}/{businessType}";
    String[] path = new String[1];
    cos.getCosUploadUrl(context, "list", new ICosGetUploadUrlCallback() {
      @Override
      public void onSuccess(String url) {
        path[0] = url;
      }

      @Override
      public void onFail(int code, String msg) {
        path[0] = "failed " + code;
      }
    });
    // getCosUploadUrl answers the resolved path only, without a host.
    assertEquals("/lists/" + uid + "/list", await(path));

    List<CosUploadBean> beans = new ArrayList<>();
    beans.add(new CosUploadBean.Builder().setBusinessType("list").setFilePath(PHOTO).setCustomFileName("a.png").build());
    // none.png does not exist, so this entry must fail while the first still uploads.
    beans.add(new CosUploadBean.Builder().setBusinessType("list").setFilePath("example/files/none.png").setCustomFileName("b.png").build());
    List<?>[] results = new List<?>[1];
    // The callback receives one result per bean; results[0] stays null until it runs.
    cos.uploadImageList(context, beans, list -> results[0] = list);
    List<?> list = await(results);
    assertEquals(2, list.size());
    int ok = 0;
    for (Object item : list) {
      CosUploadImageResult result = (CosUploadImageResult) item;
      // Code 0 marks a success; the failed entry is expected to carry 7009, the same code
      // UploadTest expects the bridges to reject a missing file with.
      if (result.getCode() == 0) {
        ok++;
        assertTrue(result.getUrl(), result.getUrl().endsWith("/lists/" + uid + "/list/a.png"));
      } else {
        assertEquals(7009, result.getCode());
      }
    }
    assertEquals(1, ok);
  }
}
