/*
 * On start, loads key-value settings from an asset file and uses them to initialise each SDK in
 * turn: push, analytics, the login platform, the pay manager, the activity SDK and sharing. Every
 * SDK reads its ids, keys and hosts through setting(), so the file must be loaded before the first
 * init call. getPackages and getJSBundleFile are the two things React Native reads from the
 * application: the native packages and the location of the script bundle.
 */
package com.brimemex.htassistant;

import android.app.Application;
import android.util.Log;

import com.evdavan.pay.EvdavanPayManager;
import com.evdavan.sdk.EvdavanPlatform;
import com.facebook.react.ReactPackage;
import com.selvarex.reactnativecachemanager.CacheManagerPackage;
import com.selvarex.reactnativeoneshare.OneSharePackage;
import com.selvarex.reactnativeanalysis.NativeAnalysisPackage;
import com.selvarex.reactnativeupdate.NativeUpdatePackage;
import com.selvarex.reactnativeupdate.UpdateContext;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.dfga.sdk.app.DfgaConfig;
import com.wellevia.dfga.sdk.app.DfgaPlatform;
import com.wellevia.push.PushAgent;
import com.wellevia.share.open.IShareInitCallback;
import com.wellevia.share.open.OneShareAPI;
import com.zenlanor.imagepicker.NativeImagePickerPackage;
import com.zenlanor.activitysdk.NativeActivityPackage;
import com.zenlanor.onesdk.NativeOneSDKPackage;
import com.zenlanor.sharesdk.ShareSDKPackage;
import com.selvarex.reactnativewppush.WPPushModulePackage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The app: initialises the SDKs that the native modules use, with the ids, keys and hosts of
 * assets/app_settings.properties, and lists the packages that React Native loads.
 */
public class MainApplication extends Application {
  private static final String TAG = "MainApplication";
  private static final String SETTINGS = "app_settings.properties";

  /**
   * Filled once in onCreate; stays empty if the asset cannot be read.
   */
  private final Properties settings = new Properties();

  @Override
  public void onCreate() {
    super.onCreate();
    // Try-with-resources closes the asset stream on both paths. On an IOException the error is
    // only logged and start-up goes on, so every setting() call returns null unless a system
    // property of that name exists.
    try (InputStream in = getAssets().open(SETTINGS)) {
      settings.load(in);
    } catch (IOException e) {
      Log.e(TAG, "cannot read " + SETTINGS, e);
    }
    // Each SDK is initialised in a fixed order, after the settings have been loaded.
    PushAgent.init(this, setting("push.appId"), setting("push.appKey"), setting("push.host"));
    DfgaPlatform.getInstance().initAppInfo(this, new DfgaConfig.Builder()
        .setClientLogDomain(setting("dfga.clientLogDomain"))
        .setProjectName(setting("dfga.projectName"))
        .setAppDownloadChannel(setting("dfga.appDownloadChannel"))
        .build());
    EvdavanPlatform.getInstance().init(this, setting("evdavan.passport.host"),
        setting("carrier.cmcc.appId"), setting("carrier.cmcc.appKey"), setting("carrier.shanyan.appId"));
    EvdavanPayManager.getInstance(this).setHost(setting("evdavan.pay.host"));
    // The pay manager's token is the WeChat app id setting, which TokenHolder describes as the id
    // WeChat pay is opened with.
    EvdavanPayManager.getInstance(this).setToken(setting("share.wechat.appId"));
    // WebActivityModule (old bridge) relies on this init; its game user's app id is "1300"
    ActivitySDK.getInstance().init(this, new ActivityConfig.Builder()
        .addSignInfo(setting("activity.appId"), setting("activity.appKey"))
        .setUploadVideoSize(800)
        .build());
    // Sharing is set up last with the QQ, Weibo and WeChat ids; a failure is only logged and the
    // app keeps running.
    OneShareAPI.INSTANCE.init(setting("share.qq.appId"), setting("share.weibo.appKey"),
        setting("share.wechat.appId"), new IShareInitCallback() {
          @Override
          public void onInitSucceed() {
          }

          @Override
          public void onInitFailed(String errorInfo) {
            Log.e(TAG, "share: " + errorInfo);
          }
        });
  }

  /** A setting of assets/app_settings.properties, unless a system property of that name is set. */
  public String setting(String key) {
    // System.getProperty returns its second argument when the property is unset. For example, with
    // push.host=a in the file and no system property, the result is "a"; after
    // System.setProperty("push.host", "b") it is "b"; with neither, it is null.
    return System.getProperty(key, settings.getProperty(key));
  }

  /** The packages React Native asks for their modules. */
  public List<ReactPackage> getPackages() {
    // Arrays.asList returns a fixed-size list, so callers cannot add to it; each call creates new
    // package instances.
    return Arrays.asList(
        new LoadPackage(),
        new WPPushModulePackage(),
        new NativeAnalysisPackage(),
        new CacheManagerPackage(),
        new OneSharePackage(),
        new NativeUpdatePackage(),
        new ShareSDKPackage(),
        new NativeOneSDKPackage(),
        new NativeActivityPackage(),
        new NativeImagePickerPackage());
  }

  /**
   * The JavaScript bundle React Native loads: the hot-update version switched to last, else the one
   * shipped in the assets.
   */
  public String getJSBundleFile() {
    // getBundleUrl gives null when no downloaded bundle is active, which selects the asset bundle.
    String bundle = UpdateContext.getBundleUrl(this);
    return bundle != null ? bundle : "assets://index.android.bundle";
  }
}
