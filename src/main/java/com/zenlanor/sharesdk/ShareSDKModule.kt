/*
 * Bridges React Native share requests to the OneShareAPI SDK, and binds the user for push through
 * PushAgent. On initialize the module reads the QQ, Weibo and WeChat ids from MainApplication
 * settings and initialises the SDK. Each share method then builds a ShareAction from the
 * JavaScript options map, using a WebPageBuilder or an ImageBuilder, and passes it to OneShareAPI
 * together with the current activity. Results reach JavaScript through the promise: success
 * resolves a map with status and platform, while cancel and coded failures reject it.
 */
package com.zenlanor.sharesdk

import android.util.Log

import com.brimemex.htassistant.MainApplication
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.module.annotations.ReactModule
import com.wellevia.push.IPushCallBack
import com.wellevia.push.PushAgent
import com.wellevia.share.open.IOneShareCallback
import com.wellevia.share.open.IShareInitCallback
import com.wellevia.share.open.OneShareAPI
import com.wellevia.share.open.ShareAction
import com.wellevia.share.open.builder.ImageBuilder
import com.wellevia.share.open.builder.WebPageBuilder

/**
 * NAME is the key that ShareSDKPackage uses to create this module, and getName returns it, so the
 * module is registered and reported under one string.
 */
@ReactModule(name = ShareSDKModule.NAME)
class ShareSDKModule(reactContext: ReactApplicationContext) : NativeShareSDKSpec(reactContext) {
  override fun getName(): String = NAME

  /**
   * Runs when the module is initialized, with the app's ids of the settings the app start reads.
   * The result of OneShareAPI.init is only logged, and the share methods do not wait for it or
   * check it.
   */
  override fun initialize() {
    super.initialize()
    // OneShareAPI初始化
    val app = reactApplicationContext.applicationContext as MainApplication
    OneShareAPI.INSTANCE.init(app.setting("share.qq.appId"), app.setting("share.weibo.appKey"),
      app.setting("share.wechat.appId"), object : IShareInitCallback{
      override fun onInitSucceed() {
        Log.d(TAG, "share sdk 初始化成功")
      }

      override fun onInitFailed(msg: String?) {
        Log.e(TAG, "share sdk 初始化失败 msg=$msg")
      }

    })
  }

  /** Same push user binding as WMShareModule.setUser. The outcome is only logged. */
  override fun setUser(user: ReadableMap?) {
    // With a null user all three ids reach PushAgent as null; the map keys uid, serverid and
    // roleid must match what the JavaScript caller sends.
    PushAgent.setUserId(user?.getString("uid"), user?.getString("serverid"),
      user?.getString("roleid"), object : IPushCallBack.OnPushCallBack {
        override fun onSuccess() {
          Log.d(TAG, "setUser 成功")
        }

        override fun onFail(i: Int, message: String) {
          Log.e(TAG, "setUser 失败$message")
        }
      })
  }

  /**
   * Shares a web page: the option keys link, picUrl, title and content fill the URL, thumbnail,
   * title and description, and a null options map passes null for each. The platform number 0 is
   * also used by shareImageToWeChat.
   */
  override fun shareToWeChat(options: ReadableMap?, promise: Promise?) {
    // OneShareAPI gets the activity that is current when the call is made, which can be null when
    // no activity is attached.
    OneShareAPI.INSTANCE.share(
      ShareAction.newAction<WebPageBuilder>(WebPageBuilder::class.java, 0,
        object : IOneShareCallback{
          // The resolved map carries the platform number handed to this callback, so JavaScript
          // receives status success together with that number.
          override fun onShareSucceed(platform: Int) {
            val map = WritableNativeMap()
            map.putString("status", "success")
            map.putInt("platform", platform)
            promise?.resolve(map)
          }

          // A cancel rejects with the fixed code cancel, which sets it apart from coded failures,
          // whose numeric code becomes the string code, for example 1001 reaching JavaScript as
          // "1001".
          override fun onShareCancelled(i: Int) {
            promise?.reject("cancel", "share cancelled")
          }
          // onShareFailed and handleShareException have empty bodies here, so only the success,
          // cancel and coded-failure callbacks settle the promise.
          override fun onShareFailed(i: Int, s: String) {}
          override fun onShareFailedWithCode(i: Int, code: Int, message: String) {
            promise?.reject(code.toString(), message)
          }
          override fun handleShareException(e: java.lang.Exception) {}
        }
      ).withUrl(options?.getString("link"))
        .withThumb(options?.getString("picUrl"))
        .setTitle(options?.getString("title"))
        .setDescription(options?.getString("content"))
        .build(),
      reactApplicationContext.currentActivity
    )
  }

