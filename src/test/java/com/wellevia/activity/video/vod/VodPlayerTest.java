/*
 * Drives the SDK's on-demand video player by three routes and checks what each reports back. Each
 * test sets up a plain Activity and writes a tiny MP4 of a chosen length into its cache. It then
 * either has a web page call createVodPlayer and reads the onVodPlayerEvent messages the page
 * receives, or opens the full-screen player with playVideoWithPath and finds it among the content
 * view's children. The SDK is released before and after every test, and StandIns.start() runs once
 * for the whole class.
 */
package com.wellevia.activity.video.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.player.widget.ResourceUtil;
import com.wellevia.activity.player.widget.WPVodPlayer;
import com.wellevia.activity.video.Page;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.live.LiveShowManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The on-demand player: a page's player played to its end, the live show page's player paused,
 * played and closed, and the full-screen player with its float window and save button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class VodPlayerTest {
  /**
   * Records the full-screen listener's callbacks in order, so one toString() shows the whole
   * sequence, for example [shown, closed].
   */
  private final List<String> shown = new ArrayList<>();
  /**
   * Assigned at the start of each test; video() and fullScreenPlayer() both read it, so a test
   * must set it before calling either.
   */
  private Activity activity;

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  /** No page, live show or player of another test stays open. */
  @Before
  @After
  public void closeAll() {
    // Because this runs in both @Before and @After, a player or live show left open by a failed
    // test cannot change the event lists the next test sees.
    ActivitySDK.getInstance().release();
  }

  /** A local MP4 file (only its movie header) of the given length in seconds. */
  private File video(String name, int seconds) throws Exception {
    // 124 bytes in all: an 8-byte free box, the 8-byte moov header and a 108-byte mvhd box;
    // allocate() zeroes every byte not written below.
    ByteBuffer mp4 = ByteBuffer.allocate(8 + 8 + 108);
    // The moov size 116 is 8 plus the 108 of mvhd. After version/flags and two zero times come a
    // timescale of 1000 and a duration of seconds*1000, so a 60-second clip is written as 60000
    // units at 1000 per second.
    mp4.putInt(8).put("free".getBytes()).putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes())
        .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);
    // The file goes into the activity's cache directory, which is why activity must be set first;
    // reusing a name overwrites the earlier file.
    File file = new File(activity.getCacheDir(), name);
    Files.write(file.toPath(), mp4.array());
    return file;
  }

  private static List<String> events(List<JSONObject> messages) throws Exception {
    List<String> events = new ArrayList<>();
    // Keeps only the onVodPlayerEvent messages among everything received and reduces each to its
    // event name, so a batch compares as a string such as [play, waiting, play].
    for (JSONObject event : Page.events(messages, "onVodPlayerEvent")) {
      events.add(event.getString("event"));
    }
    return events;
  }

  private static JSONObject player(File video) throws Exception {
    // The arguments a page passes: one URL (the absolute file path), one resolution label to go
    // with it, and a title; callers add fields such as allowVideoEmbedded and a size.
    return new JSONObject().put("urls", new JSONArray().put(video.getAbsolutePath()))
        .put("resolutions", new JSONArray().put("HD")).put("title", "Trailer");
  }

  @Test
  public void anActivityPagePlaysAVideoToItsEnd() throws Exception {
    activity = Robolectric.setupActivity(Activity.class);
    File video = video("trailer.mp4", 1);
    ActivitySDK.getInstance().showWebViewWithUrl(activity, System.getProperty("pages.host") + "/act/index.html");
    ReactHost.idle(300);
    Page page = new Page(WebViewRegistry.getInstance().getCurrent());
    page.finish();

    // call returns the request's identifier, which Page.reply uses to pick this call's answer out
    // of the received messages; code 0 is the expected answer.
    String call = page.call("createVodPlayer", player(video));
    List<JSONObject> got = page.received();
    assertEquals(0, Page.reply(got, call).getInt("code"));
    assertEquals("[play, waiting, play]", events(got).toString());
    // The clip is one second long, so after 1.5 s of idling the next batch holds only the ended
    // event.
    ReactHost.idle(1500);
    assertEquals("[ended]", events(page.received()).toString());
  }

  @Test
  public void theLiveShowPagePausesPlaysAndClosesItsVideo() throws Exception {
    activity = Robolectric.setupActivity(Activity.class);
    File video = video("clip.mp4", 60);
    // The live show loads the same page URL, with 80 passed as the config's second argument; its
    // web view comes from the live show view rather than the registry.
    ActivitySDK.getInstance().openLiveShowView(activity, new LiveShowConfig(System.getProperty("pages.host") + "/act/index.html", 80));
    ReactHost.idle(100);
    Page page = new Page(LiveShowManager.getLiveShowView().getLiveWebView());
    page.finish();

    // allowVideoEmbedded with a 160 by 90 size embeds the player in the page; each call's events
    // are read right after it, so every batch holds only that call's reaction.
    page.call("createVodPlayer", player(video).put("allowVideoEmbedded", true).put("width", 160).put("height", 90));
    assertEquals("[play, waiting, play]", events(page.received()).toString());
    page.call("controlVodPlayer", new JSONObject().put("type", "pause"));
    assertEquals("[paused]", events(page.received()).toString());
    page.call("controlVodPlayer", new JSONObject().put("type", "play"));
    assertEquals("[play]", events(page.received()).toString());
    // Closing first pauses playback, giving a paused event, and then sends exactly one
    // onCloseVodPlayerEvent.
    page.call("closeVodPlayer", new JSONObject());
    List<JSONObject> got = page.received();
    assertEquals("[paused]", events(got).toString());
    assertEquals(1, Page.events(got, "onCloseVodPlayerEvent").size());
  }

  private WPVodPlayer fullScreenPlayer() {
    // Only direct children of the content view are searched; null means no full-screen player is
    // attached, which the check after closeVideoPlayer relies on.
    ViewGroup content = activity.findViewById(android.R.id.content);
    for (int i = 0; i < content.getChildCount(); i++) {
      if (content.getChildAt(i) instanceof WPVodPlayer) {
        return (WPVodPlayer) content.getChildAt(i);
      }
    }
    return null;
  }

  private int icon(ImageView view) {
    // Robolectric records the resource id a drawable was created from, which lets the test tell
    // the start icon from the pause icon.
    return shadowOf(view.getDrawable()).getCreatedFromResId();
  }

  @Test
  public void theFullScreenPlayerFloatsSavesAndCloses() throws Exception {
    activity = Robolectric.setupActivity(Activity.class);
    File video = video("match.mp4", 60);
    ActivitySDK.getInstance().playVideoWithPath(activity, video.getAbsolutePath(), new IVodShowListener() {
      @Override
      public void onShow() {
        shown.add("shown");
      }

      @Override
      public void onClose() {
        shown.add("closed");
      }

      @Override
      public void onFail(int code, String msg) {
        shown.add("fail " + code);
      }
    });
    ReactHost.idle(100);
    WPVodPlayer player = fullScreenPlayer();
    assertNotNull(player);
    assertEquals("[shown]", shown.toString());
    assertEquals(WPVodPlayer.STATE_PLAYING, player.getCurrentState());

    // The player is switched to its float window first. The float play button then toggles between
    // paused and playing, and its icon shows the action the next tap takes: start while paused,
    // pause while playing.
    player.findViewById(ResourceUtil.getViewId(activity, "wp_iv_float_window")).performClick();
    ImageView floatPlay = player.findViewById(ResourceUtil.getViewId(activity, "wp_iv_float_play"));
    floatPlay.performClick();
    assertEquals(WPVodPlayer.STATE_PAUSED, player.getCurrentState());
    assertEquals(ResourceUtil.getDrawableId(activity, "wp_act_play_start"), icon(floatPlay));
    floatPlay.performClick();
    assertEquals(WPVodPlayer.STATE_PLAYING, player.getCurrentState());
    assertEquals(ResourceUtil.getDrawableId(activity, "wp_act_play_pause"), icon(floatPlay));
    player.findViewById(ResourceUtil.getViewId(activity, "wp_iv_float_window_restore")).performClick();

    // Saving reports its result with a toast after some idle time; the check compares the text of
    // the latest toast.
    player.findViewById(ResourceUtil.getViewId(activity, "wp_iv_save_video")).performClick();
    ReactHost.idle(300);
    assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

    // Closing through the SDK calls onClose and removes the player view, so shown ends as [shown,
    // closed] with no fail entry.
    ActivitySDK.getInstance().closeVideoPlayer();
    assertEquals("[shown, closed]", shown.toString());
    assertNull(fullScreenPlayer());
  }

  @Test
  public void seekingThePausedPlayerPlaysOn() throws Exception {
    activity = Robolectric.setupActivity(Activity.class);
    File video = video("talk.mp4", 60);
    // No listener is passed here; the player still opens and plays.
    ActivitySDK.getInstance().playVideoWithPath(activity, video.getAbsolutePath(), null);
    ReactHost.idle(100);
    WPVodPlayer player = fullScreenPlayer();
    ImageView play = player.findViewById(ResourceUtil.getViewId(activity, "wp_iv_play"));
    play.performClick();
    assertEquals(WPVodPlayer.STATE_PAUSED, player.getCurrentState());

    SeekBar progress = player.findViewById(ResourceUtil.getViewId(activity, "wp_sb_progress"));
    // setProgress alone does not call the tracking callbacks, so the test calls
    // onStopTrackingTouch itself, as a finished drag would; 50 is a position on the bar, not
    // seconds.
    progress.setProgress(50);
    shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
    // Seeking from the paused state resumes playback, and the same play button still pauses it
    // afterwards.
    assertEquals(WPVodPlayer.STATE_PLAYING, player.getCurrentState());
    play.performClick();
    assertEquals(WPVodPlayer.STATE_PAUSED, player.getCurrentState());
  }
}
