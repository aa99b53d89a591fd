// Stand-in for the maker's base framework SDK (com.wellevia.framework.base, not served anywhere):
// the extra device getters. There is no MIIT (OAID/VAID) service here, so its error code says
// "not supported" and the VAID is empty; the old-style UUID is the one DeviceUtils stores.
package com.wellevia.framework.base.device;

import android.content.Context;

public class DeviceUtilsExtra {
  /** Error code of the MIIT identifier service: the device does not support it. */
  public static String getCoreMiitErrorCode(Context context) {
    return "1008612";
  }

  public static String getOldDeviceUUID(Context context) {
    return DeviceUtils.getDeviceUUID(context);
  }

  public static String getMiitVAID(Context context) {
    return "";
  }
}
