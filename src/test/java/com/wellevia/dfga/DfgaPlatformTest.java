/*
 * Robolectric tests that drive DfgaPlatform through its public calls and the app lifecycle. They
 * then check what reaches StandIns.dfga through the Collector waits, or what stays in the local
 * EventDatabase. StandIns.start runs once per class before any test. Some tests change
 * StandIns.dfga settings (clock skew, accepting uploads, the A/B config) and restore them in
 * finally blocks. Tests that could see events from earlier tests take a baseline count or filter
 * by creation time instead of assuming the collector is empty.
 */
package com.wellevia.dfga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.brimemex.htassistant.MainActivity;
import com.brimemex.htassistant.StandIns;
import com.wellevia.dfga.sdk.app.DfgaPlatform;
import com.wellevia.dfga.sdk.app.bean.ABTestConfig;
import com.wellevia.dfga.sdk.app.bean.AppEvent;
import com.wellevia.dfga.sdk.app.config.RemoteConfigFetcher;
import com.wellevia.dfga.sdk.app.db.EventDatabase;
import com.wellevia.dfga.sdk.app.manager.UploadScheduler;
import com.wellevia.dfga.sdk.app.net.JsonParser2;
import com.wellevia.dfga.sdk.app.service.ServiceAction;
import com.wellevia.dfga.sdk.app.utils.APIErrorCode;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The analytics SDK's own public calls and automatic work, as the app start initialises it. */
@RunWith(RobolectricTestRunner.class)
public class DfgaPlatformTest {
  private final DfgaPlatform dfga = DfgaPlatform.getInstance();

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Test
  public void superPropertiesJoinEventsAndUserPropertiesGoOutAsUserInfo() throws Exception {
    dfga.registerSuperProperties(map("tier", "gold"));
    dfga.uploadEvent("withSuper", map("k", "v"));
    assertEquals("gold", Collector.await("withSuper", 1).get(0).getJSONObject("o").getString("tier"));
    // Unregistering before the second event is what lets the test assert that withoutSuper lacks
    // "tier".
    dfga.unregisterSuperProperties();
    dfga.uploadEvent("withoutSuper", map("k", "v"));
    dfga.setUserProperties(map("nickname", "dfga-user"));
    dfga.addUserProperties(map("coins", 5));

    assertFalse(Collector.await("withoutSuper", 1).get(0).getJSONObject("o").has("tier"));
    // User property calls reach the collector as events keyed user_set and user_add with a "t" of
    // "userinfo". The number 5 is matched as the text "5" through Collector's optString
    // comparison.
    assertEquals("userinfo", Collector.await("user_set", "nickname", "dfga-user").getString("t"));
    assertEquals("userinfo", Collector.await("user_add", "coins", "5").getString("t"));
  }

  @Test
  public void activityStartAndStopMakePageAndAppEventsOfOneSession() throws Exception {
    // Sessions ended earlier in the run may already be collected, so the wait is for one $AppEnd
    // beyond this baseline.
    int ends = StandIns.dfga.events("$AppEnd").size();
    // setup runs create, start and resume. pause and stop then take the only activity to the
    // background, which should yield the page end and the app end.
    Robolectric.buildActivity(MainActivity.class).setup().pause().stop();

    JSONObject end = last(Collector.await("$AppEnd", ends + 1));
    // last picks the newest event of each key, taken as the session just started and stopped.
    JSONObject start = last(Collector.await("$AppStart", 1));
    assertTrue(end.getJSONObject("o").has("$event_duration"));
    assertTrue(Collector.await("$PageEnd", "$page_name", MainActivity.class.getName()) != null);
    assertEquals(start.getJSONObject("o").getString("$session"), end.getJSONObject("o").getString("$session"));
  }

  @Test
  public void rotatingTheScreenKeepsTheAppSession() throws Exception {
    // Events whose creation time "r" is earlier than this came from other tests, and since()
    // leaves them out.
    long since = System.currentTimeMillis();
    // recreate destroys and rebuilds the activity as a rotation does, so two pages start and end
    // while the app should start and end only once.
    Robolectric.buildActivity(MainActivity.class).setup().recreate().pause().stop();

    // The wait is written out here because Collector.await counts every event of a key, not only
    // those made since this test began.
    UploadScheduler.schedule(ServiceAction.CLIENT, 0);
    long end = System.currentTimeMillis() + 20000;
    while (since("$PageEnd", since).size() < 2 && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(50);
    }
    // Two page ends are expected: one for the instance torn down by recreate and one for the final
    // stop.
    assertEquals(2, since("$PageEnd", since).size());
    assertEquals(1, since("$AppStart", since).size());
    assertEquals(1, since("$AppEnd", since).size());
  }

