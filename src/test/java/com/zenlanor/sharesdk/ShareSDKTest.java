package com.zenlanor.sharesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.wellevia.share.PlatformApps;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** The new bridge's shares (ShareSDK) through the share SDK to the platform apps. */
@RunWith(RobolectricTestRunner.class)
public class ShareSDKTest {
  private ReactHost host;

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Before
  public void setUp() {
    // A fresh host per test, so outcomes and started activities don't carry over between tests.
    host = new ReactHost();
  }

  /** The outcome of a share that the platform took. */
  private static String success(int platform) {
    // For platform 3 this gives "resolve" followed by the JSON of status "success" and platform 3,
    // the same text the host prints for a resolved share.
    Map<String, Object> map = new HashMap<>();
    map.put("status", "success");
    map.put("platform", platform);
    return "resolve " + new JSONObject(map);
  }

  /** WeChat's and Weibo's thumbnail limits: 32 KiB, 500 x 500. */
  private static void assertThumbnailWithinLimits(PlatformApps.Request request) {
    // 32768 bytes is 32 KiB; the request's text is the failure message, so a failing limit shows
    // the sizes.
    assertTrue(request.toString(), request.thumb.length <= 32768);
    int[] size = request.thumbSize();
    // A width above zero also shows the thumbnail decoded as an image.
    assertTrue(request.toString(), size[0] > 0 && size[0] <= 500 && size[1] <= 500);
  }

  @Test
  public void aWebPageReachesEachPlatformWithItsTitleLinkAndPicture() throws Exception {
    PlatformApps apps = new PlatformApps(PlatformApps.ALL);
    String picture = StandIns.pictures.put("/event.jpg", PlatformApps.picture(1600, 1000));
    JSONObject page = new JSONObject().put("title", "Spring event").put("content", "Come and play")
        .put("link", "https://app.example/event/7").put("picUrl", picture).put("appname", "HT");
    String[] methods = {"shareToWeChat", "shareToWeixinTimeline", "shareToQQ", "shareToQZone",
        "shareToWeibo"};
    // Platform numbers per method: WeChat 0, timeline 1, QQ 3, QZone 4, Weibo 2.
    int[] platforms = {0, 1, 3, 4, 2};
    for (int i = 0; i < methods.length; i++) {
      assertEquals(success(platforms[i]), host.call("ShareSDK", methods[i], page).toString());
    }

    assertEquals(5, apps.requests.size());
    String weChat = host.app.setting("share.wechat.appId");
    String qq = host.app.setting("share.qq.appId");
    // Requests arrive in call order: the two WeChat shares use WeChat's app id, QQ and QZone use
    // QQ's, and Weibo uses its app key.
    String[] appIds = {weChat, weChat, qq, qq, host.app.setting("share.weibo.appKey")};
    for (int i = 0; i < appIds.length; i++) {
      PlatformApps.Request request = apps.requests.get(i);
      assertEquals(request.toString(), appIds[i], request.appId);
      assertEquals(request.toString(), "Spring event", request.title);
      assertEquals(request.toString(), "https://app.example/event/7", request.url);
    }
    assertThumbnailWithinLimits(apps.requests.get(0));
    assertThumbnailWithinLimits(apps.requests.get(1));
    // QQ gets the picture's URL as given, while QZone gets it inside a one-item list, printed as
    // "[url]".
    assertEquals(picture, apps.requests.get(2).imageRef);
    assertEquals("[" + picture + "]", apps.requests.get(3).imageRef);
    assertThumbnailWithinLimits(apps.requests.get(4));
  }

  @Test
  public void aLocalImageReachesQQAndWeChatAsAFileTheyMayRead() throws Exception {
    PlatformApps apps = new PlatformApps(PlatformApps.ALL);
    String path = PlatformApps.save("shot.jpg", PlatformApps.picture(720, 1280));
    JSONObject image = new JSONObject().put("imagePath", path);
    assertEquals(success(0), host.call("ShareSDK", "shareImageToWeChat", image).toString());
    assertEquals(success(3), host.call("ShareSDK", "shareImageToQQ", image).toString());

    // The image reaches the apps through the file provider as a content URI for the cached file,
    // not as its path.
    String uri = "content://com.brimemex.htassistant.onesharefileprovider/cache/shot.jpg";
    assertEquals(uri, apps.requests.get(0).imageRef);
    assertThumbnailWithinLimits(apps.requests.get(0));
    assertEquals(uri, apps.requests.get(1).imageRef);
    try (InputStream in = host.app.getContentResolver().openInputStream(Uri.parse(uri))) {
      // Reading the URI through the content resolver must give back exactly the saved bytes.
      assertArrayEquals(Files.readAllBytes(Paths.get(path)), in.readAllBytes());
    }
  }

  @Test
  public void aShareTheUserCancelsRejects() throws Exception {
    PlatformApps apps = new PlatformApps(PlatformApps.ALL);
    // With CANCEL set before sharing, both QQ's result extra and Weibo's result code report a
    // cancel.
    apps.answer = PlatformApps.Answer.CANCEL;
    JSONObject page = new JSONObject().put("title", "Spring event")
        .put("link", "https://app.example/event/7").put("picUrl", "https://app.example/a.jpg");
    JSONObject image = new JSONObject()
        .put("imagePath", PlatformApps.save("shot.jpg", PlatformApps.picture(64, 64)));
    assertEquals("reject cancel share cancelled", host.call("ShareSDK", "shareToQQ", page).toString());
    assertEquals("reject cancel share cancelled",
        host.call("ShareSDK", "shareImageToWeibo", image).toString());
  }

  @Test
  public void withoutThePlatformAppsEveryShareRejectsWith30002() throws Exception {
    // No apps are installed, though the monitor is still registered, so any start that did reach a
    // platform would be recorded.
    PlatformApps apps = new PlatformApps();
    JSONObject page = new JSONObject().put("title", "Spring event")
        .put("link", "https://app.example/event/7").put("picUrl", "https://app.example/a.jpg")
        .put("imagePath", PlatformApps.save("shot.jpg", PlatformApps.picture(64, 64)));
    for (String method : new String[] {"shareToWeChat", "shareToWeixinTimeline", "shareToQQ",
        "shareToQZone", "shareToWeibo", "shareImageToWeChat", "shareImageToWeixinTimeline",
        "shareImageToQQ", "shareImageToQZone", "shareImageToWeibo"}) {
      ReactHost.Outcome outcome = host.call("ShareSDK", method, page);
      // Each of the ten methods must reject with code "30002" and leave no request behind.
      assertEquals(method, "30002", outcome.code);
    }
    assertEquals(0, apps.requests.size());
  }
}