  /**
   * Same web-page share and option keys as shareToWeChat, with platform number 1, which
   * shareImageToWeixinTimeline also uses.
   */
  override fun shareToWeixinTimeline(options: ReadableMap?, promise: Promise?) {
    OneShareAPI.INSTANCE.share(
      ShareAction.newAction(
        WebPageBuilder::class.java,1,
        object : IOneShareCallback{
          override fun onShareSucceed(platform: Int) {
            val map = WritableNativeMap()
            map.putString("status", "success")
            map.putInt("platform", platform)
            promise?.resolve(map)
          }
          override fun onShareCancelled(i: Int) {
            promise?.reject("cancel", "share cancelled")
          }
          override fun onShareFailed(i: Int, s: String) {}
          override fun onShareFailedWithCode(i: Int, code: Int, message: String) {
            promise?.reject(code.toString(), message)
          }
          override fun handleShareException(e: java.lang.Exception) {}
        })
        .withUrl(options?.getString("link"))
        .withThumb(options?.getString("picUrl"))
        .setTitle(options?.getString("title"))
        .setDescription(options?.getString("content"))
        .build(),
      reactApplicationContext.currentActivity
    )
  }

  /**
   * Web-page share with platform number 3 that, beside link, picUrl, title and content, reads
   * appname into setAppName; it is the only share method here that logs failures and exceptions.
   */
  override fun shareToQQ(options: ReadableMap?, promise: Promise?) {
    OneShareAPI.INSTANCE.share(
      ShareAction.newAction(
        WebPageBuilder::class.java,3,
        object : IOneShareCallback{
          override fun onShareSucceed(platform: Int) {
            val map = WritableNativeMap()
            map.putString("status", "success")
            map.putInt("platform", platform)
            promise?.resolve(map)
          }
          override fun onShareCancelled(i: Int) {
            promise?.reject("cancel", "share cancelled")
          }
          // This callback only logs, so the promise stays pending unless another callback settles
          // it.
          override fun onShareFailed(platform: Int, message: String) {
            Log.d(TAG, "onShareFailed i:$platform s:$message")
          }
          // Logs the platform, code and message, then rejects with the code turned into a string.
          override fun onShareFailedWithCode(platform: Int, code: Int, message: String) {
            Log.d(TAG, "onShareFailed i:$platform i1: $code s: $message")
            promise?.reject(code.toString(), message)
          }
          override fun handleShareException(e: java.lang.Exception) {
            Log.d(TAG, "handleShareException")
          }
        })
        .withUrl(options?.getString("link"))
        .withThumb(options?.getString("picUrl"))
        .setTitle(options?.getString("title"))
        .setDescription(options?.getString("content"))
        .setAppName(options?.getString("appname"))
        .build(),
      reactApplicationContext.currentActivity
    )
  }

