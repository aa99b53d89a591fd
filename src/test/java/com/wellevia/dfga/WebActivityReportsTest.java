/*
 * Robolectric tests for the entry points other SDKs use. DfgaManager's voice-room reports must
 * reach StandIns.dfga as events, and DfgaPlatform.getDeviceInfo must fill a fixed set of keys. The
 * DfgaPlatform here comes from the sdk package, not sdk.app.
 */
package com.wellevia.dfga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.brimemex.htassistant.StandIns;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.app.utils.DeviceInfoUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The other SDKs' way in: the web-activity SDK's reports and the game SDK's device map. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityReportsTest {
  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Test
  public void voiceReportsOfTheWebActivitySdkAreUploaded() throws Exception {
    DfgaManager.getInstance().reportEnterRoom("dfga-room", 1, 1, 0, "gme-2.9");
    DfgaManager.getInstance().reportMicEnable("dfga-room", 1, 1, 1, 0, 40, 0, 0, "gme-2.9");

    JSONObject enter = Collector.await("EnterVoiceRoom", "roomId", "dfga-room").getJSONObject("o");
    assertEquals("gme-2.9", enter.getString("GMEsdkVision"));
    // The mic report is expected as a CloseMicrophone event with microphoneStatus "0", read as
    // text.
    assertEquals("0", Collector.await("CloseMicrophone", "roomId", "dfga-room").getJSONObject("o")
        .getString("microphoneStatus"));
  }

  @Test
  public void gameSdkDeviceMapIsFilled() {
    Application app = RuntimeEnvironment.getApplication();
    Map<String, String> info = DfgaPlatform.getInstance().getDeviceInfo(app);

    for (String key : new String[] {"udid", "ndid", "did", "dmd", "dss", "mmr", "dtp"}) {
      // A key counts as filled only when it is present and not empty.
      assertFalse(key, info.get(key) == null || info.get(key).isEmpty());
    }
    // ndid must equal what DeviceInfoUtils computes for the same application.
    assertEquals(DeviceInfoUtils.getNewDeviceId(app), info.get("ndid"));
  }
}
