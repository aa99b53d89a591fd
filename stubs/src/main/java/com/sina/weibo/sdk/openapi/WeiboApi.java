// Stand-in for the Weibo SDK's IWBAPI implementation (see com.sina.weibo.sdk.a_2). It checks that
// Weibo is installed, hands a post to Weibo's share activity by intent (each part of the message
// as extras, content URIs granted to Weibo) and reads the outcome Weibo returns to the activity's
// onActivityResult.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.sdk.a_2;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WeiboApi implements IWBAPI {
  /** The action of Weibo's share activity. */
  public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
  public static final int REQUEST_SHARE = 10001;
  /** Extras of the request. */
  public static final String EXTRA_APP_KEY = "wb_app_key";
  public static final String EXTRA_TEXT = "wb_text";
  public static final String EXTRA_TEXT_TITLE = "wb_text_title";
  public static final String EXTRA_IMAGE_DATA = "wb_image_data";
  public static final String EXTRA_IMAGE_PATH = "wb_image_path";
  public static final String EXTRA_IMAGE_TITLE = "wb_image_title";
  public static final String EXTRA_IMAGE_DESCRIPTION = "wb_image_description";
  public static final String EXTRA_WEBPAGE_URL = "wb_webpage_url";
  public static final String EXTRA_WEBPAGE_TITLE = "wb_webpage_title";
  public static final String EXTRA_WEBPAGE_DESCRIPTION = "wb_webpage_description";
  public static final String EXTRA_WEBPAGE_THUMB = "wb_webpage_thumb";
  public static final String EXTRA_IMAGE_URIS = "wb_image_uris";
  public static final String EXTRA_SUPER_GROUP = "wb_super_group";
  public static final String EXTRA_SUPER_GROUP_SECTION = "wb_super_group_section";
  public static final String EXTRA_SUPER_GROUP_PARAMS = "wb_super_group_params";
  /** Extras of Weibo's answer: the code is one of RESULT_*, with a message for an error. */
  public static final String EXTRA_RESULT_CODE = "wb_result_code";
  public static final String EXTRA_ERROR_MESSAGE = "wb_error_message";
  public static final int RESULT_OK = 0;
  public static final int RESULT_CANCEL = 1;
  public static final int RESULT_FAIL = 2;

  private static final String[] WEIBO_PACKAGES = {"com.sina.weibo", "com.sina.weibog3"};

  private static volatile AuthInfo authInfo;

  private final Context context;

  WeiboApi(Context context) {
    this.context = context;
  }

  @Override
  public void registerApp(Context context, AuthInfo info, SdkListener listener) {
    if (info == null) {
      throw new RuntimeException("authInfo must not be null.");
    }
    if (TextUtils.isEmpty(info.getAppKey())) {
      if (listener != null) {
        listener.onInitFailure(new IllegalArgumentException("app key is empty"));
      }
      return;
    }
    authInfo = info;
    a_2.install();
    if (listener != null) {
      listener.onInitSuccess();
    }
  }

  @Override
  public boolean isWBAppInstalled() {
    return weiboPackage() != null;
  }

  @Override
  public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
    // clientOnly is never read, so no web share is tried when the client is missing, unlike the
    // SDK, which may fall back to one when it is false.
    a_2.a();
    String weibo = weiboPackage();
    Intent intent = new Intent(ACTION_SHARE).setPackage(weibo)
        .putExtra(EXTRA_APP_KEY, authInfo.getAppKey());
    if (message.textObject != null) {
      intent.putExtra(EXTRA_TEXT, message.textObject.text)
          .putExtra(EXTRA_TEXT_TITLE, message.textObject.title);
    }
    if (message.imageObject != null) {
      intent.putExtra(EXTRA_IMAGE_DATA, message.imageObject.imageData)
          .putExtra(EXTRA_IMAGE_PATH, message.imageObject.imagePath)
          .putExtra(EXTRA_IMAGE_TITLE, message.imageObject.title)
          .putExtra(EXTRA_IMAGE_DESCRIPTION, message.imageObject.description);
    }
    if (message.mediaObject != null) {
      intent.putExtra(EXTRA_WEBPAGE_URL, message.mediaObject.actionUrl)
          .putExtra(EXTRA_WEBPAGE_TITLE, message.mediaObject.title)
          .putExtra(EXTRA_WEBPAGE_DESCRIPTION, message.mediaObject.description)
          .putExtra(EXTRA_WEBPAGE_THUMB, message.mediaObject.thumbData);
    }
    if (message.multiImageObject != null && message.multiImageObject.imageList != null) {
      for (Uri uri : message.multiImageObject.imageList) {
        activity.grantUriPermission(weibo, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
      }
      intent.putParcelableArrayListExtra(EXTRA_IMAGE_URIS, message.multiImageObject.imageList);
    }
    if (message.superGroupObject != null) {
      intent.putExtra(EXTRA_SUPER_GROUP, message.superGroupObject.sgName)
          .putExtra(EXTRA_SUPER_GROUP_SECTION, message.superGroupObject.secName)
          .putExtra(EXTRA_SUPER_GROUP_PARAMS, message.superGroupObject.sgExtParam);
    }
    activity.startActivityForResult(intent, REQUEST_SHARE);
  }

  /** Reads Weibo's answer; an answer without a result code is a cancel. */
  @Override
  public void doResultIntent(Intent data, WbShareCallback callback) {
    int code = data == null ? RESULT_CANCEL : data.getIntExtra(EXTRA_RESULT_CODE, RESULT_CANCEL);
    if (code == RESULT_OK) {
      callback.onComplete();
    } else if (code == RESULT_FAIL) {
      callback.onError(new UiError(code, data.getStringExtra(EXTRA_ERROR_MESSAGE), null));
    } else {
      callback.onCancel();
    }
  }

  private String weiboPackage() {
    for (String name : WEIBO_PACKAGES) {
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
