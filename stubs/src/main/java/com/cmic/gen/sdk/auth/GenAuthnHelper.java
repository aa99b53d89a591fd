// Stand-in for the China Mobile one-tap login SDK (quick_login_android): asks the carrier gateway
// (standin.CarrierGateway) whether the connection's number is known, and for a login token of that
// number. loginAuth shows the auth page and takes the login at once, as a user tapping the
// page's login button would; quitAuthActivity before that drops it. Result codes: 103000 done,
// 103211 failed.
package com.cmic.gen.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmic.gen.sdk.view.AuthPageActivity;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

import standin.CarrierGateway;

public class GenAuthnHelper {
  private static final int RESULT_SUCCESS = 103000;
  private static final int RESULT_FAILED = 103211;
  private static GenAuthnHelper instance;

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private Context context;
  private long overTime = 8000;
  private GenAuthThemeConfig themeConfig;
  private Activity page;
  private GenTokenListener pageListener;

  public static synchronized GenAuthnHelper getInstance(Context context) {
    if (instance == null) {
      instance = new GenAuthnHelper();
    }
    instance.context = context.getApplicationContext();
    return instance;
  }

  public void setOverTime(long millis) {
    overTime = millis;
  }

  public void setAuthThemeConfig(GenAuthThemeConfig config) {
    themeConfig = config;
  }

  public GenAuthThemeConfig getAuthThemeConfig() {
    return themeConfig;
  }

  /** Whether the gateway knows the number: 103000 with desc "true". */
  public void getPhoneInfo(String appId, String appKey, GenTokenListener listener, int requestCode) {
    request(appId, appKey, "/carrier/info", listener, requestCode);
  }

  /** Shows the auth page; the login taken there answers with the number's token. */
  public void loginAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
    pageListener = listener;
    context.startActivity(new Intent(context, AuthPageActivity.class)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    mainHandler.post(() -> {
      if (pageListener == listener) {
        pageListener = null;
        request(appId, appKey, "/carrier/token", listener, requestCode);
      }
    });
  }

  public void quitAuthActivity() {
    pageListener = null;
    if (page != null) {
      page.finish();
      page = null;
    }
  }

  public void onPageShown(Activity activity) {
    page = activity;
  }

  private void request(String appId, String appKey, String path, GenTokenListener listener,
      int requestCode) {
    new Thread(() -> {
      JSONObject answer = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
          ? null : CarrierGateway.call(path, (int) overTime);
      JSONObject result;
      if (answer == null) {
        result = result(RESULT_FAILED, "appId or appKey missing", null);
      } else if (answer.optInt("code", -1) != 0) {
        result = result(RESULT_FAILED, answer.optString("message"), null);
      } else {
        result = result(RESULT_SUCCESS, "true", answer.optString("token", null));
      }
      mainHandler.post(() -> listener.onGetTokenComplete(requestCode, result));
    }).start();
  }

  private static JSONObject result(int code, String desc, String token) {
    try {
      JSONObject result = new JSONObject().put("resultCode", code).put("desc", desc)
          .put("resultDesc", desc).put("traceId", Long.toHexString(System.nanoTime()));
      return token == null ? result : result.put("token", token);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }
}
