/*
 * Acts out the scan screen for the calls file: "scan.code" builds ScanCodeActivity from the intent
 * the app started and feeds it a scanned text, and every other action taps the confirm button of
 * that same screen. screen and code are static so the confirm that follows sees the screen and
 * code of the last scan.code, which must therefore come first. Results are returned as short text
 * naming any new toast.
 */
package com.evdavan.sdk.ui.scan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the camera with its decoder and the user on the scan screen the app opened, for the
 * example's lines "StandIn scan.code {text}" (the scanned text; none: the code of a PC login that
 * the passport stand-in issued) and "StandIn scan.confirm {}" (taps the screen's confirm button).
 */
public class ScanDriver {
  private static ScanCodeActivity screen;
  private static String code;

  /** The screen's views: its message and its confirm button. */
  static ViewGroup page(ScanCodeActivity scan) {
    // The content's first child holds the message view at index 0 and the confirm button at index
    // 1.
    return (ViewGroup) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
  }

  /** Runs the main looper until a toast more than count shows (at most 10 s); its text. */
  static String toastAfter(int count) {
    // Up to 500 steps of 20 ms; returns null if no new toast shows.
    for (int i = 0; i < 500 && ShadowToast.shownToastCount() <= count; i++) {
      ReactHost.idle(20);
    }
    return ShadowToast.shownToastCount() > count ? ShadowToast.getTextOfLatestToast() : null;
  }

  public static Object act(String action, JSONObject args) throws Exception {
    // Only toasts shown after this count are reported, so earlier tests' toasts are ignored.
    int toasts = ShadowToast.shownToastCount();
    if (action.equals("scan.code")) {
      ReactHost host = ReactHost.current;
      Intent opened = shadowOf(host.activity).getNextStartedActivity();
      screen = Robolectric.buildActivity(ScanCodeActivity.class,
          opened != null ? opened : shadowOf(host.app).getNextStartedActivity()).setup().get();
      code = args.has("text") ? args.getString("text") : StandIns.passport.newQrLogin();
      screen.onCodeScanned(code);
      ReactHost.idle(100);
      String toast = ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
      // Reports a new toast if one showed within 100 ms, else the message view's text.
      return code + " -> " + (toast != null ? "toast: " + toast
          : ((TextView) page(screen).getChildAt(0)).getText());
    }
    // Any action other than scan.code lands here and taps confirm.
    page(screen).getChildAt(1).performClick();
    String toast = toastAfter(toasts);
    return "toast: " + toast + "; the passport lets in the PC of user "
        + StandIns.passport.qrLoginUser(code);
  }
}
