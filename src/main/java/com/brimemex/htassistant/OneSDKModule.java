/*
 * Bridges a native login SDK to React Native JavaScript under the name OneSDKModule. Each exposed
 * method stores the caller's Promise in a field and starts an asynchronous SDK operation. The
 * result comes back later through one of three callbacks: mOnLoginListener for account login
 * events, mListener for the carrier one-tap token and phone checks, or mPCLoginReceiver for scan
 * login. That callback settles the stored promise. The carrier path runs from callSDKCarrierLogin
 * through displayLogin and onGetTokenComplete to a token login, with isCarrierLogin steering the
 * success event to CarrierLoginPromise. The password, code and token logins attach no listener of
 * their own, so they depend on the one registered by callOneSDKInit.
 */
package com.brimemex.htassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.EvdavanPlatformLite;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.common.CaptchaType;
import com.evdavan.sdk.lite.EvdavanLoginActionLite;
import com.evdavan.sdk.lite.OnLiteLoginStateListener;
import com.evdavan.sdk.lite.OnSendCaptchaStateListener;
import com.evdavan.sdk.lite.params.AuthCodeLoginParams;
import com.evdavan.sdk.lite.params.CMCCOneFastLoginParams;
import com.evdavan.sdk.lite.params.PasswordLoginParams;
import com.evdavan.sdk.lite.params.TokenLoginParams;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

/**
 * All state is held in instance fields shared by the bridge methods and the callbacks, so a later
 * call of a method replaces what an earlier one stored.
 */
public class OneSDKModule extends ReactContextBaseJavaModule {
  OneSDKModule(ReactApplicationContext context) {
    super(context);
  }

  /**
   * Each promise field holds the promise of the latest call of its kind; a second call before the
   * first finishes overwrites it, so only the later caller can be settled.
   */
  Promise initPromise;
  Promise loginPromise;
  /**
   * Settled from three places: rejected by mListener, resolved or rejected by mOnLoginListener, or
   * resolved with code "1100" by the auth page buttons; it is never reset to null.
   */
  Promise CarrierLoginPromise;
  Promise logoutPromise;
  Promise isLoginPromise;
  Promise scanLoginPromise;

  Promise GetPhoneNoPromise;
  /**
   * True only between a carrier token login starting in onGetTokenComplete and its success,
   * failure or cancel event.
   */
  private boolean isCarrierLogin = false;