  @Test
  public void crashIsReportedAndHandedOn() throws Exception {
    // The exception is left uncaught on a fresh thread, so it reaches the process's default
    // uncaught-exception handler chain.
    Thread thread = new Thread(() -> {
      throw new IllegalStateException("dfga crash probe");
    });
    thread.start();
    // join returns only after the thread's uncaught-exception handler has run, so the crash report
    // has been made before the wait starts.
    thread.join();

    // The expected text is Throwable.toString of the thrown exception: the class name, a colon,
    // then the message.
    JSONObject crash = Collector.await("$AppSDKError", "msg", "java.lang.IllegalStateException: dfga crash probe");
    assertEquals("2004", crash.getJSONObject("o").getString("code"));
  }

  @Test
  public void pageScriptTracksThroughTheInjectedBridge() throws Exception {
    WebView webView = new WebView(RuntimeEnvironment.getApplication());
    dfga.showWebview(webView, false, false);
    // Robolectric keeps what addJavascriptInterface registered under "tsdCallNative". The bridge's
    // class is not imported here, so postMessage is found and called by reflection, and
    // setAccessible allows the call even when that class is not public.
    Object bridge = shadowOf(webView).getJavascriptInterface("tsdCallNative");
    Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
    postMessage.setAccessible(true);
    // The event sits under data.data: event_name becomes the collected key, and the remaining
    // fields, such as page, become its properties.
    postMessage.invoke(bridge, "{\"type\":\"track\",\"data\":{\"key\":\"k\",\"ts\":1,\"priorityLevel\":\"high\","
        + "\"data\":{\"project_name\":\"tajiduo\",\"event_name\":\"h5Open\",\"page\":\"home\"}}}");

    JSONObject properties = Collector.await("h5Open", 1).get(0).getJSONObject("o");
    assertEquals("home", properties.getString("page"));
    // getString turns the stored value into text, so "true" matches both a boolean and a string.
    assertEquals("true", properties.getString("$from_h5"));
  }

  @Test
  public void remoteConfigSetsTheServerTimeOfEvents() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The collector now reports its clock one hour (3600000 ms) ahead, and the config fetch below
    // is what lets the SDK learn that offset.
    StandIns.dfga.setClockSkew(3600000);
    try {
      CountDownLatch fetched = new CountDownLatch(1);
      new RemoteConfigFetcher(app).fetchConfig(app, 10000, result -> fetched.countDown());
      assertTrue(fetched.await(10, TimeUnit.SECONDS));
    } finally {
      StandIns.dfga.setClockSkew(0);
    }
    dfga.uploadEvent("afterSync", map("k", "v"));

