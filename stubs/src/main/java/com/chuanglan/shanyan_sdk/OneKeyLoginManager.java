// Stand-in for the ShanYan one-key login SDK: after init, asks the carrier gateway
// (standin.CarrierGateway) whether the connection's number is known, and for a login token of that
// number. openLoginAuth shows the auth page and takes the login at once, as a user tapping the
// page's login button would; finishAuthActivity before that drops it. Codes: 1022 init/number
// ready, 1000 page open/login done ({"token": ...}), 1023 failed.
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import standin.CarrierGateway;

public class OneKeyLoginManager {
  private static final int CODE_READY = 1022;
  private static final int CODE_DONE = 1000;
  private static final int CODE_FAILED = 1023;
  private static final int TIMEOUT_MILLIS = 8000;
  private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private Context context;
  private String appId;
  private ShanYanUIConfig uiConfig;
  private Activity page;
  private OneKeyLoginListener pageListener;

  public static OneKeyLoginManager getInstance() {
    return INSTANCE;
  }

  public void init(Context context, String appId, InitListener listener) {
    this.context = context.getApplicationContext();
    this.appId = appId;
    boolean ready = !TextUtils.isEmpty(appId);
    mainHandler.post(() -> listener.getInitStatus(ready ? CODE_READY : CODE_FAILED,
        ready ? "init ok" : "appId missing"));
  }

  public void getPhoneInfo(GetPhoneInfoListener listener) {
    request("/carrier/info", CODE_READY, listener::getPhoneInfoStatus);
  }

  /** The page here reports no actions: its privacy terms count as accepted. */
  public void setActionListener(ActionListener listener) {
  }

  public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    // The landscape config is ignored, so the page always uses the portrait one; the ShanYan SDK
    // uses the landscape config in landscape.
    uiConfig = portrait;
  }

  public ShanYanUIConfig getAuthThemeConfig() {
    return uiConfig;
  }

  public void openLoginAuth(boolean finishAfterLogin, OpenLoginAuthListener openListener,
      OneKeyLoginListener listener) {
    if (TextUtils.isEmpty(appId)) {
      mainHandler.post(() -> openListener.getOpenLoginAuthStatus(CODE_FAILED, "not initialised"));
      return;
    }
    pageListener = listener;
    context.startActivity(new Intent(context, AuthPageActivity.class)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    mainHandler.post(() -> {
      openListener.getOpenLoginAuthStatus(CODE_DONE, "page open");
      if (pageListener != listener) {
        return;
      }
      pageListener = null;
      request("/carrier/token", CODE_DONE, (code, result) -> {
        if (code == CODE_DONE && finishAfterLogin) {
          finishAuthActivity();
        }
        listener.getOneKeyLoginStatus(code, result);
      });
    });
  }

  /**
   * Has no effect here; in the ShanYan SDK it shows or hides the loading view on the auth page.
   */
  public void setLoadingVisibility(boolean visible) {
  }

  public void finishAuthActivity() {
    pageListener = null;
    if (page != null) {
      page.finish();
      page = null;
    }
  }

  void onPageShown(Activity activity) {
    page = activity;
  }

  private interface Result {
    void on(int code, String result);
  }

  private void request(String path, int okCode, Result result) {
    if (TextUtils.isEmpty(appId)) {
      mainHandler.post(() -> result.on(CODE_FAILED, "not initialised"));
      return;
    }
    new Thread(() -> {
      JSONObject answer = CarrierGateway.call(path, TIMEOUT_MILLIS);
      int code = answer.optInt("code", -1) == 0 ? okCode : CODE_FAILED;
      String text;
      try {
        text = code == okCode && answer.has("token")
            ? new JSONObject().put("token", answer.getString("token")).toString()
            : answer.optString("message", "ok");
      } catch (JSONException e) {
        text = String.valueOf(e);
      }
      String reported = text;
      mainHandler.post(() -> result.on(code, reported));
    }).start();
  }
}
