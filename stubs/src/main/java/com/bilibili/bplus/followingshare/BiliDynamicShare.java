// Stand-in for Bilibili's dynamic-share SDK (com.bilibili.bplus.followingshare, distributed by
// Bilibili only). It checks that the Bilibili app is installed, hands the post to its share
// activity by intent and reports the outcome that the app broadcasts back.
package com.bilibili.bplus.followingshare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.bilibili.bplus.followingshare.api.entity.AppInfo;
import com.bilibili.bplus.followingshare.api.entity.MediaRequest;

public class BiliDynamicShare {
  public static final String BILIBILI_PACKAGE = "tv.danmaku.bili";
  /** The action of the app's share activity. */
  public static final String ACTION_SHARE = "com.bilibili.bplus.followingshare.action.SHARE";
  /** The action of the app's answer, sent to the sharing package. */
  public static final String ACTION_RESULT = "com.bilibili.bplus.followingshare.action.RESULT";
  public static final String EXTRA_APP_ID = "bili_app_id";
  public static final String EXTRA_APP_SECRET = "bili_app_secret";
  public static final String EXTRA_TOPIC_ID = "bili_topic_id";
  public static final String EXTRA_CONTENT = "bili_content";
  public static final String EXTRA_IMAGES = "bili_images";
  /** Extras of the answer: result is success, cancel or failed (with status and message). */
  public static final String EXTRA_RESULT = "bili_result";
  public static final String EXTRA_STATUS = "bili_status";
  public static final String EXTRA_MESSAGE = "bili_message";
  public static final String RESULT_SUCCESS = "success";
  public static final String RESULT_CANCEL = "cancel";
  public static final String RESULT_FAILED = "failed";

  public static boolean hasSupportShareApp(Context context) {
    try {
      context.getPackageManager().getPackageInfo(BILIBILI_PACKAGE, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public static void shareMedia(Activity activity, MediaRequest request,
      final DynamicShareListener listener, AppInfo appInfo) {
    final Context context = activity.getApplicationContext();
    context.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context c, Intent answer) {
        context.unregisterReceiver(this);
        String result = answer.getStringExtra(EXTRA_RESULT);
        if (RESULT_SUCCESS.equals(result)) {
          listener.onShareSuccess();
        } else if (RESULT_FAILED.equals(result)) {
          listener.onShareFailed(answer.getIntExtra(EXTRA_STATUS, -1),
              answer.getStringExtra(EXTRA_MESSAGE));
        } else {
          listener.onShareCancel();
        }
      }
    }, new IntentFilter(ACTION_RESULT), Context.RECEIVER_EXPORTED);
    activity.startActivity(new Intent(ACTION_SHARE).setPackage(BILIBILI_PACKAGE)
        .putExtra(EXTRA_APP_ID, appInfo.appId)
        .putExtra(EXTRA_APP_SECRET, appInfo.appSecret)
        .putExtra(EXTRA_TOPIC_ID, appInfo.topicId)
        .putExtra(EXTRA_CONTENT, request.inputContent)
        .putExtra(EXTRA_IMAGES, request.localImages));
  }
}
