/*
 * Builds the carrier login helper once, when the activity is created, and gives it a fixed timeout
 * and a fully configured auth page theme. The helper and the theme builder live in fields that
 * other code reads through the two getters, so both are null until onCreate has run. The order
 * matters: the helper has to exist before the theme is built and set on it.
 */
package com.brimemex.htassistant;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.zenlanor.onesdk.LogBtnClickListener;

/**
 * The one screen: React Native draws the app in it. It is also the target of the shared-image
 * and tgdbbs://oneshare intents that the modules read, and holds the China Mobile one-tap login
 * helper and its auth page theme for OneSDKModule's carrier login.
 */
public class MainActivity extends Activity {
  /**
   * Handed to the login helper's setOverTime in initAuthnHelper.
   */
  private static final long OVER_TIME = 4000;

  private GenAuthnHelper mAuthnHelper;
  private GenAuthThemeConfig.Builder mThemeConfigBuilder;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Setting up here, rather than lazily, means the helper is ready before any module asks for
    // it.
    initAuthnHelper();
  }

  /**
   * Returns the same helper instance that the theme was applied to.
   */
  public GenAuthnHelper getMAuthnHelper() {
    return mAuthnHelper;
  }

  /**
   * The builder, not just the config it built, stays reachable; only the config built at the end
   * of initThemeConfigBuilder has been given to the helper.
   */
  public GenAuthThemeConfig.Builder getMThemeConfigBuilder() {
    return mThemeConfigBuilder;
  }

  /** The helper must exist before initThemeConfigBuilder, which applies the theme to it. */
  private void initAuthnHelper() {
    mAuthnHelper = GenAuthnHelper.getInstance(this);
    mAuthnHelper.setOverTime(OVER_TIME);
    initThemeConfigBuilder();
    Log.i("MainActivity", "sdk version : quick_login_android_5.9.13");
  }

  private void initThemeConfigBuilder() {
    // The chain sets the number text, the login button, the check box images, the back and click
    // listeners, the privacy text with its two links and their colours, and the check box
    // position.
    mThemeConfigBuilder = new GenAuthThemeConfig.Builder()
        //号码栏属性
        .setNumberSize(26, true).setNumberColor(0xFF333333) //登录按钮属性
        .setLogBtnText("本机号码一键注册/登录", 0xFFFFFFFF, 18, true)
        .setLogBtnImgPath("carrier_login_btn").setLogBtn(400, 46)
        //勾选框属性
        .setCheckBoxImgPath("checked", "unchecked", 16, 16)
        //返回按钮属性
        .setGenBackPressedListener(() -> Log.i("MainActivity", "onBackPressed: ")) //点击事件回调属性
        .setLogBtnClickListener(new LogBtnClickListener())
        .setPrivacyAlignment(
            "已阅读并同意$$运营商条款$$、示例公司用户协议和示例公司个人信息保护政策",
            "示例公司用户协议",
            "https://www.company.example/safestatic/contract.html",
            "示例公司个人信息保护政策",
            "https://www.company.example/safestatic/privacy.html", "", "", "", "")
        .setCheckTipText("")
        .setGenCheckBoxListener((context, obj) ->
            Toast.makeText(context, "请勾选同意服务条款", Toast.LENGTH_LONG).show())
        .setPrivacyText(12, 0xFF595959, 0xFFFFA848, false, true)
        .setCheckBoxLocation(0);

    // Built only after every setting above is chained, so the helper receives the finished theme.
    mAuthnHelper.setAuthThemeConfig(mThemeConfigBuilder.build());
  }
}
