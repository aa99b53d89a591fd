/*
 * Test helpers that block until the events an app upload delivers show up in StandIns.dfga, then
 * reduce them to a form that is easy to compare. Both await methods first ask UploadScheduler for
 * an immediate CLIENT upload. They then alternate between idling the paused main looper by 100 ms
 * of looper time and sleeping 50 ms of real time, so work on the looper and on other threads both
 * move forward. They give up 20 s of wall-clock time after the call. summary only reads the events
 * and needs each one to carry an "o" object.
 */
package com.wellevia.dfga;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brimemex.htassistant.StandIns;
import com.wellevia.dfga.sdk.app.manager.UploadScheduler;
import com.wellevia.dfga.sdk.app.service.ServiceAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.util.Iterator;
import java.util.List;

/**
 * Waits for the app's uploads to bring events to the collector stand-in. Robolectric's main
 * looper is paused and its clock moves only when it is idled for a time, so the upload runs that
 * the app schedules there (every few seconds) happen while this idles it; and since Robolectric
 * drops those scheduled runs when a test ends, each wait first schedules one run the way the
 * app's scheduler does.
 */
public final class Collector {
  private Collector() {
  }

  /** The collected events with the given key once there are at least count of them (waits up to 20 s). */
  public static List<JSONObject> await(String key, int count) throws InterruptedException {
    UploadScheduler.schedule(ServiceAction.CLIENT, 0);
    // The deadline is measured in real time, not looper time. Each round sleeps at least 50 ms, so
    // at most about 20000 / 50 = 400 rounds run, each moving Robolectric's clock by 100 ms.
    long end = System.currentTimeMillis() + 20000;
    List<JSONObject> found = StandIns.dfga.events(key);
    while (found.size() < count && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(50);
      found = StandIns.dfga.events(key);
    }
    // On timeout the list comes back short instead of failing, so a caller that reads get(0)
    // throws when nothing came. A count of zero or less returns at once.
    return found;
  }

  /**
   * The first collected event with the given key whose property (in "o") has the given value
   * (waits up to 20 s); null when none came.
   */
  public static JSONObject await(String key, String property, String value) throws InterruptedException {
    UploadScheduler.schedule(ServiceAction.CLIENT, 0);
    long end = System.currentTimeMillis() + 20000;
    // The do-while checks the events already collected at least once before any idling.
    do {
      for (JSONObject event : StandIns.dfga.events(key)) {
        JSONObject properties = event.optJSONObject("o");
        // optString gives "" for a missing property and turns numbers into text, so the value "5"
        // matches a stored 5. Events without "o" are skipped.
        if (properties != null && value.equals(properties.optString(property))) {
          return event;
        }
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(50);
    } while (System.currentTimeMillis() < end);
    return null;
  }

  /**
   * The events as the example prints them: key (u), type (t), project (v), $login_id and the
   * event's own properties (the SDK's preset "$..." ones left out).
   */
  public static JSONArray summary(List<JSONObject> events) throws JSONException {
    JSONArray summary = new JSONArray();
    for (JSONObject event : events) {
      JSONObject own = new JSONObject();
      JSONObject properties = event.optJSONObject("o");
      // keys() is called on "o" unchecked, so every event passed in must carry that object.
      for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
        String key = keys.next();
        if (!key.startsWith("$")) {
          own.put(key, properties.get(key));
        }
      }
      // optString turns missing top-level fields into empty strings, so every summary entry has
      // the same five keys.
      summary.put(new JSONObject().put("u", event.optString("u")).put("t", event.optString("t"))
          .put("v", event.optString("v")).put("$login_id", event.optString("$login_id"))
          .put("o", own));
    }
    return summary;
  }
}
