/*
 * Takes the prefetch's code and result text and only writes them to logcat under the module's TAG.
 * Nothing is stored, so a failed prefetch leaves no trace but the log line.
 */
package com.zenlanor.onesdk

import android.util.Log
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener

/**
 * The phone-info prefetch after the one-key init: only logged, so that the carrier login opens
 * with the number at hand.
 */
class PhoneInfoListener(private val module: NativeOneSDKModule) : GetPhoneInfoListener {
  override fun getPhoneInfoStatus(code: Int, result: String?) {
    Log.i(module.TAG, "prefetch getPhoneInfoStatus: code==$code   result==$result")
  }
}
