/*
 * Bridges a push SDK's PushAgent to JavaScript. The user binding calls report their outcome only
 * through LogPushCallBack logs, and the token request settles a promise. Received messages reach
 * JavaScript as onPushEvent events only after setupNotificationCompletion has registered a
 * listener.
 */
package com.selvarex.reactnativewppush

import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.module.annotations.ReactModule
import com.wellevia.push.IPushCallBack
import com.wellevia.push.PushAgent

@ReactModule(name = WPPushModuleModule.NAME)
class WPPushModuleModule(reactContext: ReactApplicationContext) :
  NativeWPPushModuleSpec(reactContext) {

  override fun getName(): String {
    return NAME
  }


  override fun setUser(options: ReadableMap?) {
    // With null options all three ids are passed as null; the outcome only reaches the log, since
    // the method returns nothing to JavaScript.
    PushAgent.setUserId(options?.getString("uid"), options?.getString("serverid"),
      options?.getString("roleid"), LogPushCallBack("setUser"))
  }

  /** An empty uid removes the user bound to this device. */
  override fun unsetUser() {
    PushAgent.setUserId("", "", "", LogPushCallBack("unsetUser"))
  }

  override fun updatePushTypeList() {
    // TODO: Implement updatePushTypeList
  }

  /** Every call adds another listener; each message emits onPushEvent with its title and content. */
  override fun setupNotificationCompletion() {
    PushAgent.registerReceiverMsgListener { message ->
      val map = WritableNativeMap()
      map.putString("title", message.title)
      map.putString("content", message.content)
      emitOnPushEvent(map)
      false
    }
  }

  /** Resolves {deviceToken}; rejects with "token error :<code>" and the SDK message. */
  override fun startUpdatePushData(promise: Promise?) {
    PushAgent.startUpdatePushData(object : IPushCallBack.OnStartCallBack {
      // Only the token is returned and deviceId is dropped; with a null promise the result is
      // discarded.
      override fun onSuccess(deviceId: String, token: String) {
        val map = WritableNativeMap()
        map.putString("deviceToken", token)
        promise?.resolve(map)
      }

      override fun onFail(code: Int, message: String) {
        promise?.reject("token error :$code", message)
      }
    })
  }

  /**
   * Logs each outcome under the tag NAME, prefixed by the call name, e.g. "setUser ok" at debug
   * level or "unsetUser failed <code> <message>" at error level.
   */
  private class LogPushCallBack(private val call: String) : IPushCallBack.OnPushCallBack {
    override fun onSuccess() {
      Log.d(NAME, "$call ok")
    }

    override fun onFail(code: Int, message: String) {
      Log.e(NAME, "$call failed $code $message")
    }
  }

  companion object {
    const val NAME = "WPPushModule"
  }
}
