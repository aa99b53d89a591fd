// Stand-in for the maker's base framework SDK (com.wellevia.framework.base, not served anywhere),
// written from its callers. The framework's device UUID service is replaced by a random UUID that
// the lookup (getDeviceUUID with a callback) creates once and keeps in the framework's
// preferences; the plain getDeviceUUID reads what is stored ("" before the first lookup). No
// OAID (MIIT alliance) service exists here, so the OAID getters answer "".
package com.wellevia.framework.base.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellevia.framework.base.ad.BaseframeworkAccessType;

import java.util.UUID;

public class DeviceUtils {
  private static final String PREFS = "wellevia_framework";
  private static final String KEY_UUID = "device_uuid";

  public interface OnGetDeviceUUIDCallback {
    void onResult(String uuid);
  }

  /** The stored device UUID, "" before the first lookup. */
  public static String getDeviceUUID(Context context) {
    return prefs(context).getString(KEY_UUID, "");
  }

  /** Looks the device UUID up (creating and storing it the first time) and hands it back. */
  public static void getDeviceUUID(Context context, BaseframeworkAccessType type,
      OnGetDeviceUUIDCallback callback) {
    String uuid;
    synchronized (DeviceUtils.class) {
      uuid = getDeviceUUID(context);
      if (TextUtils.isEmpty(uuid)) {
        uuid = UUID.randomUUID().toString();
        prefs(context).edit().putString(KEY_UUID, uuid).commit();
      }
    }
    if (callback != null) {
      callback.onResult(uuid);
    }
  }

  public static String getOAID(Context context) {
    return "";
  }

  public static String getMiitOAID(Context context) {
    return "";
  }

  /** The device's udid: its UUID, or the given device id when no UUID is known. */
  public static String getDfgaUdid(Context context, String uuid, String deviceId) {
    return TextUtils.isEmpty(uuid) ? (deviceId == null ? "" : deviceId) : uuid;
  }

  private static SharedPreferences prefs(Context context) {
    return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }
}
