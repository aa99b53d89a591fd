/*
 * Holds the one promise of a sendSmsCode call. The SDK's success or failure callback settles it: a
 * failure code such as 5 rejects with the string "5".
 */
package com.zenlanor.onesdk

import com.evdavan.sdk.lite.OnSendCaptchaStateListener
import com.facebook.react.bridge.Promise

/**
 * Settles sendSmsCode's promise: 0 once the code is sent, otherwise the SDK's code as a string
 * with its message.
 */
class SendSmsCodeListener(private val promise: Promise) : OnSendCaptchaStateListener {
  override fun onSuccess() {
    promise.resolve(0)
  }

  override fun onFail(code: Int, message: String?) {
    promise.reject(code.toString(), message)
  }
}
