/*
 * Robolectric tests of OneShareAPI against PlatformApps, which each test creates to make chosen
 * platform apps present and to record the requests they receive. StandIns.pictures serves the
 * images to download. share() starts a share from a fresh MainActivity and idles until the
 * callback adds a line to results. onShareFailed and handleShareException add nothing, so an
 * outcome reported only through them shows as "no outcome". Failure lines hold the platform
 * constant, the error code and its text, and the assertions compare the whole line.
 */
package com.wellevia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.brimemex.htassistant.MainActivity;
import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.wellevia.share.open.IOneShareCallback;
import com.wellevia.share.open.IShareInitCallback;
import com.wellevia.share.open.OneShareAPI;
import com.wellevia.share.open.ShareAction;
import com.wellevia.share.open.builder.ImageBiliTopicBuilder;
import com.wellevia.share.open.builder.ImageBuilder;
import com.wellevia.share.open.builder.TextBuilder;
import com.wellevia.share.open.builder.WebPageBuilder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The share SDK's public calls (OneShareAPI) and the paths its shares rest on. */
@RunWith(RobolectricTestRunner.class)
public class OneShareApiTest {
  private Activity activity;
  private final List<String> results = new ArrayList<>();

  private final IOneShareCallback callback = new IOneShareCallback() {
    @Override
    public void onShareSucceed(int platformId) {
      results.add("succeed " + platformId);
    }

    @Override
    public void onShareFailed(int platformId, String errorString) {
    }

    @Override
    public void onShareCancelled(int platformId) {
      results.add("cancelled " + platformId);
    }

    @Override
    public void onShareFailedWithCode(int platformId, int oneShareError, String errorString) {
      results.add("failed " + platformId + " " + oneShareError + " " + errorString);
    }

    @Override
    public void handleShareException(Exception e) {
    }
  };

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** Shares and waits until the callback has heard the outcome. */
  private String share(ShareAction action) {
    // Counting from the size before the call ties the wait to this share's outcome.
    int before = results.size();
    OneShareAPI.INSTANCE.share(action, activity);
    long end = System.currentTimeMillis() + 15000;
    // ReactHost.idle(20) lets main-looper work run between checks. The wait gives up after 15 s of
    // wall time.
    while (results.size() == before && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    return results.size() == before ? "no outcome" : results.get(results.size() - 1);
  }

  @Test
  public void initNeedsAtLeastOneIdAndAShareWithoutItsIdFails() {
    List<String> init = new ArrayList<>();
    IShareInitCallback initCallback = new IShareInitCallback() {
      @Override
      public void onInitSucceed() {
        init.add("ok");
      }

      @Override
      public void onInitFailed(String errorInfo) {
        init.add(errorInfo);
      }
    };
    // An init with every id empty or null is refused.
    OneShareAPI.INSTANCE.init("", null, "", initCallback);
    assertEquals("[Need at least one platform params.]", init.toString());
    // Present apps are not enough on their own: with no ids configured, the QQ share fails with
    // 30006.
    new PlatformApps(PlatformApps.ALL);
    assertEquals("failed 3 30006 分享平台的参数未配置", share(ShareAction.newAction(
        WebPageBuilder.class, ShareAction.QQ, callback).withUrl("https://app.example/")
        .setTitle("T").build()));

    // A single id is enough for init to succeed.
    OneShareAPI.INSTANCE.init("1112000001", null, null, initCallback);
    assertEquals("[Need at least one platform params., ok]", init.toString());
  }

  @Test
  public void isThirdAppInstalledAsksThePackageManager() {
    // No platform from 0 to 6 is reported installed before PlatformApps.ALL is set up.
    for (int platform = 0; platform <= 6; platform++) {
      assertFalse(OneShareAPI.INSTANCE.isThirdAppInstalled(platform, activity));
    }
    new PlatformApps(PlatformApps.ALL);
    for (int platform = 0; platform <= 6; platform++) {
      assertTrue(OneShareAPI.INSTANCE.isThirdAppInstalled(platform, activity));
    }
    // 7 is outside the platforms checked and stays false even with every app present.
    assertFalse(OneShareAPI.INSTANCE.isThirdAppInstalled(7, activity));
  }

  @Test
  public void bilibiliNeedsTheCredentialsOfInitBiliShare() throws Exception {
    PlatformApps apps = new PlatformApps(PlatformApps.ALL);
    String path = PlatformApps.save("clip.jpg", PlatformApps.picture(640, 360));
    OneShareAPI.INSTANCE.initBiliShare("", "");
    // Empty credentials fail with 30006, and no request reaches the app.
    assertEquals("failed 5 30006 分享平台的参数未配置", share(ShareAction.newAction(
        ImageBiliTopicBuilder.class, ShareAction.BILIBILI, callback).withTopicId("77")
        .withImagePath(path).setText("My clip").build()));
    assertEquals(0, apps.requests.size());

    OneShareAPI.INSTANCE.initBiliShare("bili-app", "bili-secret");
    assertEquals("succeed 5", share(ShareAction.newAction(ImageBiliTopicBuilder.class,
        ShareAction.BILIBILI, callback).withTopicId("77").withImagePath(path)
        .setText("My clip").build()));
    // The text and the image path reach the app unchanged, and the topic id travels as the
    // bili_topic_id extra.
    assertEquals("My clip", apps.requests.get(0).description);
    assertEquals(path, apps.requests.get(0).imageRef);
    assertEquals("77", apps.requests.get(0).intent.getStringExtra("bili_topic_id"));
  }

  @Test
  public void tapTapGetsThePostWithItsImage() throws Exception {
    PlatformApps apps = new PlatformApps(PlatformApps.TAPTAP);
    String path = PlatformApps.save("moment.jpg", PlatformApps.picture(640, 360));
    ImageBuilder builder = ShareAction.newAction(ImageBuilder.class, ShareAction.TAPTAP, callback)
        .withImagePath(path);
    builder.setTitle("Moment").setDescription("Look at this").setTapTapAppId("tap-1");
    assertEquals("succeed 6", share(builder.build()));
    assertEquals("Moment", apps.requests.get(0).title);
    assertEquals("Look at this", apps.requests.get(0).description);
    // The image reaches the app as a content URI under the share file provider, written as a
    // one-element list.
    assertEquals("[content://com.brimemex.htassistant.onesharefileprovider/cache/moment.jpg]",
        apps.requests.get(0).imageRef);
  }

  @Test
  public void emptyContentFailsWith30008() {
    PlatformApps apps = new PlatformApps(PlatformApps.ALL);
    // A text share with neither a title nor a description fails with 30008 and starts no activity.
    assertEquals("failed 0 30008 分享标题和分享描述不能都为空",
        share(ShareAction.newAction(TextBuilder.class, ShareAction.WX, callback).build()));
    assertNull(shadowOf(activity).getNextStartedActivity());
    // A web page share with a URL and a thumb but no title or description fails the same way.
    assertEquals("failed 0 30008 分享标题和分享描述不能都为空", share(ShareAction.newAction(
        WebPageBuilder.class, ShareAction.WX, callback).withUrl("https://app.example/")
        .withThumb("https://app.example/a.jpg").build()));
    assertEquals(0, apps.requests.size());
  }

  @Test
  public void oversizedImagesAreBroughtWithinTheLimits() throws Exception {
    PlatformApps apps = new PlatformApps(PlatformApps.ALL);
    byte[] big = PlatformApps.picture(4000, 2500);
    // The 4000×2500 picture is at least 5 MiB (5 * 1024 * 1024 bytes), so the reduction below
    // really has to happen.
    assertTrue(big.length >= 5 * 1024 * 1024);
    String picture = StandIns.pictures.put("/big.jpg", big);
    assertEquals("succeed 1", share(ShareAction.newAction(WebPageBuilder.class,
        ShareAction.WX_MOMENT, callback).withUrl("https://app.example/").withThumb(picture)
        .setTitle("Big").build()));
    PlatformApps.Request weChat = apps.requests.get(0);
    // The thumbnail sent for WX_MOMENT must be at most 32768 bytes and at most 500 pixels on each
    // side. The request's text serves as the failure message.
    assertTrue(weChat.toString(), weChat.thumb.length <= 32768);
    assertTrue(weChat.toString(), weChat.thumbSize()[0] <= 500 && weChat.thumbSize()[1] <= 500);

    String path = PlatformApps.save("big.jpg", big);
    assertEquals("succeed 3", share(ShareAction.newAction(ImageBuilder.class, ShareAction.QQ,
        callback).withImagePath(path).build()));
    String sent = apps.requests.get(1).imageRef;
    // A URI other than the saved file's means a reduced copy was sent, and that copy, read through
    // the content resolver, must be under 5 MiB.
    assertNotEquals("content://com.brimemex.htassistant.onesharefileprovider/cache/big.jpg", sent);
    try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(sent))) {
      assertTrue(in.readAllBytes().length < 5 * 1024 * 1024);
    }
  }

  @Test
  public void thePlatformsAnswerComesBack() throws Exception {
    PlatformApps apps = new PlatformApps(PlatformApps.ALL);
    // The recorded apps answer each share with the Answer set here, and CANCEL comes back through
    // onShareCancelled.
    apps.answer = PlatformApps.Answer.CANCEL;
    assertEquals("cancelled 3", share(ShareAction.newAction(WebPageBuilder.class, ShareAction.QQ,
        callback).withUrl("https://app.example/").withThumb("https://app.example/a.jpg")
        .setTitle("T").build()));
    apps.answer = PlatformApps.Answer.FAIL;
    // A platform's refusal is reported as 30999, followed by the platform's own code and message.
    assertEquals("failed 3 30999 -4 : the user's QQ refused the share", share(ShareAction.newAction(
        WebPageBuilder.class, ShareAction.QQ, callback).withUrl("https://app.example/")
        .withThumb("https://app.example/a.jpg").setTitle("T").build()));
    String path = PlatformApps.save("shot.jpg", PlatformApps.picture(320, 240));
    assertEquals("failed 2 30999 2 : the user's Weibo refused the share", share(ShareAction
        .newAction(ImageBuilder.class, ShareAction.SINA, callback).withImagePath(path).build()));
    OneShareAPI.INSTANCE.initBiliShare("bili-app", "bili-secret");
    // An ImageBuilder share to BILIBILI fails with 30016 even with credentials set.
    assertEquals("failed 5 30016 哔哩哔哩分享失败", share(ShareAction.newAction(
        ImageBuilder.class, ShareAction.BILIBILI, callback).withImagePath(path).build()));
  }

  @Test
  public void aPictureThatCannotBeDownloadedFailsWith30012() {
    new PlatformApps(PlatformApps.ALL);
    // The thumb URL names a path never put into StandIns.pictures, so the download fails and the
    // share ends with 30012.
    assertEquals("failed 2 30012 分享图片下载失败", share(ShareAction.newAction(WebPageBuilder.class,
        ShareAction.SINA, callback).withUrl("https://app.example/")
        .withThumb(StandIns.pictures.url() + "/missing.jpg").setTitle("T").build()));
  }
}
