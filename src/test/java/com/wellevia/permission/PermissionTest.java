/*
 * Robolectric tests of the permission SDK's entry points (ActivitySDK, OnePermissionUtil and
 * PermissionUtil), each with a fresh MainActivity. The SDK starts PermissionRequestActivity from
 * that activity. The tests take the started intent from the activity's shadow, build the screen,
 * and answer the tips and the system prompt by hand. ReactHost.idle(0) follows each dialog click
 * so the work it posts runs. Every callback appends a line to results, so the asserted string
 * shows both the outcomes and their order.
 */
package com.wellevia.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.brimemex.htassistant.MainActivity;
import com.brimemex.htassistant.ReactHost;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.permission.newapi.PermissionRequestActivity;
import com.wellevia.permission.newapi.PermissionUtil;
import com.wellevia.permission.open.OnePermissionUtil;
import com.wellevia.permission.opencore.PermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/** Runtime permissions: the SDK's request and status calls, the tip dialogs and the clipboard grant. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
  private Activity activity;
  private final List<String> results = new ArrayList<>();

  @Before
  public void setUp() {
    // setup carries the activity through create, start and resume.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** The request screen PermissionUtil started, created as the system would. */
  private PermissionRequestActivity requestScreen() {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    // Fails when the SDK started some other activity. When nothing was started, the null intent
    // throws on this line.
    assertEquals(PermissionRequestActivity.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(PermissionRequestActivity.class, intent).setup().get();
  }

  /** The request screen where the system would ask again for the camera (a denial without "don't ask again"). */
  public static class CameraAskedAgainScreen extends PermissionRequestActivity {
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
      return Manifest.permission.CAMERA.equals(permission);
    }
  }

  /** Refuses the system prompt the screen shows, through the prompt's result as the system delivers it. */
  private static void refuseAsTheSystem(PermissionRequestActivity screen) {
    // Unlike answer, this goes through the activity-result path. The prompt is the activity the
    // screen started for a result when it asked, and receiveResult hands back the names and
    // results extras the platform's permission prompt returns, so the screen's own dispatch runs.
    ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
    int[] refused = new int[request.requestedPermissions.length];
    Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
    Intent prompt = shadowOf(screen).getNextStartedActivityForResult().intent;
    shadowOf(screen).receiveResult(prompt, Activity.RESULT_OK, new Intent()
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", refused));
  }

  /** Answers the system prompt the screen shows. */
  private static void answer(PermissionRequestActivity screen, boolean grant) {
    ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
    int[] results = new int[request.requestedPermissions.length];
    for (int i = 0; i < results.length; i++) {
      if (grant) {
        // Granting through the shadow application first makes later permission checks see the
        // permission as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
      }
      results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }
    // Calls the screen's callback directly and skips the activity-result path that
    // refuseAsTheSystem uses.
    screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
  }

  @Test
  public void cameraGrantedThroughTheSdk() {
    // Type 11 stands for the camera, as the requested permission below shows. Status -1 means not
    // granted and 0 means granted.
    assertEquals(-1, ActivitySDK.getInstance().checkPermissionStatus(activity, 11));
    ActivitySDK.getInstance().requestPermission(activity, 11, (type, code) -> results.add(type + " " + code));
    PermissionRequestActivity screen = requestScreen();
    assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    answer(screen, true);
    assertEquals("[11 0]", results.toString());
    // After the answer, the screen finishes itself.
    assertTrue(screen.isFinishing());
    assertEquals(0, ActivitySDK.getInstance().checkPermissionStatus(activity, 11));
    // granted already: answered without asking
    ActivitySDK.getInstance().requestPermission(activity, 11, (type, code) -> results.add(type + " " + code));
    assertEquals("[11 0, 11 0]", results.toString());
  }

  @Test
  public void cameraRefusedThroughTheSdk() {
    ActivitySDK.getInstance().requestPermission(activity, 11, (type, code) -> results.add(type + " " + code));
    answer(requestScreen(), false);
    // A refusal reports code -1 and leaves the status at -1.
    assertEquals("[11 -1]", results.toString());
    assertEquals(-1, ActivitySDK.getInstance().checkPermissionStatus(activity, 11));
  }

  @Test
  public void tipsComeBeforeThePromptAndANeverAskRefusalOffersTheSettings() {
    // The tip texts in order: the first is shown before the prompt and the last when the refusal
    // is final. results gets the permission name and whether it was granted.
    OnePermissionUtil.requestPermission(activity, Manifest.permission.RECORD_AUDIO,
        new String[] {"why", "again", "settings"}, (permission, granted) -> results.add(permission + " " + granted));
    PermissionRequestActivity screen = requestScreen();
    AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("why", shadowOf(tip).getMessage().toString());
    // No system prompt is requested until the tip is accepted.
    assertEquals(null, shadowOf(screen).getLastRequestedPermission());
    tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ReactHost.idle(0);
    // The plain Robolectric screen reports no rationale, so this denial counts as refused for good
    // and brings up the settings tip.
    answer(screen, false);
    AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("settings", shadowOf(settings).getMessage().toString());
    settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ReactHost.idle(0);
    // Accepting the settings tip opens the app's details page in the system settings.
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    assertEquals("[android.permission.RECORD_AUDIO false]", results.toString());
  }

  @Test
  public void aPermissionRefusedForGoodInTheFirstRoundIsStillReportedAfterTheSecond() {
    LinkedHashMap<String, String> permissions = new LinkedHashMap<>();
    permissions.put(Manifest.permission.CAMERA, "camera");
    permissions.put(Manifest.permission.RECORD_AUDIO, "mic");
    // The first tip is empty and the second is "again". The LinkedHashMap keeps the camera before
    // the microphone in the request, and the callback gets the granted, denied and never-ask
    // lists.
    PermissionUtil.requestPermission(activity, true, new String[] {"", "again"}, permissions,
        (List<String> granted, List<String> denied, List<String> neverAsk) -> results.add(granted + " " + denied + " " + neverAsk));
    PermissionRequestActivity screen = Robolectric.buildActivity(CameraAskedAgainScreen.class,
        shadowOf(activity).getNextStartedActivity()).setup().get();
    // First round: both are refused. The camera is still askable, so the second tip appears, and
    // the microphone is noted as refused for good.
    refuseAsTheSystem(screen);
    // Accepting the second tip asks again.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ReactHost.idle(0);
    // Second round: the camera is refused again but is still askable, so it ends in denied. The
    // microphone from the first round stays in neverAsk.
    refuseAsTheSystem(screen);
    assertEquals("[[] [android.permission.CAMERA] [android.permission.RECORD_AUDIO]]", results.toString());
  }

  @Test
  public void cancellingTheFirstTipRefusesWithoutAsking() {
    OnePermissionUtil.requestPermission(activity, Manifest.permission.CAMERA,
        new String[] {"why"}, (permission, granted) -> results.add(permission + " " + granted));
    PermissionRequestActivity screen = requestScreen();
    // The negative button on the first tip ends the request with no prompt, reported as not
    // granted.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    ReactHost.idle(0);
    assertEquals(null, shadowOf(screen).getLastRequestedPermission());
    assertEquals("[android.permission.CAMERA false]", results.toString());
  }

  @Test
  public void theClipboardIsAnAppLevelGrantThatIsKept() {
    // This is not an Android permission. The SDK asks for it through its own dialog, with no
    // request screen, and keeps the grant itself.
    String clipboard = "android.permission.CLIPBOARD";
    assertFalse(PermissionHelper.hasPermission(activity, clipboard));
    OnePermissionUtil.requestPermission(activity, clipboard, new String[] {"read the clipboard?"},
        (permission, granted) -> results.add(permission + " " + granted));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("read the clipboard?", shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ReactHost.idle(0);
    assertTrue(PermissionHelper.hasPermission(activity, clipboard));
    // The overload without tips answers at once because the grant is already held.
    OnePermissionUtil.requestPermission(activity, clipboard, (permission, granted) -> results.add(permission + " " + granted));
    assertEquals("[android.permission.CLIPBOARD true, android.permission.CLIPBOARD true]", results.toString());
  }
}
