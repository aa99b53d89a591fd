/*
 * Connects a React Native module named NativeOneSDK to native login SDKs. Password, SMS-code,
 * saved-token and carrier one-key logins all end in EvdavanPlatformLite.login, and each JS call
 * first stores its Promise in a field. One shared login-state listener settles that promise later.
 * Carrier login runs through OneKeyLoginManager: callSDKCarrierLogin builds the auth page config
 * and opens it. On status 1000 it passes the returned token to the platform login with
 * isCarrierLogin set, so the outcome goes to carrierLoginPromise instead of loginPromise.
 * initialize must run first, because it installs that listener and starts the asynchronous one-key
 * init that sets isOneKeyInit.
 */
package com.zenlanor.onesdk

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.ActionListener
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.cmic.gen.sdk.auth.GenAuthnHelper
import com.cmic.gen.sdk.auth.GenTokenListener
import com.cmic.gen.sdk.view.GenAuthThemeConfig
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.module.annotations.ReactModule
import com.evdavan.sdk.EvdavanPlatform
import com.evdavan.sdk.EvdavanPlatformLite
import com.evdavan.sdk.bean.Account
import com.evdavan.sdk.common.CaptchaType
import com.evdavan.sdk.lite.EvdavanLoginActionLite
import com.evdavan.sdk.lite.OnLiteLoginStateListener
import com.evdavan.sdk.lite.OnOneKeyInitListener
import com.evdavan.sdk.lite.params.AuthCodeLoginParams
import com.evdavan.sdk.lite.params.OneFastLoginParams
import com.evdavan.sdk.lite.params.PasswordLoginParams
import com.evdavan.sdk.lite.params.TokenLoginParams
import com.google.gson.GsonBuilder
import org.json.JSONObject
import unnamed.OneFastLoginResult

/**
 * Each new call of a kind replaces the promise stored for that kind, so an earlier pending promise
 * of the same kind can no longer be reached from this instance.
 */
