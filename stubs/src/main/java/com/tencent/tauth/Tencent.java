// Stand-in for the QQ open SDK's Tencent (com.tencent.tauth; the SDK ships as a jar that no
// registry serves). It checks that QQ (or TIM) is installed, hands a share to QQ's share activity
// by intent (the bundle's fields, local images as content URIs of the app's file provider that
// QQ may read) and reads the outcome QQ returns to the activity's onActivityResult.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class Tencent {
  /** The action of QQ's share activity. */
  public static final String ACTION_SHARE = "com.tencent.tauth.action.SHARE";
  /** Extras of the request besides the share bundle's own keys. */
  public static final String EXTRA_APP_ID = "tauth_app_id";
  public static final String EXTRA_TARGET = "tauth_target";
  public static final String TARGET_QQ = "qq";
  public static final String TARGET_QZONE = "qzone";
  public static final String TARGET_QZONE_PUBLISH = "qzone_publish";
  /** Extras of QQ's answer: result is complete, cancel or error. */
  public static final String EXTRA_RESULT = "tauth_result";
  public static final String EXTRA_ERROR_CODE = "tauth_error_code";
  public static final String EXTRA_ERROR_MESSAGE = "tauth_error_message";
  public static final String RESULT_COMPLETE = "complete";
  public static final String RESULT_CANCEL = "cancel";
  public static final String RESULT_ERROR = "error";
  public static final int REQUEST_QQ_SHARE = 10103;
  public static final int REQUEST_QZONE_SHARE = 10104;

  private static final String[] QQ_PACKAGES = {"com.tencent.mobileqq", "com.tencent.tim"};

  private static volatile boolean permissionGranted;

  private final String appId;
  private final Context context;
  private final String authority;

  private Tencent(String appId, Context context, String authority) {
    this.appId = appId;
    this.context = context;
    this.authority = authority;
  }

  public static Tencent createInstance(String appId, Context context, String authority) {
    return new Tencent(appId, context, authority);
  }

  public static Tencent createInstance(String appId, Context context) {
    return new Tencent(appId, context, null);
  }

  /** The user agreed to the SDK's privacy terms; until then no request goes out. */
  public static void setIsPermissionGranted(boolean granted) {
    permissionGranted = granted;
  }

  public boolean isQQInstalled(Context context) {
    return qqPackage(context) != null;
  }

  public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    send(activity, params, TARGET_QQ, REQUEST_QQ_SHARE, listener);
  }

  public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
    send(activity, params, TARGET_QZONE, REQUEST_QZONE_SHARE, listener);
  }

  public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
    send(activity, params, TARGET_QZONE_PUBLISH, REQUEST_QZONE_SHARE, listener);
  }

  /** Reads QQ's answer to a share; no answer (QQ left with back) is a cancel. */
  public static boolean handleResultData(Intent data, IUiListener listener) {
    String result = data == null ? null : data.getStringExtra(EXTRA_RESULT);
    if (RESULT_COMPLETE.equals(result)) {
      listener.onComplete(data.getExtras());
    } else if (RESULT_ERROR.equals(result)) {
      listener.onError(new UiError(data.getIntExtra(EXTRA_ERROR_CODE, -1),
          data.getStringExtra(EXTRA_ERROR_MESSAGE), null));
    } else {
      listener.onCancel();
    }
    return true;
  }

  private void send(Activity activity, Bundle params, String target, int requestCode,
      IUiListener listener) {
    String qq = qqPackage(activity);
    if (!permissionGranted) {
      listener.onError(new UiError(-1, "the user has not granted the SDK's permission", null));
      return;
    }
    if (qq == null) {
      listener.onError(new UiError(-6, "QQ is not installed", null));
      return;
    }
    Bundle extras = new Bundle(params);
    Object imageUrl = extras.get("imageUrl");
    if (imageUrl instanceof ArrayList) {
      ArrayList<String> urls = new ArrayList<>();
      for (Object url : (ArrayList<?>) imageUrl) {
        urls.add(readableBy(qq, String.valueOf(url)));
      }
      extras.putStringArrayList("imageUrl", urls);
    } else if (imageUrl instanceof String) {
      extras.putString("imageUrl", readableBy(qq, (String) imageUrl));
    }
    if (extras.getString("imageLocalUrl") != null) {
      extras.putString("imageLocalUrl", readableBy(qq, extras.getString("imageLocalUrl")));
    }
    Intent intent = new Intent(ACTION_SHARE).setPackage(qq)
        .putExtras(extras)
        .putExtra(EXTRA_APP_ID, appId)
        .putExtra(EXTRA_TARGET, target);
    activity.startActivityForResult(intent, requestCode);
  }

  /** A local file as a content URI that QQ may read; web addresses stay as they are. */
  private String readableBy(String qq, String path) {
    if (authority == null || path.startsWith("http://") || path.startsWith("https://")
        || !new File(path).exists()) {
      return path;
    }
    Uri uri = FileProvider.getUriForFile(context, authority, new File(path));
    context.grantUriPermission(qq, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    return uri.toString();
  }

  private static String qqPackage(Context context) {
    for (String name : QQ_PACKAGES) {
      try {
        context.getPackageManager().getPackageInfo(name, 0);
        return name;
      } catch (PackageManager.NameNotFoundException e) {
        // try the next one
      }
    }
    return null;
  }
}
