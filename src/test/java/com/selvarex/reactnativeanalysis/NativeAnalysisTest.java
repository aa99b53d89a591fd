/*
 * Drives the NativeAnalysis bridge module through ReactHost calls and checks what reaches the
 * Collector server started by StandIns, along with the SDK's local event store. Each test builds
 * its own ReactHost, but the servers start once per class and are shared. Events collected in
 * earlier tests therefore stay visible, so tests look events up by their own keys. Uploads and
 * login events are built on other threads, so several checks poll against a deadline instead of
 * asserting at once.
 */
package com.selvarex.reactnativeanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.brimemex.htassistant.MainActivity;
import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.facebook.react.bridge.ReadableMap;
import com.wellevia.dfga.Collector;
import com.wellevia.dfga.sdk.app.bean.AppEvent;
import com.wellevia.dfga.sdk.app.db.EventDatabase;
import com.wellevia.dfga.sdk.app.utils.DeviceInfoUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The new bridge's analytics module as the app loads it, against the collector stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NativeAnalysisTest {
  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Test
  public void trackedEventIsUploadedWithItsPropertiesAndLeavesTheStore() throws Exception {
    ReactHost host = new ReactHost();
    // The event key and a JSON object of properties are the module's two arguments; the properties
    // come back under "o" in the collected event.
    host.call("NativeAnalysis", "track", "buyItem", new JSONObject("{\"n\":3,\"item\":\"sword\"}"));

    JSONObject event = Collector.await("buyItem", 1).get(0);
    assertEquals("track", event.getString("t"));
    assertEquals("tajiduo", event.getString("v"));
    JSONObject properties = event.getJSONObject("o");
    // The integer 3 is expected back as "3.0", so the number reaches the event as a double and is
    // read here as a string.
    assertEquals("3.0", properties.getString("n"));
    assertEquals("sword", properties.getString("item"));
    assertEquals("Android", properties.getString("$os"));
    assertEquals("evdavan", properties.getString("$app_download_channel"));
    // Removal from the local store follows the upload, so the row is polled for up to 5 seconds
    // before asserting it is gone.
    long end = System.currentTimeMillis() + 5000;
    while (stored("buyItem", host) && System.currentTimeMillis() < end) {
      Thread.sleep(50);
    }
    assertFalse(stored("buyItem", host));
  }

  @Test
  public void registeredUserIdMarksLaterEventsUntilUnregistered() throws Exception {
    ReactHost host = new ReactHost();
    // Taken before registerUserId, so any $Login event that call causes has an "r" time at or
    // after this value.
    long registered = System.currentTimeMillis();
    host.call("NativeAnalysis", "registerUserId", "user-7");
    host.call("NativeAnalysis", "track", "afterLogin", new JSONObject());
    assertEquals("user-7", Collector.await("afterLogin", 1).get(0).getString("$login_id"));
    host.call("NativeAnalysis", "unregisterUserId", "user-7");
    host.call("NativeAnalysis", "track", "afterLogout", new JSONObject());

    // After unregisterUserId the login id is expected as an empty string, not a missing key, since
    // getString would throw on a missing key.
    assertEquals("", Collector.await("afterLogout", 1).get(0).getString("$login_id"));
    // The $Login event is built on the SDK's dispatcher threads, which may read the current user
    // before or after the login stored it, so it is told by its time, not by its $login_id.
    boolean loggedIn = false;
    long end = System.currentTimeMillis() + 20000;
    while (!loggedIn && System.currentTimeMillis() < end) {
      for (JSONObject login : Collector.await("$Login", 1)) {
        loggedIn |= login.getLong("r") >= registered
            && login.getJSONObject("o").getBoolean("$is_new_login_id");
      }
      // Runs the looper for 100 ms between scans while nothing has matched, and for 0 once a match
      // is found so the loop ends at once.
      ReactHost.idle(loggedIn ? 0 : 100);
    }
    assertTrue(loggedIn);
  }

  @Test
  public void deviceInfoIsTheFilledDeviceMap() throws Exception {
    ReactHost host = new ReactHost();
    Map<String, Object> info = ((ReadableMap) host.call("NativeAnalysis", "getDeviceInfo").value).toHashMap();

    assertFalse(((String) info.get("$device_id")).isEmpty());
    assertEquals(DeviceInfoUtils.getDeviceId(host.app), info.get("$device_id"));
    assertEquals("Android", info.get("$os"));
    assertEquals(Build.MODEL, info.get("$device_model"));
    assertEquals(Build.VERSION.RELEASE, info.get("$os_version"));
  }

  @Test
  public void aScreenOpenedAfterTheModuleLoadedIsCountedOnce() throws Exception {
    ReactHost host = new ReactHost();
    // Counted first because $PageEnd events from earlier tests remain at the shared collector.
    int ends = StandIns.dfga.events("$PageEnd").size();
    // Takes MainActivity through create, resume, pause and stop, which the test expects to yield
    // exactly one new $PageEnd.
    Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
    host.call("NativeAnalysis", "track", "afterScreen", new JSONObject());

    // Waiting for an event tracked after the screen closed gives the screen's $PageEnd time to
    // arrive before counting.
    Collector.await("afterScreen", 1);
    assertEquals(ends + 1, StandIns.dfga.events("$PageEnd").size());
  }

  /**
   * True when any row the database returns for host.app and "tajiduo" has this event key; it stops
   * at the first match and gives false on an empty list.
   */
  private static boolean stored(String key, ReactHost host) {
    List<AppEvent> rows = EventDatabase.getInstance().queryEventsByPiece(host.app, 10000L, "tajiduo");
    for (AppEvent row : rows) {
      if (key.equals(row.getEventKey())) {
        return true;
      }
    }
    return false;
  }
}