@ReactModule(name = NativeOneSDKModule.NAME)
class NativeOneSDKModule(reactContext: ReactApplicationContext) :
  NativeOneSDKSpec(reactContext) {

  /**
   * Set by the password, SMS-code and saved-token logins. mOnLoginListener settles it while
   * isCarrierLogin is false, and rejects it on code 8 in every case.
   */
  private var loginPromise: Promise? = null
  private var getPhoneNoPromise: Promise? = null
  /**
   * Set by callSDKCarrierLogin. It is settled by mOnLoginListener while isCarrierLogin is true, by
   * mListener's failure branches, by the custom controls that resolve {code: "1100"}, and by
   * openLoginActivity's result listener for codes other than 1000.
   */
  private var carrierLoginPromise: Promise? = null
  /**
   * Routes the outcome of the carrier login in mOnLoginListener to carrierLoginPromise. Only
   * openLoginActivity sets it (on status 1000); it ends with that login, succeeded (with a
   * non-null account) or failed.
   */
  private var isCarrierLogin = false
  /**
   * Becomes true only when the one-key init callback reports code 0. authorize reads it to decide
   * whether to run that init again.
   */
  private var isOneKeyInit = false
  /**
   * Tag for every Log call here except the two in the GenAuthnHelper setup, which log under
   * "MainActivity".
   */
  val TAG: String = "OneSDKModule Method："
    var CODE_SUCCESS: String = "1"
    var CODE_FAILURE: String = "0"
    var CODE_CANCEL: String = "2"


  /**
   * Reads the platform's current account using the foreground activity as context. The code 5
   * branch of mOnLoginListener calls this and ignores the returned value.
   */
  fun updateLastLoginAccount(): Account? {
    val activity: Context? = reactApplicationContext.currentActivity
    return EvdavanPlatform.getInstance().getCurrentAccount(activity)
  }

  override fun getName(): String {
    return NAME
  }

    companion object {
    const val NAME = "NativeOneSDK"
  }

  /**
   * Order matters here. callOneSDKInit installs mOnLoginListener before any login can start, then
   * initOneKeyLoginHelper begins the asynchronous one-key init, whose success sets isOneKeyInit
   * and prefetches phone info.
   */
  override fun initialize() {
    super.initialize()
    this.callOneSDKInit()

    initOneKeyLoginHelper()
    Log.d(TAG,"---NativeOneSDKModule init---");
  }

  override fun invalidate() {
    super.invalidate()
  }

    override fun loadInitConfig() {
    }

  override fun getLoginUserList() {
    }

    /**
     * Every login result arrives through the state listener set here. Without it, platform logins
     * would finish with no promise ever settled. The receiver is registered against whatever
     * currentActivity is at the moment of this call.
     */
    override fun callOneSDKInit() {
      EvdavanPlatformLite.getInstance().setOnLoginStateListener(mOnLoginListener)

        EvdavanPlatform.registerReceiver(
            reactApplicationContext.currentActivity,
            mPCLoginReceiver,
            arrayOf("evdavan.intent.action.PCLOIGN_SUCCESS")
        )
  }

  /**
   * The promise is stored before login starts because the result does not come back from this
   * call. It arrives later through mOnLoginListener. setShowLoading(true) asks the platform to
   * show its loading UI during the request.
   */
  override fun callSDKLoginByCellphone(cellphone: String, password: String, promise: Promise) {
      this.loginPromise = promise
      val liteBuilder: EvdavanLoginActionLite.Builder = EvdavanLoginActionLite.Builder()
          .setLoginParams(PasswordLoginParams(cellphone,password))
          .setShowLoading(true)
      EvdavanPlatformLite.getInstance().login(reactApplicationContext.currentActivity, liteBuilder.build())

  }

  /**
   * Follows the same flow as password login but uses AuthCodeLoginParams with CaptchaType.SMS. Of
   * the area arguments only areaCodeId is passed on; type and areaCode are not read.
   */
  override fun callSDKCodeLoginByCellphone(cellphone: String, smsCode: String, areaCodeId: String, areaCode: String, type: String, promise: Promise) {
      this.loginPromise = promise
      val liteBuilder: EvdavanLoginActionLite.Builder = EvdavanLoginActionLite.Builder()
          .setLoginParams(AuthCodeLoginParams(smsCode,areaCodeId,cellphone,CaptchaType.SMS))
          .setShowLoading(true)
      EvdavanPlatformLite.getInstance().login(reactApplicationContext.currentActivity, liteBuilder.build())
  }

  /**
   * The promise goes straight into a SendSmsCodeListener instead of a field, so each code request
   * keeps its own promise.
   */
  override fun sendSmsCode(zoneCode: String, cellphone: String, type: String, promise: Promise) {
      EvdavanPlatformLite.getInstance().sendAuthCode(
          reactApplicationContext,
          cellphone,
          zoneCode,
          CaptchaType.SMS,
          SendSmsCodeListener(promise)
      )
  }

  override fun getAreaCodeList() {
      Log.d(TAG,"Android not implement getAreaCodeList");
  }

  /**
   * Stores the promise and opens the one-key auth page. The result comes back asynchronously,
   * first through openLoginActivity's listener and then through mOnLoginListener.
   */
  override fun callSDKCarrierLogin(promise: Promise) {
      this.carrierLoginPromise = promise
      displayOneKeyLogin(reactApplicationContext.applicationContext)

  }

  /**
   * Settles only the promise passed in, not a field. A null promise still triggers the lookup, and
   * the outcome is then only logged.
   */
  override fun callSDKGetPhoneNumber(promise: Promise?) {
      Log.d(TAG,"callSDKGetPhoneNumber");

      OneKeyLoginManager.getInstance().getPhoneInfo(object : GetPhoneInfoListener {
          override fun getPhoneInfoStatus(code: Int, result: String?) {
              // 获取手机号结果返回码

              Log.i(TAG,"getPhoneInfoStatus： code==$code   result==$result")

              // Only 1022 resolves, and it resolves with 0 rather than any phone data. Every other
              // code rejects with the code as a string: 1023, for example, rejects with "1023" and
              // result as the message.
              if (code == 1022) {
                  if (promise != null) {
                      promise.resolve(0)
                  }
              } else {
                  if (promise != null) {
                      promise.reject(code.toString(), result)
                  }
              }
          }
      })
  }

  override fun callOneSDKLogout() {
      EvdavanPlatform.getInstance().logoutAccount(reactApplicationContext)
  }

  override fun scanMiaCode() {
      EvdavanPlatform.getInstance().startScanCode(reactApplicationContext.currentActivity)
  }

  override fun requestTrack() {
      Log.d(TAG,"Android not implement requestTrack");
  }

  /**
   * Replays the stored account's token as a login, so the outcome arrives through mOnLoginListener
   * like the other logins. When no account is stored, the promise is rejected right away with
   * "-1".
   */
  override fun loginByLoginUserInfo(promise: Promise?) {
      this.loginPromise = promise

      Log.d(TAG,"---NativeOneSDKModule loginByLoginUserInfo---");

      // Unlike updateLastLoginAccount, this passes the application context rather than the current
      // activity.
      val lastLoginAccount = EvdavanPlatform.getInstance().getCurrentAccount(reactApplicationContext)
      if (lastLoginAccount != null) {
          val liteBuilder: EvdavanLoginActionLite.Builder = EvdavanLoginActionLite.Builder()
              .setLoginParams(TokenLoginParams(lastLoginAccount))
          EvdavanPlatformLite.getInstance().login(reactApplicationContext.currentActivity, liteBuilder.build())
          // Returning here leaves the promise pending for mOnLoginListener instead of falling
          // through to the reject below.
          return
      }

      if (promise != null) {
          promise.reject("-1","lastLoginAccount is null");
      }
  }

    /**
     * This one listener settles the promises for every login flow. Code 1 resolves {uid, token},
     * but only when getCurrentAccount returns an account; otherwise nothing is settled. Code 2
     * rejects the failed login's promise, code 8 only loginPromise. Code 3 shows a toast and
     * rejects the cancelled login's promise.
     */
    private val mOnLoginListener: OnLiteLoginStateListener = object : OnLiteLoginStateListener {
        override fun onLoginStateChanged(code: Int, message: String?) {
            if (code == 1) {
                Log.d(TAG,"PLATFORM_LOGIN_SUCCESS");

                // The payload comes from the platform's stored account, not from message. The uid
                // is turned into a string, so JS receives both fields as strings.
                val account = EvdavanPlatform.getInstance().getCurrentAccount(reactApplicationContext.currentActivity)
                if (account != null) {
                    val str_uid: String = account.userId.toString()
                    val str_token: String? = account.token
                    val userinfo = WritableNativeMap()
                    userinfo.putString("uid",str_uid)
                    userinfo.putString("token",str_token)

                    // Resetting the flag right after resolving means a later password login
                    // resolves loginPromise again.
                    if (isCarrierLogin){
                        this@NativeOneSDKModule.carrierLoginPromise?.resolve(userinfo)
                        isCarrierLogin = false
                    } else {
                        this@NativeOneSDKModule.loginPromise?.resolve(userinfo)
                    }
                }
            } else if (code == 2) {
                Log.d(TAG,"PLATFORM_LOGIN_FAIL");

                (if (isCarrierLogin) carrierLoginPromise else loginPromise)?.reject(code.toString(), message)
                isCarrierLogin = false
            } else if (code == 3) {
                Log.d(TAG,"PLATFORM_LOGIN_CANCEL");

                (if (isCarrierLogin) carrierLoginPromise else loginPromise)?.reject(code.toString(), message)
                isCarrierLogin = false

                // A Toast must be shown from the UI thread, so it is posted through the activity.
                // With no current activity, nothing is shown.
                val activity: Activity? = reactApplicationContext.currentActivity
                activity?.runOnUiThread{
                    Toast.makeText(reactApplicationContext.currentActivity, "Toast: ~~取消登录了~", Toast.LENGTH_SHORT).show()
                }
            } else if (code == 5) {
                Log.d(TAG,"PLATFORM_LOGOUT");

                // The returned account is discarded; the call only re-reads the platform's current
                // account.
                this@NativeOneSDKModule.updateLastLoginAccount()
            } else if (code == 6) {
                Log.d(TAG,"PLATFORM_CHANGE_ACCOUNT");
            } else if (code == 8) {
                Log.d(TAG,"PLATFORM_LOGIN_TOKEN_INVALID");

                this@NativeOneSDKModule.loginPromise?.reject("-1","PLATFORM_LOGIN_TOKEN_INVALID")
            }
        }
    }



    /**
     * Only initAuthnHelper assigns this. Until it runs, every ?. call on it is skipped.
     */
    private var mAuthnHelper: GenAuthnHelper? = null
    /**
     * Built by initThemeConfigBuilder and extended by setPortraitThemeConfig. Both
     * initThemeConfigBuilder and displayLogin install a fresh build() of it on mAuthnHelper.
     */
    var mThemeConfigBuilder: GenAuthThemeConfig.Builder? = null

    /**
     * Handed to mAuthnHelper.setOverTime in initAuthnHelper.
     */
    private val OVER_TIME: Long = 4000
    /**
     * requestCode values that mListener switches on. displayLogin tags its request with
     * REQUEST_LOGIN_AUTH_CODE.
     */
    private val REQUEST_GET_PHONE_INFO_CODE = 1000
    //授权页唤起码
    private val REQUEST_LOGIN_AUTH_CODE = 1001
    private val REQUEST_MOBILE_AUTH_CODE = 1002
    /**
     * The resultCode that every request branch of mListener treats as success.
     */
    private val RESULT_SUCCESS_CODE = 103000
    /**
     * The resultCode for which the login-auth branch rejects with the "activity close" message.
     */
    private val RESULT_AUTH_ACTIVITY_CLOSE: Int = 200020
    val REQUEST_AUTH_ACTIVITY_SHOWN = "200087"
    private val RESULT_OTHER_FAIL: Int = 103211


    /**
     * Parses the JSON reply with Gson into OneFastLoginResult and branches on requestCode.
     * Phone-info and mobile-auth requests are only logged. A login-auth reply rejects
     * carrierLoginPromise with "-1" on an empty token, on RESULT_AUTH_ACTIVITY_CLOSE, or on any
     * other non-success code.
     */
    private val mListener: GenTokenListener = object : GenTokenListener {
        override fun onGetTokenComplete(requestCode: Int, jObj: JSONObject?) {
            // Calling toString on a null jObj yields the text "null", which Gson reads as a null
            // result, so the check below then skips the whole body.
            val result: OneFastLoginResult? = GsonBuilder().create().fromJson(
                jObj.toString(),
                OneFastLoginResult::class.java
            )
            if (result != null) {
                if (requestCode == REQUEST_GET_PHONE_INFO_CODE) {
                    if (result.resultCode == RESULT_SUCCESS_CODE) {
                        // Any one of the three fields holding the literal "true" counts as
                        // success. The fields only decide which log line is written.
                        if ("true" == result.desc || "true" == result.resultString || "true" == result.resultDesc) {
                            Log.i(TAG, "onGetTokenComplete: getPhoneInfo success: " + result.traceId)
                        } else {
                            Log.i(TAG, "onGetTokenComplete: getPhoneInfo fail: " + result.traceId)
                        }
                    } else {
                        Log.w(TAG, "onGetTokenComplete: getPhoneInfo fail: " + result.resultCode + " -- " + result.desc)
                    }
                } else if (requestCode == REQUEST_LOGIN_AUTH_CODE) {
                    if (result.resultCode == RESULT_SUCCESS_CODE) {
                        // TextUtils.isEmpty treats both a null token and "" as empty.
                        if (TextUtils.isEmpty(result.token)) {
                            Log.w(TAG, "onGetTokenComplete: loginAuth fail token is null")
                            if (carrierLoginPromise != null) {
                                carrierLoginPromise?.reject("-1","onGetTokenComplete: loginAuth fail token is null")
                                return
                            }
                        }
                    } else if (result.resultCode == RESULT_AUTH_ACTIVITY_CLOSE) {
                        Log.w(TAG, "onGetTokenComplete: loginAuth activity close: ")
                        if (carrierLoginPromise != null) {
                            carrierLoginPromise?.reject("-1","onGetTokenComplete: loginAuth activity close:")
                            return
                        }
                    } else {
                        Log.w(TAG, "onGetTokenComplete: loginAuth result desc: " + result.resultDesc)
                        if (carrierLoginPromise != null) {
                            carrierLoginPromise?.reject("-1","onGetTokenComplete: loginAuth result desc")
                            return
                        }
                    }
                } else if (requestCode == REQUEST_MOBILE_AUTH_CODE) {
                    if (result.resultCode == RESULT_SUCCESS_CODE) {
                        Log.i(TAG, "onGetTokenComplete: mobileAuth success: " + result.traceId)
                    }
                }
            }
        }
    }

    /**
     * The theme is installed before login auth starts. mListener later receives the reply tagged
     * with REQUEST_LOGIN_AUTH_CODE, which selects its login-auth branch.
     */
    fun displayLogin() {
        setPortraitThemeConfig()
        mAuthnHelper?.setAuthThemeConfig(mThemeConfigBuilder?.build())

        EvdavanPlatformLite.getInstance().startLoginAuth(
            reactApplicationContext,
            mListener,
            REQUEST_LOGIN_AUTH_CODE
        )
    }



    /**
     * Every step uses ?., so nothing happens until initThemeConfigBuilder has run. A new content
     * view is inflated on every call.
     */
    private fun setPortraitThemeConfig() {
        val authContentView = getAuthContentView()
        mThemeConfigBuilder?.setAuthContentView(authContentView)
            ?.setNumFieldOffsetY(230)
            ?.setLogBtnOffsetY(365)
            ?.setLogBtnMargin(20,20)
            ?.setPrivacyMargin(20,20)
            ?.setPrivacyOffsetY(310)
    }

    /**
     * Inflates the custom auth layout and wires its three buttons. All three close the auth page
     * and resolve carrierLoginPromise with {code: "1100"}, the same payload otherLogin sends.
     */
    private fun getAuthContentView(): View {
        // 关闭授权页，并以 code 1100 回传给调用方
        fun closeAndResolve() {
            mAuthnHelper?.quitAuthActivity()
            carrierLoginPromise?.let {
                val map: WritableMap = Arguments.createMap()
                map.putString("code", "1100")
                it.resolve(map)
            }
        }

        val inflater = LayoutInflater.from(reactApplicationContext.currentActivity)
        // Inflating with a null root drops the layout root's own layout params, so MATCH_PARENT
        // params are set explicitly on the next line.
        val authView = inflater.inflate(R.layout.view_one_fast_auth_layout, null)
        authView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Each lookup uses ?., so a layout without one of these ids leaves that button unwired
        // instead of throwing.
        authView.findViewById<View>(R.id.use_other_phone)?.setOnClickListener {
            Log.d(TAG, "click other btn")
            closeAndResolve()
        }
        authView.findViewById<View>(R.id.login_with_password)?.setOnClickListener {
            Log.d(TAG, "click user btn")
            closeAndResolve()
        }
        authView.findViewById<View>(R.id.close_button)?.setOnClickListener {
            Log.d(TAG, "click close btn")
            closeAndResolve()
        }

        return authView
    }

    /**
     * This is the only place mAuthnHelper is assigned. Until it runs, the theme calls in
     * displayLogin and initThemeConfigBuilder do nothing.
     */
    private fun initAuthnHelper() {
        mAuthnHelper = GenAuthnHelper.getInstance(reactApplicationContext)
        mAuthnHelper?.setOverTime(OVER_TIME)
        initThemeConfigBuilder()
        Log.i("MainActivity", "sdk version : quick_login_android_5.9.13")
    }

    /**
     * Builds the base theme. setPortraitThemeConfig later adds the content view and offsets to
     * this same builder instance.
     */
    private fun initThemeConfigBuilder() {
        mThemeConfigBuilder = GenAuthThemeConfig.Builder()
            //号码栏属性
            .setNumberSize(26, true).setNumberColor(-0xcccccd) //登录按钮属性
            .setLogBtnText("本机号码一键注册/登录", -0x1, 18, true)
            .setLogBtnImgPath("carrier_login_btn").setLogBtn(400, 46)
            //勾选框属性
            .setCheckBoxImgPath(
                "checked", "unchecked", 16, 16
            )
            //返回按钮属性
            .setGenBackPressedListener { Log.i("MainActivity", "onBackPressed: ") } //点击事件回调属性
            .setLogBtnClickListener(LogBtnClickListener())
            .setPrivacyAlignment(
                "已阅读并同意\$\$运营商条款\$\$、示例公司用户协议和示例公司个人信息保护政策",
                "示例公司用户协议",
                "https://www.company.example/safestatic/contract.html",
                "示例公司个人信息保护政策",
                "https://www.company.example/safestatic/privacy.html", "", "", "", ""
            ).setCheckTipText("")
            .setGenCheckBoxListener { context, obj -> Toast.makeText(context, "请勾选同意服务条款", Toast.LENGTH_LONG).show() }
            .setPrivacyText(12, -0xa6a6a7, -0x57b8, false, true)
            .setCheckBoxLocation(0)

        // Installed here and again in displayLogin, each time from a fresh build().
        mAuthnHelper?.setAuthThemeConfig(mThemeConfigBuilder?.build())

    }

    /**
     * The init is asynchronous. Only code 0 marks the SDK ready and immediately prefetches phone
     * info through PhoneInfoListener. Any other code leaves isOneKeyInit false, so authorize will
     * run the init again.
     */
    private fun initOneKeyLoginHelper() {
        EvdavanPlatformLite.getInstance().initChuanglanOneKeyLogin(reactApplicationContext.applicationContext, object: OnOneKeyInitListener {
            override fun onInitStatus(code: Int, message: String?) {
                if (code == 0) {
                    isOneKeyInit = true
                    OneKeyLoginManager.getInstance().getPhoneInfo(PhoneInfoListener(this@NativeOneSDKModule))
                }
            }
        })
    }

    /**
     * Installs the action listener on every call, then reruns the one-key init if no earlier
     * attempt reported code 0.
     */
    fun authorize() {
        OneKeyLoginManager.getInstance().setActionListener(object : ActionListener {
            override fun ActionListner(type: Int, code: Int, message: String?) {
                // type 3、code 0：隐私协议未勾选
                Log.i(TAG,"type=" + type + " code=" + code + " message=" + message )
                if (type == 3 && code == 0) {
                    Toast.makeText(reactApplicationContext?.applicationContext, "请勾选并同意隐私协议", Toast.LENGTH_LONG)
                        .show()
                }
            }
        })
        if (!isOneKeyInit) {
            initOneKeyLoginHelper()
        }
    }

    /**
     * Builds the custom UI from initUiConfigB and installs it with null as the second config. It
     * must be set before openLoginActivity opens the page.
     */
    private fun displayOneKeyLogin(context: Context) {
        val uiConfig = initUiConfigB(context)
        val uiConfig_port: ShanYanUIConfig? = getPortraitConfig(context, uiConfig)
        OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig_port, null)
        openLoginActivity()
    }

    /**
     * Builds a full-screen variant of the auth config with the navigation bar hidden and the two
     * agreements as privacy links. It returns the builder unbuilt, so a caller still has to call
     * build().
     */
    private fun initUiConfig(context: Context): ShanYanUIConfig.Builder? {
        val drawable = context.getDrawable(R.drawable.carrier_login_btn)
        val drawable_bg = context.getDrawable(R.drawable.carrier_fast_login_bg)
        val drawable_checked = context.getDrawable(R.drawable.checked)
        val drawable_unchecked = context.getDrawable(R.drawable.unchecked)
        return ShanYanUIConfig.Builder()
            .setAuthBGImgPath(drawable_bg)
            .setAuthNavHidden(true)
            .setFullScreen(true)
            .setFitsSystemWindows(true)
            .setPrivacyFullScreen(true)
            .setNavText("")
            .setNavReturnImgHidden(true)
            .setLogoHidden(false)
            .setLogoWidth(164)
            .setLogoHeight(33)
            .setNumberBold(false)
            .setNumberSize(24)
            .setNumberColor(-0xcccccd)
            .setSloganHidden(true)
            .setLogBtnText("使用本机号码一键登录")
            .setLogBtnTextSize(15)
            .setLogBtnImgPath(drawable)
            .setLogBtnHeight(40)
            .setPrivacyState(false)
            .setCheckedImgPath(drawable_checked)
            .setUncheckedImgPath(drawable_unchecked)
            .setCheckBoxWH(15, 15)
            .setcheckBoxOffsetXY(0, 5)
            .setPrivacyOffsetGravityLeft(true)
            .setPrivacyTextSize(11)
            .setOperatorPrivacyAtLast(false)
            .setPrivacySmhHidden(false)
            .setCheckBoxMargin(5, 0, 5, 0)
            .setCheckBoxTipDisable(true) //取消勾选框的未勾选提示
            .setAppPrivacyColor(-0xa6a6a7, -0xad7b3d)
            .setAppPrivacyOne("示例公司游戏用户协议", "https://www.company.example/safestatic/contract.html")
            .setAppPrivacyTwo("示例公司游戏个人信息保护政策", "https://www.company.example/safestatic/privacy.html")
            .setPrivacyText("已阅读并同意", "、", "和", "", "")
    }




    /**
     * Builds the auth page layout used on the carrier login path, then appends the custom text
     * link. The builder is returned unbuilt, and getPortraitConfig builds it.
     */
    private fun initUiConfigB(context: Context): ShanYanUIConfig.Builder? {
        val drawable = context.getDrawable(R.drawable.carrier_login_btn)
        val close = context.resources.getDrawable(R.drawable.close_back)
        val drawable_bg = context.getDrawable(R.drawable.carrier_fast_login_bg)
        val drawable_logo = context.getDrawable(R.drawable.carrier_login_logo)
        val drawable_checked = context.getDrawable(R.drawable.checked)
        val drawable_unchecked = context.getDrawable(R.drawable.unchecked)
        val configBuilder = ShanYanUIConfig.Builder()
            .setAuthBGImgPath(drawable_bg)
            .setNavReturnImgPath(close)
            .setNavReturnBtnWidth(15)
            .setNavReturnBtnHeight(15)
            .setNavReturnBtnOffsetX(15)
            .setNavText("")
            .setLogoHidden(false)
            .setLogoImgPath(drawable_logo)
            .setLogoWidth(312)
            .setLogoHeight(93)
            .setLogoOffsetY(0)
            .setNumberSize(26)
            .setNumberColor(-0xcccccd)
            .setNumberBold(true)
            .setNumFieldOffsetY(193)
            .setSloganHidden(false)
            .setSloganOffsetY(244)
            .setPrivacyOffsetY(306)
            .setPrivacyOffsetX(22)
            .setPrivacyState(false)
            .setCheckedImgPath(drawable_checked)
            .setUncheckedImgPath(drawable_unchecked)
            .setCheckBoxWH(16, 16)
            .setcheckBoxOffsetXY(0, 4)
            .setPrivacyTextSize(12)
            .setPrivacyOffsetGravityLeft(true)
            .setAppPrivacyColor(-0x777778, -0x57b8)
            .setOperatorPrivacyAtLast(false)
            .setPrivacyText("勾选代表同意", "、", "、", "", "")
            .setAppPrivacyOne("用户协议", "https://webstatic.app.example/bbs/p/user_protocol.html")
            .setAppPrivacyTwo("个人信息保护指引", "https://webstatic.app.example/bbs/p/personal_info.html")
            .setPrivacySmhHidden(false)
            .setLogBtnOffsetY(360)
            .setLogBtnText("本机号码一键注册/登录")
            .setLogBtnTextSize(16)
            .setLogBtnTextColor(-1)
            .setLogBtnText("使用本机号码一键登录")
            .setLogBtnTextSize(15)
            .setLogBtnImgPath(drawable)
            .setLogBtnHeight(40)
            .setLogBtnHeight(48)
            .setLogBtnWidth(315)
        // The link is added to the builder before getPortraitConfig calls build().
        addCustomControls(context,configBuilder)
        return  configBuilder
    }

    /**
     * Adds one clickable line of text centred horizontally below the login button. Tapping it runs
     * otherLogin, which resolves {code: "1100"} and closes the auth page.
     */
    private fun addCustomControls(
        context: Context,
        configBuilder: ShanYanUIConfig.Builder
    ) {
        val textView = TextView(context)
        textView.text = "账号密码登录 | 使用其他手机"
        textView.setTextColor(Color.parseColor("#7D868D"))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The top margin goes through dp2px so the position scales with screen density: at density
        // 3.0, 423 dp becomes 1269.5 truncated to 1269 px.
        layoutParams.setMargins(0, dp2px(context, 423), 0, 0)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        textView.layoutParams = layoutParams

        configBuilder.addCustomView(textView, true, false, object : ShanYanCustomInterface{
            override fun onClick(context: Context?, view: View?) {
                otherLogin()
            }
        })
    }

    /**
     * Returns null when no builder exists. The context is not read.
     */
    private fun getPortraitConfig(context: Context?, configBuilder: ShanYanUIConfig.Builder?): ShanYanUIConfig? {
        return if (configBuilder != null) {
            configBuilder.build()
        } else null

    }

    /**
     * Opens the one-key auth page with two listeners. The first only logs the open status. The
     * second gets the login result: 1000 with a non-empty body becomes a platform login, 1011
     * rejects carrierLoginPromise, and any other code hides loading, closes the page and rejects
     * it with that code.
     */
    fun openLoginActivity() {
        OneKeyLoginManager.getInstance()
            .openLoginAuth(true, object : OpenLoginAuthListener {
                override fun getOpenLoginAuthStatus(code: Int, s: String?) {
                    try {
                        Log.i(TAG,"getOpenLoginAuthStatus: code = $code")
                    } catch (e: Exception) {
                        Log.e(TAG,"getOpenLoginAuthStatus error:" + e.message, e)
                    }
                }
            }, object : OneKeyLoginListener {
                override fun getOneKeyLoginStatus(code: Int, result_json_string: String?) {
                    Log.i(TAG,"getOneKeyLoginStatus: $code")
                    try {
                        when(code) {
                            // On 1000 with an empty or null body, the failure is only logged and
                            // no promise is settled.
                            1000 ->  if (!TextUtils.isEmpty(result_json_string)) {
                                        val result: OneFastLoginResult? = GsonBuilder().create().fromJson(
                                            result_json_string,
                                            OneFastLoginResult::class.java
                                        )
                                        if (result != null) {
                                            // Set before login() so that the success callback in
                                            // mOnLoginListener resolves carrierLoginPromise
                                            // instead of loginPromise. mOnLoginListener clears it
                                            // again when the login ends.
                                            isCarrierLogin = true
                                            // Only the token from the parsed reply is passed on,
                                            // and loading is not shown, unlike the password and
                                            // SMS logins.
                                            val params = OneFastLoginParams(result.token)
                                            val oneKeyLogin = EvdavanLoginActionLite.Builder()
                                                .setShowLoading(false)
                                                .setLoginParams(params)
                                            EvdavanPlatformLite.getInstance().login(
                                                reactApplicationContext.currentActivity,
                                                oneKeyLogin.build()
                                            )
                                        }
                            } else {
                                Log.w(TAG,"getOneKeyLoginStatus: fail result is null")
                            }
                            // Unlike the else branch, code 1011 neither hides loading nor closes
                            // the page from here.
                            1011 -> {
                                Log.i(TAG, "onBackPressed: ")
                                carrierLoginPromise?.reject(code.toString(), result_json_string)
                            }
                            else -> {
                                        OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                                        quitActivity(reactApplicationContext.currentActivity)
                                        carrierLoginPromise?.reject(code.toString(), result_json_string)
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception from parsing or login is printed and not rethrown, so no
                        // promise is settled on that path.
                        e.printStackTrace()
                    }
                }
            })
    }


    /**
     * The context argument is not read; the auth page is finished through OneKeyLoginManager.
     */
    fun quitActivity(context: Context?) {
        OneKeyLoginManager.getInstance().finishAuthActivity()
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 423 dp at density 2.75 gives
     * 1163.25 + 0.5 = 1163.75, so the result is 1163 px.
     */
    fun dp2px(context: Context, dpValue: Int): Int {
        val metrics = context.resources.displayMetrics
        return (dpValue * metrics.density + 0.5f).toInt()
    }

    /**
     * Resolves rather than rejects, so JS gets {code: "1100"} as a normal result. The auth page is
     * closed whether or not a promise is waiting.
     */
    fun otherLogin() {
        if (carrierLoginPromise != null) {
            val userinfo = Arguments.createMap()
            userinfo.putString("code","1100")
            carrierLoginPromise?.resolve(userinfo)
        }

        quitActivity(reactApplicationContext.currentActivity)

    }

    /**
     * Created when the module is constructed, so it already exists when initialize runs
     * callOneSDKInit, which registers it for the single action string listed there.
     */
    private val mPCLoginReceiver: BroadcastReceiver = PCLoginReceiver()

}
