// Stand-in for the in-house SDK info sync (com.wellevia.sdkinfosync): the app's ids, area and
// channel and each SDK's parameters, read from the config file that ships with the app
// (assets/app_settings.properties, lines "sdkinfosync.<name>"; a system property of the same name
// overrides a line). A parameter array is one comma-separated line "sdkinfosync.<sdk>.<key>".
package com.wellevia.sdkinfosync;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SDKInfoSyncAPI {
  private static final String CONFIG = "app_settings.properties";
  private static final String PREFIX = "sdkinfosync.";
  private static Properties config;

  public enum Area {
    MAINLAND, OVERSEAS, UNKNOWN
  }

  private static synchronized String value(Context context, String name) {
    if (config == null && context != null) {
      Properties properties = new Properties();
      try (InputStream in = context.getApplicationContext().getAssets().open(CONFIG)) {
        properties.load(in);
      } catch (IOException e) {
        // no config shipped: only system properties count
      }
      config = properties;
    }
    String key = PREFIX + name;
    return System.getProperty(key, config == null ? "" : config.getProperty(key, "")).trim();
  }

  private static int intValue(Context context, String name) {
    String value = value(context, name);
    return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
  }

  public static String getAppId(Context context) {
    return value(context, "appId");
  }

  public static String getAppKey(Context context) {
    return value(context, "appKey");
  }

  public static String getArea(Context context) {
    return value(context, "area");
  }

  /** The area the app is configured for; UNKNOWN when the config names none. */
  public static Area isMainland(Context context) {
    String area = getArea(context);
    for (Area value : Area.values()) {
      if (value.name().equalsIgnoreCase(area)) {
        return value;
      }
    }
    return Area.UNKNOWN;
  }

  public static int getChannelId(Context context) {
    return intValue(context, "channelId");
  }

  public static int getSubChannelId(Context context) {
    return intValue(context, "subChannelId");
  }

  /** Read from the config once a call with a context has loaded it. */
  public static String getChannelName() {
    return value(null, "channelName");
  }

  public static class ConfigFile {
    public static String[] getSDKParamArray(Context context, String sdkName, String key) {
      String value = value(context, sdkName + "." + key);
      return TextUtils.isEmpty(value) ? new String[0] : value.split("\\s*,\\s*");
    }
  }
}
