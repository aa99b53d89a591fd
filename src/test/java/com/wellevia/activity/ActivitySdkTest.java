/*
 * Checks ActivitySDK's state after the app's own start, and that a later init without sign info
 * leaves it uninitialised. Each test builds a ReactHost first, so the app start has run before the
 * SDK is inspected.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.SdkConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's start from the app and its refusal of calls before an init with sign info. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySdkTest {
  private ReactHost host;

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Before
  public void setUp() {
    host = new ReactHost();
  }

  @Test
  public void appStartInitialisesTheSdkWithTheSyncedAppAndHosts() {
    assertTrue(ActivitySDK.getInstance().isInit());
    // NativeActivity's own init with placeholder keys gets the synced app id and key too
    assertEquals("{1300=htassistant-activity-key}",
        ActivitySDK.getInstance().getActivityConfig().mSignatureInfo.toString());
    assertEquals("1300", SdkConfig.getInstance().getToken());
    assertEquals(StandIns.activity.url(), DomainManager.getInstance().getActivityHost());
    assertEquals(800, ActivitySDK.getInstance().getActivityConfig().uploadVideoSize);
  }

  @Test
  public void callsAreRefusedUntilAnInitWithSignInfo() throws Exception {
    // A config with no sign info; isInit is then false even though init was called.
    ActivitySDK.getInstance().init(host.app, new ActivityConfig.Builder().build());
    assertFalse(ActivitySDK.getInstance().isInit());
    // Config API calls still work while the SDK is uninitialised; with cloud OS type on, the OS
    // type number reads "2".
    ActivitySDK.getInstance().configAPI().setCloudOSType(true);
    assertEquals("2", ActivitySDK.getInstance().configAPI().getOSTypeNum());
    // The bridge's uploadFile is rejected with -500 because its upload manager was not set up.
    ReactHost.Outcome upload = host.call("NativeActivity", "uploadFile",
        new JSONObject("{\"businessType\":\"log\",\"path\":\"/tmp/a.log\",\"filename\":\"a.log\"}"));
    assertEquals("reject -500 CosAPI CosManager initialized failed", upload.toString());
  }
}
