/*
 * Tests the bridge calls createVideoPlayer, controlVideoPlayer, closeVideoPlayer and
 * getWebViewState from two hosts. One host is an activity page opened with showWebViewWithUrl; the
 * other is the live show's page opened with openLiveShowView. Each test opens a host, wraps its
 * WebView in a Page and finishes loading, then alternates page.call with page.received, so the
 * replies and onVideoPlayerEvent events checked belong to that one call. release() runs before and
 * after every test, so no player, page or live show from one test answers in another. The hosts
 * behave differently: the activity page refuses a second player, while the live show pauses the
 * first and starts the second.
 */
package com.wellevia.activity.video.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.video.Page;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The live player a page drives over the bridge, in an activity page and in the live show's page:
 * the replies and the onVideoPlayerEvent messages the page gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class LivePlayerTest {
  /**
   * Stream address given to every created player unless a test switches it.
   */
  private static final String STREAM = "rtmp://live.example/room1";
  private Activity activity;

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  /** No page, live show or player of another test stays open. */
  @Before
  @After
  public void closeAll() {
    // Runs both before and after each test, so a failing test still leaves nothing open.
    ActivitySDK.getInstance().release();
  }

  /**
   * autoPlay is on, so creating a player alone yields the play events checked after each create.
   */
  private static JSONObject player(String url) throws Exception {
    return new JSONObject().put("url", url).put("autoPlay", true).put("x", 10).put("y", 20)
        .put("width", 160).put("height", 90);
  }

  private static JSONObject command(String playerId, String type, String value) throws Exception {
    return new JSONObject().put("playerId", playerId).put("type", type).put("value", value);
  }

  /** The events the page got for one player, in order. */
  private static List<String> events(List<JSONObject> messages, String playerId) throws Exception {
    // Keeps only the events for playerId, as their names in arrival order, e.g. [play, waiting,
    // play] after a start.
    List<String> events = new ArrayList<>();
    for (JSONObject event : Page.events(messages, "onVideoPlayerEvent")) {
      if (playerId.equals(event.getString("playerId"))) {
        events.add(event.getString("event"));
      }
    }
    return events;
  }

  private Page openPage() {
    activity = Robolectric.setupActivity(Activity.class);
    // pages.host comes from a system property set for the test run.
    ActivitySDK.getInstance().showWebViewWithUrl(activity, System.getProperty("pages.host") + "/act/index.html");
    ReactHost.idle(300);
    // The page just shown is taken from WebViewRegistry as its current WebView.
    Page page = new Page(WebViewRegistry.getInstance().getCurrent());
    page.finish();
    return page;
  }

  private Page openLiveShow() {
    activity = Robolectric.setupActivity(Activity.class);
    ActivitySDK.getInstance().openLiveShowView(activity, new LiveShowConfig(System.getProperty("pages.host") + "/act/index.html", 80));
    ReactHost.idle(100);
    // The live show's WebView is reached through LiveShowManager instead of the registry.
    WebView web = LiveShowManager.getLiveShowView().getLiveWebView();
    Page page = new Page(web);
    page.finish();
    return page;
  }

  @Test
  public void anActivityPageCreatesPlaysPausesAndSwitchesItsLivePlayer() throws Exception {
    Page page = openPage();
    String call = page.call("createVideoPlayer", player(STREAM));
    List<JSONObject> got = page.received();
    JSONObject reply = Page.reply(got, call);
    assertEquals(0, reply.getInt("code"));
    // The id used in every later command comes from the create reply.
    String id = reply.getJSONObject("result").getString("playerId");
    // With autoPlay, creation reports play, waiting, play for the new player.
    assertEquals("[play, waiting, play]", events(got, id).toString());

    page.call("controlVideoPlayer", command(id, "pause", ""));
    assertEquals("[paused]", events(page.received(), id).toString());
    page.call("controlVideoPlayer", command(id, "play", ""));
    assertEquals("[play, waiting, play]", events(page.received(), id).toString());
    // Switching the stream address restarts playback and gives the same three events as a start.
    page.call("controlVideoPlayer", command(id, "changeStreamAddress", "rtmp://live.example/room2"));
    assertEquals("[play, waiting, play]", events(page.received(), id).toString());

    // Sent without a playerId, yet the activity page's player still reports paused and the reply
    // code is 0.
    call = page.call("closeVideoPlayer", new JSONObject());
    got = page.received();
    assertEquals(0, Page.reply(got, call).getInt("code"));
    assertEquals("[paused]", events(got, id).toString());
  }

  @Test
  public void theLiveShowPageDrivesItsPlayerAndKeepsTheVolume() throws Exception {
    Page page = openLiveShow();
    String call = page.call("createVideoPlayer", player(STREAM));
    List<JSONObject> got = page.received();
    JSONObject result = Page.reply(got, call).getJSONObject("result");
    String id = result.getString("playerId");
    assertEquals("[play, waiting, play]", events(got, id).toString());

    // Volume is an extra field beside type and value; the reply echoes the volume that was set.
    call = page.call("controlVideoPlayer", command(id, "volume", "").put("volume", 30));
    assertEquals(30, Page.reply(page.received(), call).getJSONObject("result").getInt("volume"));
    page.call("controlVideoPlayer", command(id, "changeStreamAddress", "rtmp://live.example/room2"));
    assertEquals("[play, waiting, play]", events(page.received(), id).toString());

    call = page.call("getWebViewState", new JSONObject());
    // The live show reports the scale percent given in LiveShowConfig, 80.
    assertEquals(80, Page.reply(page.received(), call).getJSONObject("result").getInt("scalePercent"));

    // Advances the main looper 300 ms before closing, so work delayed there has run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    page.call("closeVideoPlayer", new JSONObject().put("playerId", id));
    page.received();
    call = page.call("createVideoPlayer", player(STREAM));
    // The new player starts at volume 30, so the live show keeps the last volume from one player
    // to the next.
    assertEquals(30, Page.reply(page.received(), call).getJSONObject("result").getInt("volume"));
  }

  @Test
  public void aRefusedSecondPlayerLeavesTheFirstUnderItsId() throws Exception {
    Page page = openPage();
    String call = page.call("createVideoPlayer", player(STREAM));
    List<JSONObject> got = page.received();
    String id = Page.reply(got, call).getJSONObject("result").getString("playerId");
    call = page.call("createVideoPlayer", player(STREAM));
    // A second create while a player exists is answered with code -8.
    assertEquals(-8, Page.reply(page.received(), call).getInt("code"));

    page.call("controlVideoPlayer", command(id, "pause", ""));
    // The first player still answers under its original id.
    assertEquals("[paused]", events(page.received(), id).toString());
  }

  @Test
  public void aSecondLivePlayerInTheLiveShowStopsTheFirst() throws Exception {
    Page page = openLiveShow();
    String call = page.call("createVideoPlayer", player(STREAM));
    String first = Page.reply(page.received(), call).getJSONObject("result").getString("playerId");
    call = page.call("createVideoPlayer", player("rtmp://live.example/room2"));
    List<JSONObject> got = page.received();
    String second = Page.reply(got, call).getJSONObject("result").getString("playerId");
    // In the live show the second create pauses the first player and starts the second, both
    // within the same batch of messages.
    assertEquals("[paused]", events(got, first).toString());
    assertEquals("[play, waiting, play]", events(got, second).toString());
  }

  @Test
  public void commandsForAnotherPlayerChangeNothing() throws Exception {
    Page page = openLiveShow();
    page.call("createVideoPlayer", player(STREAM));
    page.received();
    String call = page.call("controlVideoPlayer", command("another", "pause", "").put("volume", 5));
    List<JSONObject> got = page.received();
    // In the live show a command for an unknown id is answered with volume -1, and no player
    // events follow.
    assertEquals(-1, Page.reply(got, call).getJSONObject("result").getInt("volume"));
    assertEquals("[]", events(got, "another").toString());
    assertEquals(0, Page.events(got, "onVideoPlayerEvent").size());

    Page activityPage = openPage();
    activityPage.call("createVideoPlayer", player(STREAM));
    activityPage.received();
    call = activityPage.call("controlVideoPlayer", command("another", "pause", ""));
    got = activityPage.received();
    // In an activity page the same command gets code 0 and still causes no events.
    assertEquals(0, Page.reply(got, call).getInt("code"));
    assertEquals(0, Page.events(got, "onVideoPlayerEvent").size());
  }
}
