// Stand-in for the TapTap share SDK (com.taptapshare, not served by a registry): whether the
// TapTap app is installed and takes shares.
package com.taptapshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class TapTapShareUtil {
  public static final String TAPTAP_PACKAGE = "com.taptap";
  /** The action of the app's share activity. */
  public static final String ACTION_SHARE = "com.taptap.action.SHARE";

  public static boolean checkTapTapInstall(Context context) {
    try {
      context.getPackageManager().getPackageInfo(TAPTAP_PACKAGE, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /** The installed app has an activity for shares. */
  public static boolean checkTapTapSupportShare(Context context) {
    return !context.getPackageManager().queryIntentActivities(
        new Intent(ACTION_SHARE).setPackage(TAPTAP_PACKAGE), 0).isEmpty();
  }
}
