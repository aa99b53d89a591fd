/*
 * Logs a new cellphone account in for every test, then uploads images, videos and files through
 * the WebActivityModule and NativeActivity bridge calls. It checks each promise result against the
 * bytes read back from StandIns storage with UploadProbe.download. The failure cases check the
 * reject codes for a missing source file, a blank path and a rule path whose placeholder is left
 * unfilled.
 */
package com.wellevia.activity.cos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Uploads through both bridges (WebActivityModule, NativeActivity) to the stand-in backend and
 * storage, each read back through CosAPI.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
  private static final String PHOTO = "example/files/photo.png";
  private static final String CLIP = "example/files/clip.mp4";
  private static final String NOTES = "example/files/notes.txt";
  /**
   * Shared by the class so each setUp registers a different number; the prefix differs from the
   * one CosApiTest uses.
   */
  private static int accounts;
  private ReactHost host;

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Before
  public void setUp() throws Exception {
    host = new ReactHost();
    String phone = "1390000" + String.format("%04d", ++accounts);
    StandIns.passport.addAccount(phone, "pw-" + phone);
    assertTrue(host.call("NativeOneSDK", "callSDKLoginByCellphone", phone, "pw-" + phone).resolved);
    host.call("WebActivityModule", "setUpLoginUserInfo", "s1");
  }

  /**
   * Builds the argument object that every upload bridge call here takes.
   */
  private static JSONObject upload(String path, String businessType, String filename) throws Exception {
    return new JSONObject().put("path", path).put("businessType", businessType).put("filename", filename);
  }

  /**
   * A failed download fails here with its message shown, before the bytes are compared.
   */
  private static void assertDownloadsAs(String url, String file) throws Exception {
    UploadProbe.Download download = UploadProbe.download(url);
    assertNull(download.message, download.code);
    assertArrayEquals(Files.readAllBytes(Paths.get(file)), download.bytes);
  }

  @Test
  public void anImageUploadsThroughBothBridgesAndDownloadsTheSame() throws Exception {
    // The same call goes through both bridges; the file names include the module, so the two
    // uploads get distinct keys.
    for (String module : new String[] {"WebActivityModule", "NativeActivity"}) {
      ReactHost.Outcome outcome = host.call(module, "uploadImage", upload(PHOTO, "avatar", module + ".png"));
      assertTrue(outcome.toString(), outcome.resolved);
      ReadableMap result = (ReadableMap) outcome.value;
      assertTrue(result.getString("url"), result.getString("url").endsWith("/avatar/" + module + ".png"));
      // The photo's size comes back as string values inside a JSON text, not as numbers.
      assertEquals("{\"width\":\"40\",\"height\":\"30\"}", result.getString("attributes"));
      assertDownloadsAs(result.getString("url"), PHOTO);
    }
  }

  @Test
  public void twoImageUploadsAtOnceSettleEachItsOwnPromise() throws Exception {
    // begin starts both calls before either is awaited, so both are in flight together; each
    // promise must resolve with its own file name, not the other's.
    ReactHost.Outcome first = host.begin("WebActivityModule", "uploadImage", upload(PHOTO, "avatar", "first.png"));
    ReactHost.Outcome second = host.begin("WebActivityModule", "uploadImage", upload(PHOTO, "avatar", "second.png"));
    for (ReactHost.Outcome outcome : new ReactHost.Outcome[] {host.await(first), host.await(second)}) {
      assertTrue(outcome.toString(), outcome.resolved);
    }
    assertTrue(((ReadableMap) first.value).getString("url").endsWith("/avatar/first.png"));
    assertTrue(((ReadableMap) second.value).getString("url").endsWith("/avatar/second.png"));
  }

  @Test
  public void aVideoUploadsWithItsFirstFrameAsJpegCover() throws Exception {
    // Registers the first frame before uploading, so a cover image can be taken from the video.
    UploadProbe.videoFrame(new JSONObject().put("path", CLIP));
    for (String module : new String[] {"WebActivityModule", "NativeActivity"}) {
      ReactHost.Outcome outcome = host.call(module, "uploadVideo", upload(CLIP, "video", module + ".mp4"));
      assertTrue(outcome.toString(), outcome.resolved);
      ReadableMap result = (ReadableMap) outcome.value;
      assertEquals(module + ".mp4", result.getString("uuid"));
      assertDownloadsAs(result.getString("videoUrl"), CLIP);
      // The cover is stored next to the video under the video's name plus _1.jpg.
      assertTrue(result.getString("coverUrl"), result.getString("coverUrl").endsWith("/video/" + module + "_1.jpg"));
      byte[] cover = UploadProbe.download(result.getString("coverUrl")).bytes;
      // Reads the first two bytes little-endian, so 0xd8ff means byte 0 is 0xFF and byte 1 is
      // 0xD8, the JPEG start marker.
      assertEquals(0xd8ff, (cover[0] & 0xff) | (cover[1] & 0xff) << 8);
    }
    // After both uploads, the last event must be a progress report at 1.0.
    ReactHost.Event progress = host.events.get(host.events.size() - 1);
    assertEquals("onUploadVideoProgress", progress.name);
    assertEquals(1.0, ((ReadableMap) progress.data).getDouble("progress"), 0);
  }

  @Test
  public void aFileUploadsThroughNativeActivityAndABlankPathIsRefused() throws Exception {
    ReactHost.Outcome outcome = host.call("NativeActivity", "uploadFile", upload(NOTES, "docs", "notes.txt"));
    assertTrue(outcome.toString(), outcome.resolved);
    ReadableMap result = (ReadableMap) outcome.value;
    assertEquals("notes.txt", result.getString("uuid"));
    assertDownloadsAs(result.getString("url"), NOTES);

    // A path of only spaces is refused with INVALID_PATH.
    ReactHost.Outcome blank = host.call("NativeActivity", "uploadFile", upload("  ", "docs", "x.txt"));
    assertFalse(blank.resolved);
    assertEquals("INVALID_PATH", blank.code);
  }

  @Test
  public void aMissingVideoIsRejectedWithTheFailureCode() throws Exception {
    for (String module : new String[] {"WebActivityModule", "NativeActivity"}) {
      ReactHost.Outcome missing = host.call(module, "uploadVideo",
          upload("example/files/none.mp4", "video", module + ".mp4"));
      // The code comes back as a string; the module is the assertion message, so a failure names
      // the bridge.
      assertEquals(module, "7009", missing.code);
    }
  }

  @Test
  public void aMissingFileAndAnUnfilledPathAreRejected() throws Exception {
    ReactHost.Outcome missing = host.call("WebActivityModule", "uploadImage",
        upload("example/files/none.png", "avatar", "none.png"));
    assertEquals("7009", missing.code);

    // With {guildId} in the rule, the call is expected to reject with code 0 and to store no
    // object ending in /g.png.
    StandIns.cos.rule("guild").path = "/{appId}/{guildId}";
    ReactHost.Outcome unfilled = host.call("NativeActivity", "uploadImage", upload(PHOTO, "guild", "g.png"));
    assertEquals("0", unfilled.code);
    assertTrue(StandIns.cosStorage.keys().stream().noneMatch(key -> key.endsWith("/g.png")));
  }
}
