/*
 * Drives WMShareModule's share calls against PlatformApps and waits on the host's event list,
 * because the module reports its result as an event and not through the promise it is handed.
 * setUp builds a web page to share whose picture URL points at the PictureHost server, so each
 * platform request can fetch a real thumbnail. The servers are started once for the class.
 */
package com.brimemex.htassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevia.share.PlatformApps;
import com.wellevia.share.appcheck.ShareErrorCodes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The old bridge's shares (WMShareModule). Its promises stay unsettled (the result is an event),
 * so the tests call the module and wait for the event.
 */
@RunWith(RobolectricTestRunner.class)
public class WMShareModuleTest {
  private ReactHost host;
  private WMShareModule module;
  private JSONObject page;

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Before
  public void setUp() throws Exception {
    host = new ReactHost();
    module = (WMShareModule) host.modules.get("WMShareModule");
    page = new JSONObject().put("title", "Spring event").put("content", "Come and play")
        .put("link", "https://app.example/event/7").put("appname", "HT")
        .put("picUrl", StandIns.pictures.put("/event.jpg", PlatformApps.picture(800, 600)));
  }

  /**
   * Polls the main looper in 20 ms steps for at most 10 s; it returns quietly on timeout and
   * leaves the size assertions to fail.
   */
  private void awaitEvents(int count) {
    long end = System.currentTimeMillis() + 10000;
    while (host.events.size() < count && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
  }

  @Test
  public void aWebPageSharedToEachPlatformEmitsTheResult() throws Exception {
    // The platform apps object records every request a share sends; this one is built with ALL
    // platforms.
    PlatformApps apps = new PlatformApps(PlatformApps.ALL);
    module.shareToWeChat(ReactHost.toMap(page), new ReactHost.Outcome());
    // Each share waits for its own event before the next starts, so events and requests line up
    // one to one.
    awaitEvents(1);
    module.shareToWeixinTimeline(ReactHost.toMap(page), new ReactHost.Outcome());
    awaitEvents(2);
    module.shareToQQ(ReactHost.toMap(page), new ReactHost.Outcome());
    awaitEvents(3);
    module.shareToQZone(ReactHost.toMap(page), new ReactHost.Outcome());
    awaitEvents(4);
    module.shareToWeibo(ReactHost.toMap(page), new ReactHost.Outcome());
    awaitEvents(5);

    assertEquals(5, host.events.size());
    for (ReactHost.Event event : host.events) {
      // Every platform reports the same payload, with one empty key and value.
      assertEquals("EVENT_ReceiveShareResult {\"\":\"\"}", event.toString());
    }
    assertEquals(5, apps.requests.size());
    for (PlatformApps.Request request : apps.requests) {
      assertEquals(request.toString(), "Spring event", request.title);
      assertEquals(request.toString(), "https://app.example/event/7", request.url);
    }
    // Request 4 is the Weibo share; its thumbnail must be at most 32768 bytes.
    assertTrue(apps.requests.get(4).toString(), apps.requests.get(4).thumb.length <= 32768);
  }

  @Test
  public void withoutQQTheUserIsToldQQIsNotInstalled() throws Exception {
    // Built with no platforms, so no QQ app is there to receive the share.
    new PlatformApps();
    module.shareToQQ(ReactHost.toMap(page), new ReactHost.Outcome());
    ReactHost.idle(300);
    assertEquals(ShareErrorCodes.ERROR_MESSAGE_30002, ShadowToast.getTextOfLatestToast());
    // A missing app shows a toast and emits no result event.
    assertEquals(0, host.events.size());
  }
}
