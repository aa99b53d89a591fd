/*
 * Receives the carrier auth page's login-button start and complete callbacks and writes each one,
 * with its data, to logcat under the tag MainActivity; nothing else reacts to them.
 */
package com.zenlanor.onesdk

import android.content.Context
import android.util.Log
import com.cmic.gen.sdk.view.GenLoginClickListener
import org.json.JSONObject

/**
 * Logs the taps on the China Mobile auth page's login button.
 */
class LogBtnClickListener : GenLoginClickListener {
  override fun onLoginClickStart(context: Context?, data: JSONObject?) {
    Log.i("MainActivity", "onLoginClickStart: $data")
  }

  override fun onLoginClickComplete(context: Context?, data: JSONObject?) {
    Log.i("MainActivity", "onLoginClickComplete: $data")
  }
}