  /**
   * Uses an ImageBuilder with platform number 4 but still sets link, title, description and
   * appname; picUrl goes to withImagePath rather than a thumbnail, and the image-only flag is
   * false, where shareImageToQZone sets it true.
   */
  override fun shareToQZone(options: ReadableMap?, promise: Promise?) {
    OneShareAPI.INSTANCE.share(
      ShareAction.newAction(
        ImageBuilder::class.java,4,
        object : IOneShareCallback{
          override fun onShareSucceed(platform: Int) {
            val map = WritableNativeMap()
            map.putString("status", "success")
            map.putInt("platform", platform)
            promise?.resolve(map)
          }
          override fun onShareCancelled(i: Int) {
            promise?.reject("cancel", "share cancelled")
          }
          override fun onShareFailed(i: Int, s: String) {}
          override fun onShareFailedWithCode(i: Int, code: Int, message: String) {
            promise?.reject(code.toString(), message)
          }
          override fun handleShareException(e: java.lang.Exception) {}
        }
      )
        .withUrl(options?.getString("link"))
        .withImagePath(options?.getString("picUrl"))
        .withOnlyShareImage(false)
        .setTitle(options?.getString("title"))
        .setDescription(options?.getString("content"))
        .setAppName(options?.getString("appname"))
        .build(),
      reactApplicationContext.currentActivity
    )
  }

  /**
   * Web-page share with platform number 2, taking the same four option keys as shareToWeChat and
   * no appname.
   */
  override fun shareToWeibo(options: ReadableMap?, promise: Promise?) {
    OneShareAPI.INSTANCE.share(
      ShareAction.newAction(
        WebPageBuilder::class.java,2,
        object : IOneShareCallback{
          override fun onShareSucceed(platform: Int) {
            val map = WritableNativeMap()
            map.putString("status", "success")
            map.putInt("platform", platform)
            promise?.resolve(map)
          }
          override fun onShareCancelled(i: Int) {
            promise?.reject("cancel", "share cancelled")
          }
          override fun onShareFailed(i: Int, s: String) {}
          override fun onShareFailedWithCode(i: Int, code: Int, message: String) {
            promise?.reject(code.toString(), message)
          }
          override fun handleShareException(e: java.lang.Exception) {}
        })
        .withUrl(options?.getString("link"))
        .withThumb(options?.getString("picUrl"))
        .setTitle(options?.getString("title"))
        .setDescription(options?.getString("content"))
        .build(),
      reactApplicationContext.currentActivity
    )
  }

  /**
   * Image-only share: it reads just the imagePath key and sets withOnlyShareImage(true), so any
   * link, title or content in the options is ignored. The four other image methods repeat this
   * with platform numbers 1, 3, 4 and 2.
   */
  override fun shareImageToWeChat(options: ReadableMap?, promise: Promise?) {
    OneShareAPI.INSTANCE.share(
      ShareAction.newAction(
        ImageBuilder::class.java,0,
        object : IOneShareCallback{
          override fun onShareSucceed(platform: Int) {
            val map = WritableNativeMap()
            map.putString("status", "success")
            map.putInt("platform", platform)
            promise?.resolve(map)
          }
          override fun onShareCancelled(i: Int) {
            promise?.reject("cancel", "share cancelled")
          }
          // The callback parameters here are nullable, unlike those of the web-page callbacks; a
          // null message is passed to reject as null.
          override fun onShareFailed(i: Int, s: String?) {}
          override fun onShareFailedWithCode(i: Int, code: Int, message: String?) {
            promise?.reject(code.toString(), message)
          }
          override fun handleShareException(e: java.lang.Exception?) {}
        }
      )
        .withOnlyShareImage(true)
        .withImagePath(options?.getString("imagePath"))
        .build(),
      reactApplicationContext.currentActivity
    )
  }

  /**
   * Platform number 1, matching shareToWeixinTimeline; a null options map passes a null image
   * path.
   */
  override fun shareImageToWeixinTimeline(options: ReadableMap?, promise: Promise?) {
    OneShareAPI.INSTANCE.share(
      ShareAction.newAction(
        ImageBuilder::class.java,1, object : IOneShareCallback{
          override fun onShareSucceed(platform: Int) {
            val map = WritableNativeMap()
            map.putString("status", "success")
            map.putInt("platform", platform)
            promise?.resolve(map)
          }
          override fun onShareCancelled(i: Int) {
            promise?.reject("cancel", "share cancelled")
          }
          override fun onShareFailed(i: Int, s: String?) {}
          override fun onShareFailedWithCode(i: Int, code: Int, message: String?) {
            promise?.reject(code.toString(), message)
          }
          override fun handleShareException(e: java.lang.Exception?) {}
        }
      )
        .withOnlyShareImage(true)
        .withImagePath(options?.getString("imagePath"))
        .build(),
      reactApplicationContext.currentActivity
    )
  }