    JSONObject event = Collector.await("afterSync", 1).get(0);
    // Here q minus r is the gap between the event's server-adjusted time and its local creation
    // time. For example, r = 1000 and q = 3601000 give 3600000, and anything within 60000 ms of
    // that passes.
    long skew = event.getLong("q") - event.getLong("r");
    assertTrue(String.valueOf(skew), Math.abs(skew - 3600000) < 60000);
  }

  @Test
  public void badKeysAndValuesAreRefusedAndReportedButNotStored() throws Exception {
    // An empty key is refused with the same code as a key starting with "$".
    assertEquals(APIErrorCode.INVALID_KEY_PREFIX, dfga.uploadEvent("", map("k", "v")));
    assertEquals(APIErrorCode.INVALID_KEY_PREFIX, dfga.uploadEvent("$ruleOwn", map("k", "v")));
    // new char[51] holds 51 '\0' characters, and replace turns them into a 51-character key that
    // is refused as too long.
    assertEquals(APIErrorCode.KEY_IS_TOO_LONG, dfga.uploadEvent(new String(new char[51]).replace('\0', 'k'), map("k", "v")));
    assertEquals(APIErrorCode.INVALID_KEY_PREFIX, dfga.uploadEvent("ruleKey", map("$k", "v")));
    assertEquals(APIErrorCode.INVALID_VALUE_PREFIX, dfga.uploadEvent("ruleValue", map("k", "$v")));
    assertEquals(APIErrorCode.INVALID_VALUE_TYPE, dfga.uploadEvent("ruleType", map("k", new Object())));
    // A list that mixes an integer, a string and a boolean is accepted as a property value.
    assertEquals(APIErrorCode.API_OK, dfga.uploadEvent("ruleList", map("k", Arrays.asList(1, "a", true))));

    // The accepted event is awaited first, so uploads have run before the refused keys are checked
    // for absence.
    Collector.await("ruleList", 1);
    // A refusal is itself reported as $AppSDKInvalidEvent, with the refused key in event_key.
    assertTrue(Collector.await("$AppSDKInvalidEvent", "event_key", "ruleValue") != null);
    for (String refused : new String[] {"$ruleOwn", "ruleKey", "ruleValue", "ruleType"}) {
      // These keys must never be collected, so checking them once after the uploads above is
      // enough.
      assertTrue(refused, StandIns.dfga.events(refused).isEmpty());
    }
  }

  @Test
  public void refusedUploadKeepsTheEventsAndReportsTheFailure() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // While the collector refuses uploads, the test reads the local database instead of the
    // collector.
    StandIns.dfga.setAccepting(false);
    try {
      dfga.uploadEvent("keptWhileDown", map("k", "v"));
      UploadScheduler.schedule(ServiceAction.CLIENT, 0);
      long end = System.currentTimeMillis() + 20000;
      // Once the network error event is stored, at least one upload attempt has failed.
      while (!stored(app, "$AppSDKNetworkError") && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
      }
      assertTrue(stored(app, "$AppSDKNetworkError"));
      assertTrue(stored(app, "keptWhileDown"));
    } finally {
      // Accepting is restored before the collector waits below, which could not succeed otherwise.
      // The finally block also restores it when an assertion fails.
      StandIns.dfga.setAccepting(true);
    }

    // Exactly one copy must have arrived when the wait returns, so the failed attempt must not
    // lead to a duplicate.
    assertEquals(1, Collector.await("keptWhileDown", 1).size());
    // The failure report names the upload URL: the collector's base URL plus /app/events.
    assertTrue(Collector.await("$AppSDKNetworkError", "url", StandIns.dfga.url() + "/app/events") != null);
  }

  @Test
  public void abTestConfigFallsBackToTheCachedAnswer() throws Exception {
    StandIns.dfga.putABTestConfig("tajiduo", "expColor", new JSONObject("{\"color\":\"red\"}"), "3");
    JSONObject fromNetwork = abTest("expColor");
    // The second call must not run before something has been cached.
    awaitCached("red");
    StandIns.dfga.putABTestConfig("tajiduo", "expColor", null, null);
    JSONObject fromCache = abTest("expColor");

    assertTrue(fromNetwork.getBoolean("networkData"));
    // The experiment's own values sit under config.config, next to version in config.
    assertEquals("red", fromNetwork.getJSONObject("config").getJSONObject("config").getString("color"));
    assertFalse(fromCache.getBoolean("networkData"));
    assertEquals("red", fromCache.getJSONObject("config").getJSONObject("config").getString("color"));
    assertEquals("3", fromCache.getJSONObject("config").getString("version"));
  }

  /**
   * Calls getABTestConfig and blocks up to 10 s for its callback. The one-element array carries
   * the result out of the lambda, and the latch's countDown/await pair makes that write visible
   * here. JsonParser2 turns the bean into JSON so fields can be read by name.
   */
  private JSONObject abTest(String experimentId) throws Exception {
    CountDownLatch answered = new CountDownLatch(1);
    ABTestConfig[] result = new ABTestConfig[1];
    dfga.getABTestConfig(RuntimeEnvironment.getApplication(), "tajiduo", experimentId, Collections.emptyMap(),
        config -> {
          result[0] = config;
          answered.countDown();
        });
    assertTrue(answered.await(10, TimeUnit.SECONDS));
    return new JSONObject(JsonParser2.toJson(result[0]));
  }

  /** The answer is cached on a pool thread of its own; waits for a cache file holding text. */
  private static void awaitCached(String text) throws Exception {
    // Any file in the cache directory whose UTF-8 content contains the text counts. After 5 s the
    // method returns quietly even if none was found, leaving the later assertions to fail.
    File cacheDir = RuntimeEnvironment.getApplication().getCacheDir();
    long end = System.currentTimeMillis() + 5000;
    while (System.currentTimeMillis() < end) {
      File[] files = cacheDir.listFiles();
      // listFiles gives null when the directory is missing or unreadable, and that case is treated
      // as an empty directory.
      for (File file : files == null ? new File[0] : files) {
        if (file.isFile() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(text)) {
          return;
        }
      }
      Thread.sleep(20);
    }
  }

  /**
   * True when the local EventDatabase still holds a row with this key, read through its query for
   * project "tajiduo".
   */
  private static boolean stored(Application app, String key) {
    List<AppEvent> rows = EventDatabase.getInstance().queryEventsByPiece(app, 10000L, "tajiduo");
    for (AppEvent row : rows) {
      if (key.equals(row.getEventKey())) {
        return true;
      }
    }
    return false;
  }

  /** The collected events with the given key that were made at or after time (their "r"). */
  private static List<JSONObject> since(String key, long time) throws Exception {
    List<JSONObject> found = new ArrayList<>();
    for (JSONObject event : StandIns.dfga.events(key)) {
      // "r" is compared with a System.currentTimeMillis reading, and events made in the same
      // millisecond as time are included.
      if (event.getLong("r") >= time) {
        found.add(event);
      }
    }
    return found;
  }

  private static JSONObject last(List<JSONObject> events) {
    // Needs a non-empty list, since index -1 throws.
    return events.get(events.size() - 1);
  }

  /**
   * The map is mutable and holds a single entry. HashMap also accepts the Object and list values
   * the rule test passes.
   */
  private static Map<String, Object> map(String key, Object value) {
    Map<String, Object> map = new HashMap<>();
    map.put(key, value);
    return map;
  }
}
