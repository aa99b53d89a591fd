package com.zenlanor.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.evdavan.sdk.EvdavanPlatform;
import com.facebook.react.bridge.ReadableMap;
import com.wellevia.dfga.Collector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login jobs of the new-bridge module "NativeOneSDK" against the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NativeOneSDKTest {
  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  private static String uid(ReactHost.Outcome outcome) {
    // Fails early with the outcome's first word if the call didn't resolve, before the uid is read
    // from the value.
    assertEquals("resolve", outcome.toString().split(" ")[0]);
    return ((ReadableMap) outcome.value).getString("uid");
  }

  @Test
  public void passwordLoginAndWrongPassword() throws Exception {
    long userId = StandIns.passport.addAccount("13800000001", "pw-1");
    ReactHost host = new ReactHost();
    ReactHost.Outcome ok = host.call("NativeOneSDK", "callSDKLoginByCellphone", "13800000001", "pw-1");
    assertEquals(String.valueOf(userId), uid(ok));
    // The token handed to the bridge must be the same one the platform keeps for its current
    // account.
    assertEquals(((ReadableMap) ok.value).getString("token"),
        EvdavanPlatform.getInstance().getCurrentAccount(null).getToken());

    ReactHost.Outcome wrong = host.call("NativeOneSDK", "callSDKLoginByCellphone", "13800000001", "pw-2");
    // A wrong password for an existing account rejects with code 2, and the account's successful
    // login stays in place.
    assertEquals("reject 2 wrong password", wrong.toString());
    // the login SDK's reports of both reach the analytics collector
    assertNotNull(Collector.await("loginSuccessSDK", "account", "13800000001"));
    assertEquals("wrong password", Collector.await("loginFailSDK", "account", "13800000001")
        .getJSONObject("o").getString("reason"));
  }

  @Test
  public void smsCodeLoginAndWrongCode() throws Exception {
    ReactHost host = new ReactHost();
    StandIns.passport.queueSmsCode("13900000002", "112233");
    assertEquals("resolve 0", host.call("NativeOneSDK", "sendSmsCode", "86", "13900000002", "SMS").toString());
    // A wrong code rejects with code 2 and doesn't use up the queued code, which the next call
    // still accepts.
    assertEquals("reject 2 wrong verification code", host.call("NativeOneSDK",
        "callSDKCodeLoginByCellphone", "13900000002", "332211", "86", "", "").toString());

    ReactHost.Outcome ok = host.call("NativeOneSDK", "callSDKCodeLoginByCellphone", "13900000002",
        "112233", "86", "", "");
    assertEquals(String.valueOf(EvdavanPlatform.getInstance().getCurrentAccount(null).getUserId()), uid(ok));
  }

  @Test
  public void savedAccountLoginAndInvalidToken() throws Exception {
    long userId = StandIns.passport.addAccount("13800000003", "pw-3");
    ReactHost host = new ReactHost();
    host.call("NativeOneSDK", "callSDKLoginByCellphone", "13800000003", "pw-3");
    // loginByLoginUserInfo logs in again from the account saved by the previous password login,
    // without a password.
    assertEquals(String.valueOf(userId), uid(host.call("NativeOneSDK", "loginByLoginUserInfo")));

    StandIns.passport.revokeTokens(userId);
    assertEquals("reject -1 PLATFORM_LOGIN_TOKEN_INVALID",
        host.call("NativeOneSDK", "loginByLoginUserInfo").toString());
    assertNull(EvdavanPlatform.getInstance().getCurrentAccount(null));
  }

  @Test
  public void carrierLogin() throws Exception {
    StandIns.passport.setSubscriber("13700000004");
    long userId = StandIns.passport.addAccount("13700000004", "pw-4");
    ReactHost host = new ReactHost();
    // The phone number must be fetched first; it resolves 0 for the subscriber set above.
    assertEquals("resolve 0", host.call("NativeOneSDK", "callSDKGetPhoneNumber").toString());
    assertEquals(String.valueOf(userId), uid(host.call("NativeOneSDK", "callSDKCarrierLogin")));
  }

  @Test
  public void carrierLoginWithoutANumberRejects() throws Exception {
    StandIns.passport.setSubscriber(null);
    ReactHost host = new ReactHost();
    assertEquals("reject 1023 no subscriber on this connection",
        host.call("NativeOneSDK", "callSDKCarrierLogin").toString());
  }

  @Test
  public void refusedCarrierLoginLeavesTheNextLoginItsOwnPromise() throws Exception {
    StandIns.passport.setSubscriber("13700000006");
    // The account belongs to a different number from the subscriber; only the password login below
    // uses it.
    long userId = StandIns.passport.addAccount("13800000006", "pw-6");
    ReactHost host = new ReactHost();
    StandIns.passport.setAcceptingCarrierTokens(false);
    try {
      assertEquals("reject 2 carrier token not accepted",
          host.call("NativeOneSDK", "callSDKCarrierLogin").toString());
    } finally {
      StandIns.passport.setAcceptingCarrierTokens(true);
    }
    // The password login must resolve its own promise with its own uid, showing the rejected
    // carrier login left nothing pending that would take this result.
    assertEquals(String.valueOf(userId),
        uid(host.call("NativeOneSDK", "callSDKLoginByCellphone", "13800000006", "pw-6")));
  }

  @Test
  public void logoutLeavesNoAccount() throws Exception {
    StandIns.passport.addAccount("13800000005", "pw-5");
    ReactHost host = new ReactHost();
    host.call("NativeOneSDK", "callSDKLoginByCellphone", "13800000005", "pw-5");
    host.call("NativeOneSDK", "callOneSDKLogout");
    assertNull(EvdavanPlatform.getInstance().getCurrentAccount(null));
    // After logout, no saved login account remains for loginByLoginUserInfo to use.
    assertEquals("reject -1 lastLoginAccount is null",
        host.call("NativeOneSDK", "loginByLoginUserInfo").toString());
  }
}
