/*
 * Logs in a passport account through the new bridge, then has each bridge set the login user for
 * the activity SDK and compares what GameUserInfoHolder holds after each one. The old bridge's
 * call runs second, so the later assertions see its result.
 */
package com.brimemex.htassistant;

import static org.junit.Assert.assertEquals;

import com.wellevia.activity.models.GameUserInfoHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game user of the logged-in account, handed to the one ActivitySDK by both bridges. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityModuleTest {
  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Test
  public void bothBridgesLeaveTheSameUser() throws Exception {
    // The id the passport returns for the new account is the uid both bridges must hand on.
    long userId = StandIns.passport.addAccount("13800000201", "pw-201");
    ReactHost host = new ReactHost();
    // Both setUpLoginUserInfo calls below need this logged-in account.
    host.call("NativeOneSDK", "callSDKLoginByCellphone", "13800000201", "pw-201");

    host.call("NativeActivity", "setUpLoginUserInfo", "s1");
    String fromNew = GameUserInfoHolder.getInstance().getGameUserInfo(host.app).toString();
    host.call("WebActivityModule", "setUpLoginUserInfo", "s1");
    String fromOld = GameUserInfoHolder.getInstance().getGameUserInfo(host.app).toString();

    assertEquals(fromNew, fromOld);
    // the placeholder app id of the new bridge gives way to the synced one, the old bridge's "1300"
    assertEquals("1300", GameUserInfoHolder.getInstance().getGameUserInfoBean(host.app).getAppId());
    // The uid and the service id "s1" must come through unchanged from the account and the call.
    assertEquals(String.valueOf(userId), GameUserInfoHolder.getInstance().getGameUserInfoBean(host.app).getUid());
    assertEquals("s1", GameUserInfoHolder.getInstance().getGameUserInfoBean(host.app).getServiceId());
  }
}
