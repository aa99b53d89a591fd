/*
 * Drives the old-bridge analytics module through ReactHost. A user id registered first is attached
 * to later events. A tracked event reaches the Collector with its properties under "o". A name
 * starting with "$" is refused with its own error code. getConstants must also export a non-empty
 * device id.
 */
package com.brimemex.htassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.wellevia.dfga.Collector;
import com.wellevia.dfga.sdk.app.utils.APIErrorCode;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The old bridge's analytics module, which LoadPackage registers. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisModuleTest {
  /**
   * The StandIns servers start once for the class, before any ReactHost is built.
   */
  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Test
  public void tracksWithTheUserIdAndExportsTheDeviceInfo() throws Exception {
    ReactHost host = new ReactHost();
    AnalysisModule module = (AnalysisModule) host.modules.get("AnalysisModule");

    // Registered before tracking, so the tracked event must carry it as $login_id.
    host.call("AnalysisModule", "registerUserId", "old-bridge-user");
    ReactHost.Outcome tracked = host.call("AnalysisModule", "track", "oldBridgeShop", new JSONObject("{\"shop\":\"main\"}"));
    // Differs from the accepted name only by the leading "$", which alone causes
    // INVALID_KEY_PREFIX.
    ReactHost.Outcome refused = host.call("AnalysisModule", "track", "$oldBridgeShop", new JSONObject());

    // track returns its code synchronously, so ReactHost resolves the outcome with that return
    // value.
    assertEquals(APIErrorCode.API_OK, tracked.value);
    assertEquals(APIErrorCode.INVALID_KEY_PREFIX, refused.value);
    JSONObject event = Collector.await("oldBridgeShop", 1).get(0);
    assertEquals("main", event.getJSONObject("o").getString("shop"));
    assertEquals("old-bridge-user", event.getString("$login_id"));
    // getConstants is read from the module itself, not through a bridge call.
    Map<?, ?> deviceInfo = (Map<?, ?>) module.getConstants().get("deviceInfo");
    assertFalse(((String) deviceInfo.get("$device_id")).isEmpty());
  }
}
