/*
 * Drives the SDK's page flow in Robolectric: each test builds a fresh MainActivity, sets the SDK
 * up through PageDriver with a close callback that bumps a counter, and opens pages served by
 * servers started once for the class. Assertions read the dialog fragment tagged "activity", the
 * shadow WebView's last loaded URL and the close counter, with PageDriver.idle giving queued work
 * time to run between steps. tearDown releases the ActivitySDK singleton so that no opened page or
 * host view carries into the next test.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.brimemex.htassistant.MainActivity;
import com.brimemex.htassistant.StandIns;
import com.wellevia.activity.js.WebViewRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** Pages opened, shown and closed through the SDK's public calls (ActivitySDK). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
  /**
   * JUnit makes a new instance per test, so this count of close callbacks starts at zero in every
   * test.
   */
  private final AtomicInteger closed = new AtomicInteger();
  private Activity activity;
  private PageDriver page;

  @BeforeClass
  public static void servers() throws Exception {
    // The servers are started once for the class; every page URL in the tests points at them.
    StandIns.start();
  }

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The first lambda ignores every message and its callback, so these tests observe the SDK only
    // through the close counter.
    PageDriver.initSdk(activity, (json, callback) -> { }, closed::incrementAndGet, "pages.example");
    page = new PageDriver(activity);
  }

  @After
  public void tearDown() {
    // The SDK is a singleton shared by all tests, so it is released after each one.
    ActivitySDK.getInstance().release();
  }

  private DialogFragment dialog() {
    // Returns null once the page's dialog has been dismissed and removed, which the closing tests
    // assert.
    return (DialogFragment) activity.getFragmentManager().findFragmentByTag("activity");
  }

  @Test
  public void aPageOpensShowsWhenLoadedAndClosesByAction() {
    String url = PageDriver.page("/act/index.html?appId=" + PageDriver.appId());
    assertNotNull(page.open(url));
    // open only starts loading the URL; the dialog shows only after load() finishes the page on
    // the next line.
    assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
    page.load();
    assertTrue(dialog().getDialog().isShowing());
    assertEquals(1, ActivitySDK.getInstance().queryCurrentlyOpenedWebView());

    // The action is accepted at once (true), but the close itself runs later, hence the idle
    // before the counter and open count are read.
    assertTrue(ActivitySDK.getInstance().executeWebViewAction("", "close"));
    PageDriver.idle(400);
    assertEquals(1, closed.get());
    assertEquals(0, ActivitySDK.getInstance().queryCurrentlyOpenedWebView());
    assertNull(dialog());
  }

  @Test
  public void turningThePermanentHostOffClosesItAndTheNextPageShows() {
    String url = PageDriver.page("/act/index.html?appId=" + PageDriver.appId());
    // With the permanent host on, open reuses the registry's current WebView instead of making a
    // new one, as the following assertion checks.
    ActivitySDK.getInstance().openPermanentWebView(activity, true);
    PageDriver.idle(300);
    WebView host = WebViewRegistry.getInstance().getCurrent();
    assertEquals(host, page.open(url));
    page.load();
    // While the permanent host is on, close leaves its "activityDialog" fragment in place.
    ActivitySDK.getInstance().close();
    PageDriver.idle(400);
    assertNotNull(activity.getFragmentManager().findFragmentByTag("activityDialog"));

    // Turning the host off removes that fragment and resets the host's registry id to "", after
    // which an ordinary page opens and shows in the "activity" dialog again.
    ActivitySDK.getInstance().openPermanentWebView(activity, false);
    PageDriver.idle(400);
    assertNull(activity.getFragmentManager().findFragmentByTag("activityDialog"));
    assertEquals("", WebViewRegistry.getInstance().getWebViewId(host));
    page.open(url);
    page.load();
    assertTrue(dialog().getDialog().isShowing());
  }

  @Test
  public void theBackKeyClosesThePage() {
    page.open(PageDriver.page("/act/index.html"));
    page.load();
    // An ACTION_UP back key closes the page through the same close callback as the "close" action.
    dialog().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    PageDriver.idle(400);
    assertEquals(1, closed.get());
    assertNull(dialog());
  }

  @Test
  public void aPageOutsideTheSecurityDomainsIsRefused() {
    // an http host that is neither a security domain nor an IP address
    assertNull(page.open(StandIns.pages.url().replace("127.0.0.1", "localhost") + "/act/index.html"));
    // A refused URL makes open return null, shows this toast and still counts as one close.
    assertEquals("Linked address is not a secure address, access is prohibited",
        ShadowToast.getTextOfLatestToast());
    assertEquals(1, closed.get());
  }

  @Test
  public void aPageThatNeverReportsReadyClosesAfterItsTimeout() {
    // The timeout is counted in seconds here: with offScreenTimeout=2 there is no close after 1000
    // ms, and one close by 2500 ms.
    page.open(PageDriver.page("/act/index.html?offScreenLoad=1&offScreenTimeout=2"));
    PageDriver.idle(1000);
    assertEquals(0, closed.get());
    PageDriver.idle(1500);
    assertEquals(1, closed.get());
  }
}