  /**
   * Settles scanLoginPromise when the SDK broadcasts the scan-login success action registered in
   * callOneSDKInit.
   */
  private BroadcastReceiver mPCLoginReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("evdavan.intent.action.PCLOIGN_SUCCESS")) {

        Toast.makeText(context, "DemoToast: PC登录成功", Toast.LENGTH_SHORT).show();
        if (scanLoginPromise != null) {
          scanLoginPromise.resolve(CODE_SUCCESS);
          // Cleared so a repeated broadcast cannot settle the same promise twice; with no pending
          // scan, only the toast is shown.
          scanLoginPromise = null;
        }
      }
    }
  };

  /**
   * Result codes are strings, so the receiver resolves JavaScript with "1", not a number.
   */
  public static String CODE_FAILURE = "0";
  public static String CODE_SUCCESS = "1";
  public static String CODE_CANCEL = "2";

  public static final String TAG = "OneSDKModule Method：";
  private static final long OVER_TIME = 4000;
  //* CMCC 一键登录 */
  /**
   * 通用 失败 待定逻辑
   */
  private static final int RESULT_OTHER_FAIL = 103211;

  /**
   * 通用 成功
   */
  private static final int RESULT_SUCCESS_CODE = 103000;

  /**
   * 授权页点击返回事件
   */
  private static final int RESULT_AUTH_ACTIVITY_CLOSE = 200020;

  /**
   * Request codes are passed to the SDK and returned as SDKRequestCode, which selects the branch
   * in onGetTokenComplete.
   */
  private static final int REQUEST_GET_PHONE_INFO_CODE = 1000;
  /**
   * 请求 一键登录授权 功能
   */
  private static final int REQUEST_LOGIN_AUTH_CODE = 1001;
  /**
   * 请求 手机号码一键认证功能 功能
   */
  private static final int REQUEST_MOBILE_AUTH_CODE = 1002;

  /**
   * Parses the SDK's JSON reply with Gson into OneFastLoginResult; if jObj is null, result stays
   * null and no promise is settled for that reply.
   */
  private final GenTokenListener mListener = new GenTokenListener() {

    @Override
    public void onGetTokenComplete(int SDKRequestCode, JSONObject jObj) {

      OneFastLoginResult result = null;
      Log.i(TAG, "onGetTokenComplete: SDKRequestCode = " + SDKRequestCode);
      if (jObj != null) {
        Log.d(TAG, "onGetTokenComplete: jObj = " + jObj);
        result = new GsonBuilder().create().fromJson(jObj.toString(), OneFastLoginResult.class);
      }
      if (result != null) {
        switch (SDKRequestCode) {
          case REQUEST_GET_PHONE_INFO_CODE:
            if (result.getResultCode() == RESULT_SUCCESS_CODE) {
              // A phone check succeeds only when resultCode is 103000 and one of desc,
              // resultString or resultDesc is exactly "true"; for example, 103000 with desc
              // "false" and the others absent rejects with "fail".
              if ("true".equals(result.getDesc())
                      || "true".equals(result.getResultString())
                      || "true".equals(result.getResultDesc())) {
                /**成功获取**/
                Log.i(TAG, "onGetTokenComplete: getPhoneInfo success: " + result.getTraceId());
                // JavaScript receives only 0 here; the phone number itself is not passed back.
                GetPhoneNoPromise.resolve(0);
              } else {
                /**未获取**/
                Log.i(TAG, "onGetTokenComplete: getPhoneInfo fail: " + result.getTraceId());
                GetPhoneNoPromise.reject("0", "fail");

              }
            } else {
              GetPhoneNoPromise.reject("0", "RESULT_Fail");
              Log.w(TAG, "onGetTokenComplete: getPhoneInfo fail: " + result.getResultCode() + " -- " + result.getDesc());
            }
            break;
          case REQUEST_LOGIN_AUTH_CODE://一键登录
            if (result.getResultCode() == RESULT_SUCCESS_CODE) {
              // 登录请求接口获取 token msisdn 成功
              String token = result.getToken();
              if (!TextUtils.isEmpty(token)) {
                // The one-tap token becomes the login parameter, and mOnLoginListener is attached
                // to this action directly, so this login reports events even without
                // callOneSDKInit.
                CMCCOneFastLoginParams oneFastLoginParams = new CMCCOneFastLoginParams(token);
                EvdavanLoginActionLite loginAction = new EvdavanLoginActionLite.Builder()
                  .setShowLoading(false).setLoginParams(oneFastLoginParams).setOnLiteLoginStateListener(mOnLoginListener).build();
                // This flag makes event 1 in mOnLoginListener settle CarrierLoginPromise instead
                // of loginPromise. It ends with this login: when that promise resolves, or when
                // the login fails or is cancelled (events 2 and 3).
                isCarrierLogin = true;
                EvdavanPlatformLite.getInstance().login(getCurrentActivity(), loginAction);
                Log.i(TAG, "onGetTokenComplete: loginAuth success");
              } else {
                // 登录请求接口获取 token msisdn 失败
                Log.w(TAG, "onGetTokenComplete: loginAuth fail token is null");
                // An empty or missing token ends the carrier flow here without reaching the
                // account login.
                if (CarrierLoginPromise != null) {
                  CarrierLoginPromise.reject("0", "onGetTokenComplete: loginAuth fail token is null");
                }
              }
            } else if (result.getResultCode() == RESULT_AUTH_ACTIVITY_CLOSE) {
              /** 授权页关闭返回时操作码回调 */
              Log.w(TAG, "onGetTokenComplete: loginAuth activity close: ");
              if (CarrierLoginPromise != null) {
                CarrierLoginPromise.reject("0", "onGetTokenComplete: loginAuth fail token is null");
              }
            } else {
              // 登录请求接口 或者 横竖屏检测等参数校验失败  或者 系统失败等
              Log.w(TAG, "onGetTokenComplete: loginAuth result desc: " + result.getResultDesc());
              if (CarrierLoginPromise != null) {
                CarrierLoginPromise.reject("0", "onGetTokenComplete: loginAuth result desc");
              }
            }

            /** 手机授权页界面销毁 */
            ((MainActivity) getCurrentActivity()).getMAuthnHelper().quitAuthActivity();

            break;

          // Only logs; no promise is tied to this request code.
          case REQUEST_MOBILE_AUTH_CODE://闪验授权

            if (result.getResultCode() == RESULT_SUCCESS_CODE) {
              // 获取token msisdn 成功
              Log.i(TAG, "onGetTokenComplete: mobileAuth success: " + result.getTraceId());
            }
            break;

          default:
            Log.e(TAG, "onGetTokenComplete: invalid request code: " + SDKRequestCode);
            break;
        }
      }
    }
  };

  /**
   * Maps SDK event numbers to promise outcomes: 1 success, 2 failure, 3 cancel, 5 logout and 8
   * invalid token settle promises, while 4, 6 and others only log.
   */
  private OnLiteLoginStateListener mOnLoginListener = new OnLiteLoginStateListener() {


    @Override
    public void onLoginStateChanged(int event) {
      switch (event) {
        case 1:

          Log.d(TAG, "PLATFORM_LOGIN_SUCCESS");//登录成功
          // Account details are read from the SDK after the event; if no account is returned, no
          // promise is settled.
          Account account = EvdavanPlatform.getInstance().getCurrentAccount(getCurrentActivity());
          if (account != null) {
            long userId = account.getUserId();
            String token = account.getToken();
            if (isCarrierLogin) {
              if (CarrierLoginPromise != null) {
                WritableMap result = new WritableNativeMap();
                result.putString("uid", String.valueOf(userId));
                result.putString("token", token);
                CarrierLoginPromise.resolve(result);
                // Cleared only when a carrier promise existed, so the next success would still go
                // to the carrier promise if none was set.
                isCarrierLogin =false;
              }

            } else {
              if (loginPromise != null) {
                WritableMap result = new WritableNativeMap();
                result.putString("uid", String.valueOf(userId));
                result.putString("token", token);
                // loginPromise is not cleared after resolving, so it stays stored until the next
                // login call replaces it.
                loginPromise.resolve(result);
              }
            }

          }
          break;
        case 2:
          Log.d(TAG, "PLATFORM_LOGIN_FAIL");//登录失败
          rejectLogin("PLATFORM_LOGIN_FAIL");
          break;
        case 3:

          Log.d(TAG, "PLATFORM_LOGIN_CANCEL");//登录取消
          Toast.makeText(getCurrentActivity(), "Toast: ~~取消登录了~", Toast.LENGTH_SHORT).show();
          rejectLogin("PLATFORM_LOGIN_CANCEL");

          break;
        case 4:
          Log.d(TAG, "PLATFORM_HIDDEN");//可再次点击登录、注销账号，隐藏界面
          // Status 0, 1 or 2 selects only which line is logged; nothing is returned to JavaScript.
          int loginStatus = EvdavanPlatform.getInstance().getLoginStatus(getCurrentActivity());
          switch (loginStatus) {
            case 0:
              Log.d(TAG, "PLATFORM_HIDDEN.NOT_LOGIN");//没有登录
              break;
            case 1:
              Log.d(TAG, "PLATFORM_HIDDEN.ACCOUNT_LOGIN");//老虎帐号登录
              break;
            case 2:
              Log.d(TAG, "PLATFORM_HIDDEN.GUEST_LOGIN");//老虎游客登录
              break;
            default:
              Log.d(TAG, "PLATFORM_HIDDEN.DEFAULT");
              break;
          }
          break;
        case 5:
          Log.d(TAG, "PLATFORM_LOGOUT");//注销成功
          // Logs the account the SDK still reports before the logout promise resolves with 0.
          updateLastLoginAccount();
          if (logoutPromise != null) {
            logoutPromise.resolve(0);
          }
          break;
        case 6:
          Log.d(TAG, "PLATFORM_CHANGE_ACCOUNT");//切换账号
          break;
        // Java matches case 8 below regardless of where default sits; default handles only numbers
        // with no case.
        default:
          Log.d(TAG, "PLATFORM_LOGIN_ERROR_CODE");//登录失败，错误代码
          break;
        case 8:
          Log.d(TAG, "PLATFORM_LOGIN_TOKEN_INVALID");//Token失效，请重新登录
          // Rejects with code "1" on loginPromise only, even while a carrier login is running.
          if (loginPromise != null) {
            loginPromise.reject("1", "PLATFORM_LOGIN_TOKEN_INVALID");
          }
          break;
      }
    }
  };

  /**
   * Should run before the password, code and token logins, since their results arrive only through
   * the listener registered here.
   */
  @ReactMethod
  public void callOneSDKInit() {
    EvdavanPlatformLite.getInstance().setOnLoginStateListener(mOnLoginListener);
    // Subscribes to the same action string that mPCLoginReceiver checks, so scanMiaCode can be
    // resolved.
    EvdavanPlatform.registerReceiver(getCurrentActivity(), mPCLoginReceiver, new String[]{"evdavan.intent.action.PCLOIGN_SUCCESS"});
  }
  @ReactMethod
  public void callSDKLoginByCellphone(String phone, String password,
                                      Promise callback) {
    // Settled later by mOnLoginListener event 1, 2, 3 or 8.
    loginPromise = callback;
    EvdavanLoginActionLite loginAction = new EvdavanLoginActionLite.Builder()
      .setLoginParams(new PasswordLoginParams(phone, password)).setShowLoading(true).build();
    EvdavanPlatformLite.getInstance().login(getCurrentActivity(), loginAction);

  }

  @ReactMethod
  public void callSDKCodeLoginByCellphone(String country, String phone, String code,
                                          String date, String token, Promise callback) {
    loginPromise = callback;

    // Only code, country and phone reach the SDK, with the captcha type fixed to SMS.
    EvdavanLoginActionLite loginAction = new EvdavanLoginActionLite.Builder()
      .setLoginParams(new AuthCodeLoginParams(code, country, phone, CaptchaType.SMS)).setShowLoading(true).build();
    EvdavanPlatformLite.getInstance().login(getCurrentActivity(), loginAction);
  }


    /**
     * Settles its own callback directly in the SDK listener instead of a stored field, so
     * overlapping calls each get their own result; the SDK error code is turned into a string for
     * reject.
     */
    @ReactMethod
    public void sendSmsCode(String smsLanguage, String phone, String token, Promise callback) {
      EvdavanPlatformLite.getInstance().sendAuthCode(getCurrentActivity(), phone, smsLanguage, CaptchaType.SMS, new OnSendCaptchaStateListener() {
        @Override
        public void onSuccess() {
          callback.resolve(0);
        }

        @Override
        public void onFail(int code, String message) {
          callback.reject(String.valueOf(code), message);
        }
      });
    }

  @ReactMethod
  public void loginByLoginUserInfo(Promise callback) {
    loginPromise = callback;
    // Reuses the account the SDK currently holds, so this re-logs the last user with its stored
    // token.
    Account lastLoginAccount = EvdavanPlatform.getInstance().getCurrentAccount(getCurrentActivity());
    if (lastLoginAccount != null) {
      EvdavanLoginActionLite loginAction = new EvdavanLoginActionLite.Builder()
        .setLoginParams(new TokenLoginParams(lastLoginAccount)).build();
      EvdavanPlatformLite.getInstance().login(getCurrentActivity(), loginAction);

    } else {
      // With no stored account, the promise is rejected at once and the SDK is not called.
      loginPromise.reject("1","lastLoginAccount is null");
    }
  }

  /**
   * Rejects the promise of the login that ended (the carrier login's while one runs, else the
   * other logins') and ends the carrier login.
   */
  private void rejectLogin(String message) {
    if (isCarrierLogin) {
      if (CarrierLoginPromise != null) {
        CarrierLoginPromise.reject("0", message);
      }
    } else if (loginPromise != null) {
      loginPromise.reject("0", message);
    }
    // Cleared unconditionally so a failed or cancelled carrier login does not steer the next
    // success to CarrierLoginPromise.
    isCarrierLogin = false;
  }

  /**
   * 输出上次登录帐号信息
   */
  private Account updateLastLoginAccount() {
    // Converts the platform number to a label only for the log line; any number not listed keeps
    // the default label.
    Account lastLoginAccount = EvdavanPlatform.getInstance().getCurrentAccount(getCurrentActivity());
    if (lastLoginAccount != null) {
      Log.d(TAG, "getLastLoginAccount: platform: " + lastLoginAccount.getPlatform());
      Log.d(TAG, "getLastLoginAccount: nick: " + lastLoginAccount.getNick());
      Log.d(TAG, "getLastLoginAccount: userId: " + lastLoginAccount.getUserId());
      String platform = "未知";
      switch (lastLoginAccount.getPlatform()) {
        case 3:
          platform = "完美";
          break;
        case 0:
          platform = "老虎";
          break;
        case 1:
          platform = "QQ";
          break;
        case 2:
          platform = "微博";
          break;
        case 13:
          platform = "微信";
          break;

      }
      Log.d(TAG, "上次登录账号：\n账号类型：" + platform + "\nNick:" + lastLoginAccount.getNick() + "\nUID : "
        + lastLoginAccount.getUserId());
    } else {
      Log.d(TAG, "上次登录账号: 无");
    }
    return lastLoginAccount;
  }


  @ReactMethod
  public void callSDKCarrierLogin(Promise callback) {

    // Settled later by mListener, mOnLoginListener or an auth page button; displayLogin only
    // starts the flow.
    CarrierLoginPromise = callback;


    displayLogin();

  }


  @ReactMethod
  public void callSDKGetPhoneNumber(Promise callback) {

    // The phone check reports through mListener under REQUEST_GET_PHONE_INFO_CODE.
    GetPhoneNoPromise = callback;

    EvdavanPlatformLite.getInstance().getAuthPhoneInfo(getCurrentActivity(), mListener, REQUEST_GET_PHONE_INFO_CODE);
  }

  private void displayLogin() {

    // The theme builder is owned by MainActivity; if it is null, only an error is logged and no
    // auth page is started.
    GenAuthThemeConfig.Builder mThemeConfigBuilder = ((MainActivity) getCurrentActivity()).getMThemeConfigBuilder();

    if (mThemeConfigBuilder != null) {

      // Modifies the same builder held by MainActivity, so it must run before build() below or the
      // custom view and offsets would be missing.
      setPortraitThemeConfig();

      /** 设置授权页的样式参数 */
      ((MainActivity) getCurrentActivity()).getMAuthnHelper().setAuthThemeConfig(mThemeConfigBuilder.build());

      /** 请求一键登录 */
      EvdavanPlatformLite.getInstance().startLoginAuth(getCurrentActivity(), mListener, REQUEST_LOGIN_AUTH_CODE);

    } else {
      Log.e(TAG, "ThemeBuilder is null.");
    }

  }


  /**
   * 竖屏授权页文案设置
   */


  private void setPortraitThemeConfig() {

    View contentView = getAuthContentView();

    // Fetched again from MainActivity rather than passed in, so displayLogin's null check is what
    // keeps the chained calls from failing.
    GenAuthThemeConfig.Builder mThemeConfigBuilder = ((MainActivity) getCurrentActivity()).getMThemeConfigBuilder();

    // The numbers are offsets and margins for the number field, login button and privacy bar,
    // placed to sit around the custom view's own controls.
    mThemeConfigBuilder.setAuthContentView(contentView)

      .setNumFieldOffsetY(230)

      /** 登录按钮Top偏移365 */
      .setLogBtnOffsetY(365)

      /** 登录按钮左右边距各偏移20 */
      .setLogBtnMargin(20, 20)
      /** 隐私协议左右边距各偏移20 */
      .setPrivacyMargin(20, 20)
      /** 协议栏Y偏移310 */
      .setPrivacyOffsetY(310);
  }


  private View getAuthContentView() {

    // Inflated with no parent, so the layout params must be set by hand to fill the page.
    View contentView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.view_one_fast_auth_layout, null);
    /** 铺满父布局 */
    contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    /** 使用其他手机号登录 */
    TextView other = contentView.findViewById(R.id.use_other_phone);
    // Each of the three buttons closes the auth page and resolves rather than rejects the carrier
    // promise with code "1100", so JavaScript tells this apart from a success by the missing uid
    // and token.
    other.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Log.d(TAG, "click other btn");

        /**授权页点击其他手机号登录会调用改方法*/
        ((MainActivity) getCurrentActivity()).getMAuthnHelper().quitAuthActivity();

        if (CarrierLoginPromise !=null){

          WritableMap params = new WritableNativeMap();
          // 设置返回参数
          params.putString("code","1100");
          CarrierLoginPromise.resolve(params);

        }


      }
    });
    /** 使用老虎登录 */

    TextView user = contentView.findViewById(R.id.login_with_password);
    // Same outcome as the other-number button: JavaScript gets code "1100" and chooses the next
    // login screen.
    user.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Log.d(TAG, "click user btn");
        /** 授权页点击使用老虎登录会调用改方法*/
        ((MainActivity) getCurrentActivity()).getMAuthnHelper().quitAuthActivity();

        if (CarrierLoginPromise !=null){

          WritableMap params = new WritableNativeMap();
          // 设置返回参数
          params.putString("code","1100");
          CarrierLoginPromise.resolve(params);

        }
      }
    });

    /** 授权页关闭 */
    ImageButton closeBtn = contentView.findViewById(R.id.close_button);
    // Closing also resolves with "1100", the same value as the two other buttons.
    closeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Log.d(TAG, "click close btn");

        /**授权页点击关闭按钮会调用改方法*/
        ((MainActivity) getCurrentActivity()).getMAuthnHelper().quitAuthActivity();

        if (CarrierLoginPromise !=null){

          WritableMap params = new WritableNativeMap();
          // 设置返回参数
          params.putString("code","1100");
          CarrierLoginPromise.resolve(params);

        }
      }
    });


    return contentView;
  }


  @ReactMethod
  public void callOneSDKLogout(Promise callback) {
    // Logout completion arrives as event 5 in mOnLoginListener, which logs the last account and
    // resolves this promise.
    logoutPromise = callback;
    // Only starts logout; the promise waits for event 5.
    EvdavanPlatform.getInstance().logoutAccount(getCurrentActivity());


  }

  @ReactMethod
  public void scanMiaCode(Promise callback) {
    scanLoginPromise = callback;
    // Settled only by mPCLoginReceiver, and only if callOneSDKInit has registered it.
    EvdavanPlatform.getInstance().startScanCode(getCurrentActivity());

  }

  @Override
  public String getName() {
    // The name JavaScript uses to reach this module through NativeModules.
    return "OneSDKModule";
  }
}
