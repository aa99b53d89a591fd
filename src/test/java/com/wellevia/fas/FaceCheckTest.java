/*
 * Drives FasSdk against StandIns.face. setUp inits the SDK with an app id and key registered once
 * per class. Each check starts through startDetect, and the test opens the screen the SDK asks for
 * with Robolectric. The DetectCallback appends each outcome to results and raises outcomes, while
 * requestDetect stores in awaited the count the next outcome reaches. That way outcome() waits for
 * the check started last, even though init and the close callback also write to results. The steps
 * run in order in one method because each relies on the permission state the previous ones left.
 */
package com.wellevia.fas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.wellevia.fas.common.ResourceUtil;
import com.wellevia.fas.core.ErrorCode;
import com.wellevia.fas.core.FasSdk;
import com.wellevia.fas.ui.FaceActivity;
import com.wellevia.permission.newapi.PermissionRequestActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.FaceCheckService;

/** The face check: FasSdk's init and startDetect, the check screen and its camera permission. */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckTest {
  private static final String APP_ID = "fas-app";
  private static final String KEY = "fas-private-key";
  private Application app;
  private final List<String> results = new ArrayList<>();
  /**
   * Only the DetectCallback raises this count.
   */
  private int outcomes;
  /**
   * The value of outcomes that marks the latest check as finished.
   */
  private int awaited;

  private final DetectCallback detect = new DetectCallback() {
    @Override
    public void onSuccess(String serResult, byte[] serEntry) {
      results.add("success " + serResult + " " + serEntry.length);
      outcomes++;
    }

    @Override
    public void onFailed(int code, String msg) {
      results.add("failed " + code);
      outcomes++;
    }
  };

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
    StandIns.face.addApp(APP_ID, KEY);
  }

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // init runs before each test. Its callback only logs and is not awaited.
    FasSdk.getInstance().init(app, APP_ID, KEY, StandIns.face.url(), new InitCallback() {
      @Override
      public void onInitSuccess() {
        results.add("init");
      }

      @Override
      public void onInitFailed(int code, String msg) {
        results.add("init failed " + code);
      }
    });
  }

  /** Starts a check and gives the screen it asks for, not yet opened. */
  private Intent requestDetect(String ticket) {
    // Set before startDetect, so an outcome delivered during the call itself is still counted.
    awaited = outcomes + 1;
    FasSdk.getInstance().startDetect(ticket, detect, () -> results.add("closed"));
    Intent intent = null;
    long end = System.currentTimeMillis() + 5000;
    // ReactHost.idle(20) lets queued work run, then the shadow application is polled for the
    // activity the SDK started, for up to 5 s of wall time.
    while (intent == null && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
      intent = shadowOf(app).getNextStartedActivity();
    }
    // A null here means the SDK never asked for its screen.
    assertNotNull(intent);
    return intent;
  }

  /** Starts a check and opens the screen it asks for. */
  private FaceActivity startDetect(String ticket) {
    return Robolectric.buildActivity(FaceActivity.class, requestDetect(ticket)).setup().get();
  }

  /** Waits for the outcome of the check started last. */
  private String outcome() {
    long end = System.currentTimeMillis() + 15000;
    while (outcomes < awaited && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    // On timeout this returns "no outcome" so the assertion message shows it. Otherwise it returns
    // the newest entry in results.
    return outcomes < awaited ? "no outcome" : results.get(results.size() - 1);
  }

  /**
   * One test: FasSdk is a process-wide singleton that keeps the context of its first init, so the
   * screens it opens belong to this test's application only.
   */
  @Test
  public void aLivePreviewPassesAndARefusedCameraOrAnUnknownTicketFails() {
    // The camera is granted first so the screen can run without asking.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    String ticket = StandIns.face.issueTicket(APP_ID);
    startDetect(ticket);
    String outcome = outcome();
    // result is what StandIns.face recorded for the ticket. The callback must carry the same text
    // and a serEntry of 32 bytes.
    String result = StandIns.face.result(ticket);
    assertNotNull(outcome, result);
    assertEquals("success " + result + " 32", outcome);
    assertTrue(result.contains("\"liveness\":\"pass\""));
    assertTrue(result.contains("\"frames\":" + FaceCheckService.FRAMES));

    // the ticket is spent
    startDetect(ticket);
    assertEquals("failed " + FaceCheckService.ERROR_TICKET, outcome());

    // the user leaves the screen while the check is still preparing and comes back: it goes on
    ActivityController<FaceActivity> leaving = Robolectric.buildActivity(FaceActivity.class,
        requestDetect(StandIns.face.issueTicket(APP_ID))).create().start().resume();
    leaving.pause().stop().restart().start().resume();
    assertTrue(outcome().startsWith("success "));

    // From here on the camera is refused, so the screen has to ask for it.
    shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
    FaceActivity screen = startDetect(StandIns.face.issueTicket(APP_ID));
    // the screen's scan background is the app's raw clip
    assertTrue(ResourceUtil.getIdentifier(screen, "fas_scan_video", "raw") != 0);
    // The screen asks for the camera by starting PermissionRequestActivity, which is built here
    // the way the system would build it.
    Intent request = shadowOf(screen).getNextStartedActivity();
    PermissionRequestActivity ask = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
    // the screen explains the camera first
    AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(shadowOf(tip).getMessage().toString().endsWith("需要使用以下权限用于人脸检测"));
    // Accepting the tip lets the request screen go on to the system prompt, and the idle runs the
    // work the click posted.
    tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ReactHost.idle(0);
    // The denial is delivered as the system would deliver it, using the request code Robolectric
    // recorded for the prompt.
    ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode,
        new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
    // refused for good: it offers the settings, which the user declines
    AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(shadowOf(settings).getMessage().toString().startsWith("请在设置-应用-"));
    settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    ReactHost.idle(0);
    // Declining the settings ends the check through onFailed with PERMISSION_FAILED.
    assertEquals("failed " + ErrorCode.PERMISSION_FAILED.getCode(), outcome());
  }
}
