/*
 * Exercises ActivitySDK's network features against the StandIns activity server: activity lists
 * and details, prize claims, request signing, board material for announcements and article ids,
 * and the download and lookup of offline pages. ActivitySDK is a singleton that outlives each
 * test's ReactHost. Pages it opened are therefore released after every test, and settings a test
 * changes (language, cloud OS type, the app key property) are reset in finally blocks. Callbacks
 * arrive on other threads, so results go into an AtomicReference and waitFor runs the main looper
 * until one appears. The server is shared across tests, so each test adds activities under its own
 * ids.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.wellevia.activity.fragment.ActivityDialog;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.offline.DownloadZipManager;
import com.wellevia.activity.offline.NewOfflineManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Activity lists, details, prizes, board material and offline pages against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPlatformTest {
  /**
   * The app id used for every activity and material path; ActivitySdkTest expects the app start to
   * have set the SDK up with this id.
   */
  private static final String APP = "1300";
  private ReactHost host;

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Before
  public void setUp() {
    host = new ReactHost();
  }

  /** The SDK's page registry outlives the test's app: close the pages this test opened. */
  @After
  public void closePages() {
    ActivitySDK.getInstance().release();
  }

  /**
   * Runs the looper in 20 ms steps until the reference is set or 10 seconds pass; the caller then
   * reads it, and it is still null after a timeout.
   */
  private static void waitFor(AtomicReference<?> result) {
    long end = System.currentTimeMillis() + 10000;
    while (result.get() == null && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
  }

  /**
   * The activity dialog is added under the tag "activity" once the list reply arrives; this polls
   * for it for up to 10 seconds and returns null if it never appears.
   */
  private Fragment page() {
    long end = System.currentTimeMillis() + 10000;
    Fragment page;
    while ((page = host.activity.getFragmentManager().findFragmentByTag("activity")) == null
        && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    return page;
  }

  @Test
  public void theListOpensItsFirstPageAndTheDetailComesFromTheBackend() throws Exception {
    // Two activities of type 21 and one of type 22, so the type-21 list holds list-1 and list-2,
    // while list-3 is reached only by its id.
    StandIns.activity.addActivity(APP, "list-1", 21, "https://pages.example/first.html", false);
    StandIns.activity.addActivity(APP, "list-2", 21, "https://pages.example/second.html", false);
    StandIns.activity.addActivity(APP, "list-3", 22, "https://pages.example/other.html", false);
    List<String> failures = new ArrayList<>();
    ActivitySDK.getInstance().showActivityListByTypes(host.activity, Arrays.asList(21),
        (code, msg) -> failures.add(code + " " + msg));
    Fragment page = page();
    assertEquals("[]", failures.toString());
    // The first activity's URL opens, with the next one's URL percent-encoded into a faceUrls
    // query parameter.
    assertEquals("https://pages.example/first.html?faceUrls="
            + URLEncoder.encode("https://pages.example/second.html", "UTF-8"),
        ((ActivityDialog) page).getArguments().getString("url"));

    AtomicReference<String> detail = new AtomicReference<>();
    ActivitySDK.getInstance().getActivityDetail(host.activity, APP, "list-3",
        (success, data) -> detail.set(success + " " + data));
    waitFor(detail);
    // The listener joins the success flag and the data with a space, so cutting the "true " prefix
    // leaves the JSON reply.
    JSONObject reply = new JSONObject(detail.get().substring("true ".length()));
    assertEquals("https://pages.example/other.html",
        reply.getJSONObject("result").getJSONObject("activityInfo").getString("url"));
  }

  @Test
  public void aPrizeIsReceivedOnceByTheUser() throws Exception {
    StandIns.activity.addActivity(APP, "prize-1", 23, "https://pages.example/prize.html", true);
    // Prize calls need a user; setGameUserInfo gives them this uid, service id and token.
    GameUserInfo user = new GameUserInfo.Builder().setUid("u-prize").setServiceId("s1").setToken("t").build();
    ActivitySDK.getInstance().setGameUserInfo(host.app, user);
    List<String> answers = new ArrayList<>();
    // Claims the same prize twice: the first answer's code is 0 and the second is 1005, because
    // the server already records the prize as received.
    for (int i = 0; i < 2; i++) {
      AtomicReference<String> answer = new AtomicReference<>();
      ActivitySDK.getInstance().receiveActivityAwardsWithId(host.app, "prize-1",
          (success, data) -> answer.set(data));
      waitFor(answer);
      answers.add(String.valueOf(new JSONObject(answer.get()).getInt("code")));
    }
    assertEquals("[0, 1005]", answers.toString());
    AtomicReference<String> status = new AtomicReference<>();
    ActivitySDK.getInstance().getActivityAwardsStatusWithType(host.app, Arrays.asList("prize-1"),
        (success, data) -> status.set(data));
    waitFor(status);
    // The status call then reports received as true for the one id asked about.
    assertEquals(true, new JSONObject(status.get()).getJSONArray("result").getJSONObject(0).getBoolean("received"));
  }

  @Test
  public void aRequestSignedWithAnotherKeyIsRefused() throws Exception {
    StandIns.activity.addActivity(APP, "sign-1", 24, "https://pages.example/sign.html", false);
    // The appKey system property overrides the key requests are signed with, so the server rejects
    // the signature; the finally block clears it so later tests sign normally.
    System.setProperty("sdkinfosync.appKey", "not-the-key");
    try {
      ActivitySDK.getInstance().init(host.app, new ActivityConfig.Builder().addSignInfo(APP, "x").build());
      AtomicReference<String> failure = new AtomicReference<>();
      ActivitySDK.getInstance().showActivityListByTypes(host.activity, Arrays.asList(24),
          (code, msg) -> failure.set(code + " " + msg));
      waitFor(failure);
      assertEquals("1002 sign error", failure.get());
    } finally {
      System.clearProperty("sdkinfosync.appKey");
    }
  }

  @Test
  public void announcementsComeFromTheServerBoardMaterial() throws Exception {
    AtomicReference<String> missing = new AtomicReference<>();
    // No board material has been stored yet, so the first lookup fails with code -502.
    ActivitySDK.getInstance().getOutOfServiceAnnouncement("s9", listener(missing));
    waitFor(missing);
    assertTrue(missing.get(), missing.get().startsWith("fail -502"));

    // One board entry whose serverIds list holds s9; the listener joins its content, error text
    // and status with " / ".
    JSONObject board = new JSONObject().put("details", new JSONArray()
        .put(new JSONObject().put("serverIds", "s8,s9").put("osType", "1,2").put("boardType", 3).put("isProd", 1)
            .put("serverBoardInfo", new JSONObject().put("serverBoardContent", "Back at 10:00")
                .put("errorContent", "Server closed").put("serverStatus", 2))));
    StandIns.activity.putFile("/activities/material/prod/" + APP + "/serverBoardMaterialConfig.json",
        board.toString().getBytes(StandardCharsets.UTF_8));
    AtomicReference<String> found = new AtomicReference<>();
    ActivitySDK.getInstance().getOutOfServiceAnnouncement("s9", listener(found));
    waitFor(found);
    assertEquals("Back at 10:00 / Server closed / 2", found.get());
  }

  @Test
  public void articleActIdsFollowTheLanguageAndTheCloudOsType() throws Exception {
    // In seconds, to match the begin and end timestamps in the material.
    long now = System.currentTimeMillis() / 1000;
    // 81 and 82 are running now, with osType 2 and 11; 83 ended an hour ago, so it is never
    // expected in the result.
    JSONArray details = new JSONArray()
        .put(new JSONObject().put("actId", "81").put("osType", "2").put("isProd", 1)
            .put("actBeginTimeStamp", now - 60).put("actEndTimeStamp", now + 3600))
        .put(new JSONObject().put("actId", "82").put("osType", "11").put("isProd", 1)
            .put("actBeginTimeStamp", now - 60).put("actEndTimeStamp", now + 3600))
        .put(new JSONObject().put("actId", "83").put("osType", "2").put("isProd", 1)
            .put("actBeginTimeStamp", now - 7200).put("actEndTimeStamp", now - 3600));
    // The material path ends with the app id followed by the language set below, here 1300de.
    StandIns.activity.putFile("/activities/material/prod/" + APP + "de/boardMaterialConfig.json",
        new JSONObject().put("details", details).toString().getBytes(StandardCharsets.UTF_8));
    ActivitySDK.getInstance().configAPI().setLanguage("de");
    try {
      // Without cloud OS type the id with osType 2 is picked; with it, the id with osType 11 is
      // picked.
      assertEquals("[81]", actIds());
      ActivitySDK.getInstance().configAPI().setCloudOSType(true);
      assertEquals("[82]", actIds());
    } finally {
      // The SDK singleton keeps these settings, so they are restored even when an assertion fails.
      ActivitySDK.getInstance().configAPI().setCloudOSType(false);
      ActivitySDK.getInstance().configAPI().setLanguage("");
    }
  }

  /**
   * Asks for the article ids of the type list ["8"] and waits. It returns the list's toString on
   * success, "fail code msg" on failure, or null on timeout.
   */
  private static String actIds() {
    AtomicReference<String> ids = new AtomicReference<>();
    ActivitySDK.getInstance().getArticleMaterialActIdListWithAppId(APP, Arrays.asList("8"),
        new ActivitySDK.OnGetArticleMaterialActIdListListener() {
          @Override
          public void onSuccess(List<String> actIdList) {
            ids.set(actIdList.toString());
          }

          @Override
          public void onFail(int code, String msg) {
            ids.set("fail " + code + " " + msg);
          }
        });
    waitFor(ids);
    return ids.get();
  }

  /**
   * Turns either callback into one string, so a test can compare success and failure in a single
   * assertion.
   */
  private static ActivitySDK.IOutOfServerTipsListener listener(AtomicReference<String> result) {
    return new ActivitySDK.IOutOfServerTipsListener() {
      @Override
      public void onSuccess(String content, String errorToast, int serverStatus) {
        result.set(content + " / " + errorToast + " / " + serverStatus);
      }

      @Override
      public void onFail(int code, String msg) {
        result.set("fail " + code + " " + msg);
      }
    };
  }

  @Test
  public void thePreloadListsZipIsFetchedCheckedAndUnpacked() throws Exception {
    String page = "https://pages.example/offline/index.html";
    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
      zip.putNextEntry(new ZipEntry("index.html"));
      zip.write("<html>offline</html>".getBytes(StandardCharsets.UTF_8));
    }
    StringBuilder md5 = new StringBuilder();
    // The MD5 of the zip bytes as lowercase hex, which the config below lists beside the zip URL.
    for (byte b : MessageDigest.getInstance("MD5").digest(zipped.toByteArray())) {
      md5.append(String.format("%02x", b));
    }
    StandIns.activity.putFile("/activities/zips/offline.zip", zipped.toByteArray());
    // The preload config names the page by its URL without the query, so the unpacked folder is
    // looked up by that same URL.
    StandIns.activity.putFile("/activities/sdk/sdkaccelerate.json", new JSONArray().put(new JSONObject()
        .put("appId", APP).put("url", page + "?loadtype=2")
        .put("zipUrls", new JSONArray().put(new JSONObject().put("url", page).put("md5", md5)
            .put("zipUrl", StandIns.activity.url() + "/activities/zips/offline.zip"))))
        .toString().getBytes(StandardCharsets.UTF_8));

    // Starts the fetch in the background; the unpacked index.html is then polled for up to 10
    // seconds.
    ActivitySDK.getInstance().cacheActivityListByTypesAndExtend(host.activity);
    File unpacked = new File(DownloadZipManager.getInstance().getZipDirectory(host.app, page), "index.html");
    long end = System.currentTimeMillis() + 10000;
    while (!unpacked.isFile() && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    assertEquals("<html>offline</html>", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
  }

  @Test
  public void anOfflinePagesResourceComesFromThePagesFolder() throws Exception {
    File folder = new File(host.app.getCacheDir(), "offline-page");
    folder.mkdirs();
    File script = new File(folder, "app.js");
    Files.write(script.toPath(), "var page = 1;".getBytes(StandardCharsets.UTF_8));
    String base = StandIns.activity.url() + "/offline-page/";
    // The page is a file URL into the folder, so a request for base + "app.js" resolves to the
    // app.js beside it on disk.
    String page = NewOfflineManager.FILE_PREFIX + new File(folder, "index.html").getAbsolutePath();
    assertEquals(script.getAbsolutePath(), NewOfflineManager.getInstance().loadLocalFolderFile(base, page, base + "app.js"));
  }
}
