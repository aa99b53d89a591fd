/*
 * Drives the login methods of "OneSDKModule" against the StandIns servers, which start once for
 * the whole class. host() builds a ReactHost and calls callOneSDKInit, so init always runs before
 * any login call in a test. Calls that can answer at once go through host.call and its returned
 * Outcome. Calls whose answer comes only after the test acts, by waiting for a toast or tapping a
 * view, are made directly on the module with a fresh Outcome. Outcome.toString gives "resolve ..."
 * or "reject code message", and login state is read from EvdavanPlatform's current account.
 */
package com.brimemex.htassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.ui.scan.ScanCodeActivity;
import com.facebook.react.bridge.ReadableMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login jobs of the old-bridge module "OneSDKModule" (LoadPackage adds it once in). */
@RunWith(RobolectricTestRunner.class)
public class OneSDKModuleTest {
  @BeforeClass
  public static void servers() throws Exception {
    // The servers are shared by every test, which is why each test registers accounts under its
    // own phone numbers.
    StandIns.start();
  }

  private static ReactHost host() throws Exception {
    ReactHost host = new ReactHost();
    host.call("OneSDKModule", "callOneSDKInit");
    return host;
  }

  private static String uid(ReactHost.Outcome outcome) {
    // The first word is checked before the value is cast, so a rejection fails here with its text
    // instead of a ClassCastException.
    assertEquals("resolve", outcome.toString().split(" ")[0]);
    return ((ReadableMap) outcome.value).getString("uid");
  }

