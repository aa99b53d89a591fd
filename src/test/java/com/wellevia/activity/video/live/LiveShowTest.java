/*
 * Walks the live show overlay through its life. openLiveShowView attaches it two levels under the
 * activity's content view and loads the given URL in its WebView. Hiding and showing change its
 * visibility and push a backLive event with flag "false" or "true". setScreenOrientation pushes
 * onChangeScreenOrientation, and closing detaches the overlay and clears it in LiveShowManager. A
 * second test shows that when the renderer is reported gone, the WebView is removed, destroyed and
 * dropped from the overlay, and the overlay can still be closed.
 */
package com.wellevia.activity.video.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.video.Page;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** The live show overlay: opened with its page, hidden and shown, turned, closed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class LiveShowTest {

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  /** No page or live show of another test stays open. */
  @Before
  public void closeAll() {
    // Runs before each test, so no earlier page or overlay is still open.
    ActivitySDK.getInstance().release();
  }

  @Test
  public void theLiveShowOpensHidesShowsTurnsAndCloses() throws Exception {
    Activity activity = Robolectric.setupActivity(Activity.class);
    String url = System.getProperty("pages.host") + "/act/index.html";
    ActivitySDK.getInstance().openLiveShowView(activity, new LiveShowConfig(url, 80));
    ReactHost.idle(100);
    LiveShowView view = LiveShowManager.getLiveShowView();
    assertNotNull(view);
    ViewGroup content = activity.findViewById(android.R.id.content);
    // The overlay sits in a container that is itself a direct child of android.R.id.content.
    assertSame(content, view.getParent().getParent());
    WebView web = view.getLiveWebView();
    assertEquals(url, shadowOf(web).getLastLoadedUrl());
    Page page = new Page(web);
    page.finish();

    ActivitySDK.getInstance().hideLiveShowView();
    List<JSONObject> got = page.received();
    assertEquals(View.GONE, view.getVisibility());
    // Hiding sets GONE and tells the page with a backLive flag of the string "false", not a
    // boolean.
    assertEquals("false", Page.events(got, "backLive").get(0).getString("flag"));

    ActivitySDK.getInstance().showLiveShowView();
    got = page.received();
    assertEquals(View.VISIBLE, view.getVisibility());
    assertEquals("true", Page.events(got, "backLive").get(0).getString("flag"));

    ActivitySDK.getInstance().setScreenOrientation(2);
    // Advances the main looper 600 ms before reading; only the last orientation event is checked,
    // since more than one may have arrived.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    List<JSONObject> turned = Page.events(page.received(), "onChangeScreenOrientation");
    assertEquals("2", turned.get(turned.size() - 1).getString("orientation"));

    ActivitySDK.getInstance().closeLiveShowView();
    assertNull(LiveShowManager.getLiveShowView());
    // Closing both clears LiveShowManager and detaches the overlay from its parent.
    assertNull(view.getParent());
  }

  @Test
  public void aGoneRendererTakesTheLivePageOut() throws Exception {
    Activity activity = Robolectric.setupActivity(Activity.class);
    ActivitySDK.getInstance().openLiveShowView(activity, new LiveShowConfig(System.getProperty("pages.host") + "/act/index.html", 80));
    ReactHost.idle(100);
    LiveShowView view = LiveShowManager.getLiveShowView();
    WebView web = view.getLiveWebView();

    // Called with a null detail object, since the test has no real renderer to describe.
    shadowOf(web).getWebViewClient().onRenderProcessGone(web, null);
    assertNull(web.getParent());
    assertNull(view.getLiveWebView());
    assertTrue(shadowOf(web).wasDestroyCalled());
    // Closing still succeeds after the WebView was taken out.
    ActivitySDK.getInstance().closeLiveShowView();
    assertNull(LiveShowManager.getLiveShowView());
  }
}