  /**
   * Platform number 3, matching shareToQQ, but without the appname that shareToQQ sets.
   */
  override fun shareImageToQQ(options: ReadableMap?, promise: Promise?) {
    OneShareAPI.INSTANCE.share(
      ShareAction.newAction(
        ImageBuilder::class.java,3,
        object : IOneShareCallback{
          override fun onShareSucceed(platform: Int) {
            val map = WritableNativeMap()
            map.putString("status", "success")
            map.putInt("platform", platform)
            promise?.resolve(map)
          }
          override fun onShareCancelled(i: Int) {
            promise?.reject("cancel", "share cancelled")
          }
          override fun onShareFailed(i: Int, s: String?) {}
          override fun onShareFailedWithCode(i: Int, code: Int, message: String?) {
            promise?.reject(code.toString(), message)
          }
          override fun handleShareException(e: java.lang.Exception?) {}
        }
      )
        .withOnlyShareImage(true)
        .withImagePath(options?.getString("imagePath"))
        .build(),
      reactApplicationContext.currentActivity
    )
  }

  /**
   * Platform number 4 and the ImageBuilder class, as in shareToQZone, but with the image-only flag
   * true and no link or text.
   */
  override fun shareImageToQZone(options: ReadableMap?, promise: Promise?) {
    OneShareAPI.INSTANCE.share(
      ShareAction.newAction(
        ImageBuilder::class.java,4,
        object : IOneShareCallback{
          override fun onShareSucceed(platform: Int) {
            val map = WritableNativeMap()
            map.putString("status", "success")
            map.putInt("platform", platform)
            promise?.resolve(map)
          }
          override fun onShareCancelled(i: Int) {
            promise?.reject("cancel", "share cancelled")
          }
          override fun onShareFailed(i: Int, s: String?) {}
          override fun onShareFailedWithCode(i: Int, code: Int, message: String?) {
            promise?.reject(code.toString(), message)
          }
          override fun handleShareException(e: java.lang.Exception?) {}
        }
      )
        .withOnlyShareImage(true)
        .withImagePath(options?.getString("imagePath"))
        .build(),
      reactApplicationContext.currentActivity
    )
  }

  /**
   * Platform number 2, matching shareToWeibo, with the same image-only builder chain as
   * shareImageToWeChat.
   */
  override fun shareImageToWeibo(options: ReadableMap?, promise: Promise?) {
    OneShareAPI.INSTANCE.share(
      ShareAction.newAction(
        ImageBuilder::class.java,2,
        object : IOneShareCallback{
          override fun onShareSucceed(platform: Int) {
            val map = WritableNativeMap()
            map.putString("status", "success")
            map.putInt("platform", platform)
            promise?.resolve(map)
          }
          override fun onShareCancelled(i: Int) {
            promise?.reject("cancel", "share cancelled")
          }
          override fun onShareFailed(i: Int, s: String?) {}
          override fun onShareFailedWithCode(i: Int, code: Int, message: String?) {
            promise?.reject(code.toString(), message)
          }
          override fun handleShareException(e: java.lang.Exception?) {}
        }
      )
        .withOnlyShareImage(true)
        .withImagePath(options?.getString("imagePath"))
        .build(),
      reactApplicationContext.currentActivity
    )
  }

  companion object {
    const val NAME = "ShareSDK"
  }

  /**
   * Log tag for every Log call in this module; it is an instance property rather than a companion
   * constant.
   */
  val TAG = "ShareSDKModule"

}