  /** Runs the main looper until the toast shows (the SDK's answer to a finished request). */
  private static void idleUntilToast(String text) {
    // Up to 400 rounds of 20 ms, about 8 s, stopping as soon as the latest toast matches; the
    // assertion after the loop reports the toast that was actually shown.
    for (int i = 0; i < 400 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
      ReactHost.idle(20);
    }
    assertEquals(text, ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void passwordLoginAndWrongPassword() throws Exception {
    long userId = StandIns.passport.addAccount("13800000011", "pw-11");
    ReactHost host = host();
    OneSDKModule module = (OneSDKModule) host.modules.get("OneSDKModule");
    ReactHost.Outcome wrong = new ReactHost.Outcome();
    // Called directly, because the answer arrives only after the request finishes, and the toast
    // is the signal to check it.
    module.callSDKLoginByCellphone("13800000011", "pw-12", wrong);
    idleUntilToast("wrong password");
    assertEquals("reject 0 PLATFORM_LOGIN_FAIL", wrong.toString());
    // A failed login must leave no current account.
    assertNull(EvdavanPlatform.getInstance().getCurrentAccount(null));

    // On the same host, right after the failure, the correct password resolves with the uid that
    // addAccount returned.
    assertEquals(String.valueOf(userId),
        uid(host.call("OneSDKModule", "callSDKLoginByCellphone", "13800000011", "pw-11")));
  }

  @Test
  public void smsCodeLogin() throws Exception {
    ReactHost host = host();
    // The code is queued before sendSmsCode, so the login at the next call can use it.
    StandIns.passport.queueSmsCode("13900000012", "445566");
    assertEquals("resolve 0", host.call("OneSDKModule", "sendSmsCode", "86", "13900000012", "").toString());
    ReactHost.Outcome ok = host.call("OneSDKModule", "callSDKCodeLoginByCellphone", "86",
        "13900000012", "445566", "", "");
    // No addAccount id exists here, so the resolved uid is compared with the account the SDK now
    // holds.
    assertEquals(String.valueOf(EvdavanPlatform.getInstance().getCurrentAccount(null).getUserId()), uid(ok));
  }

  @Test
  public void carrierLoginAndOtherButtons() throws Exception {
    // The subscriber number equals the account's number, so the carrier login resolves to that
    // account.
    StandIns.passport.setSubscriber("13700000013");
    long userId = StandIns.passport.addAccount("13700000013", "pw-13");
    ReactHost host = host();
    assertEquals("resolve 0", host.call("OneSDKModule", "callSDKGetPhoneNumber").toString());
    assertEquals(String.valueOf(userId), uid(host.call("OneSDKModule", "callSDKCarrierLogin")));

    OneSDKModule module = (OneSDKModule) host.modules.get("OneSDKModule");
    // Logging out first means the second carrier login starts without an account.
    module.callOneSDKLogout(new ReactHost.Outcome());
    ReactHost.Outcome other = new ReactHost.Outcome();
    module.callSDKCarrierLogin(other);
    // Tapping use_other_phone on the carrier auth page resolves the pending promise with code 1100
    // rather than rejecting it, and no one is logged in.
    host.activity.getMAuthnHelper().getAuthThemeConfig().getAuthContentView()
        .findViewById(R.id.use_other_phone).performClick();
    ReactHost.idle(500);
    assertEquals("resolve {\"code\":\"1100\"}", other.toString());
    assertNull(EvdavanPlatform.getInstance().getCurrentAccount(null));
  }

  @Test
  public void refusedCarrierLoginLeavesTheNextLoginItsOwnPromise() throws Exception {
    // The subscriber number differs from the account's number, and carrier tokens are refused, so
    // the carrier login must fail.
    StandIns.passport.setSubscriber("13700000015");
    long userId = StandIns.passport.addAccount("13800000015", "pw-15");
    ReactHost host = host();
    ReactHost.Outcome carrier = new ReactHost.Outcome();
    // The finally block turns acceptance back on, so a failure here does not leave tokens refused
    // for later tests on the shared servers.
    StandIns.passport.setAcceptingCarrierTokens(false);
    try {
      ((OneSDKModule) host.modules.get("OneSDKModule")).callSDKCarrierLogin(carrier);
      idleUntilToast("carrier token not accepted");
    } finally {
      StandIns.passport.setAcceptingCarrierTokens(true);
    }
    assertEquals(String.valueOf(userId),
        uid(host.call("OneSDKModule", "callSDKLoginByCellphone", "13800000015", "pw-15")));
    // The carrier promise still holds its own rejection, so the later password login's answer did
    // not go to it.
    assertEquals("reject 0 PLATFORM_LOGIN_FAIL", carrier.toString());
  }

  @Test
  public void logoutResolves() throws Exception {
    StandIns.passport.addAccount("13800000016", "pw-16");
    ReactHost host = host();
    // The login's outcome is not checked here; only the logout is asserted.
    host.call("OneSDKModule", "callSDKLoginByCellphone", "13800000016", "pw-16");
    assertEquals("resolve 0", host.call("OneSDKModule", "callOneSDKLogout").toString());
    assertNull(EvdavanPlatform.getInstance().getCurrentAccount(null));
  }

  @Test
  public void pcLoginByQrCode() throws Exception {
    long userId = StandIns.passport.addAccount("13800000014", "pw-14");
    ReactHost host = host();
    host.call("OneSDKModule", "callSDKLoginByCellphone", "13800000014", "pw-14");
    ReactHost.Outcome scanned = new ReactHost.Outcome();
    ((OneSDKModule) host.modules.get("OneSDKModule")).scanMiaCode(scanned);
    ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class,
        shadowOf(host.activity).getNextStartedActivity()).setup().get();

    // A plain web address is refused with a toast, and the screen stays open for the next scan.
    scan.onCodeScanned("https://www.company.example/");
    idleUntilToast("This is not a login QR code");
    String qr = StandIns.passport.newQrLogin();
    scan.onCodeScanned(qr);
    ViewGroup page = (ViewGroup) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
    // Taps the second child of the page's root layout; the success toast that follows shows this
    // confirms the login.
    page.getChildAt(1).performClick();
    idleUntilToast("DemoToast: PC登录成功");
    assertEquals(userId, StandIns.passport.qrLoginUser(qr));
    // The promise resolves with the string "1" only after the confirmation.
    assertEquals("resolve \"1\"", scanned.toString());
  }
}
