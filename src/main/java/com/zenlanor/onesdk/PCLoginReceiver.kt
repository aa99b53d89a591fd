/*
 * A broadcast receiver that reacts to one exact action string by showing a short toast; any other
 * action is ignored. OneSDKModuleTest waits for this toast text.
 */
package com.zenlanor.onesdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

/**
 * Shows a toast when a PC login confirmed on this phone has gone through.
 */
class PCLoginReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    if (intent.action == "evdavan.intent.action.PCLOIGN_SUCCESS") {
      Toast.makeText(context, "DemoToast: PC登录成功", Toast.LENGTH_SHORT).show()
    }
  }
}
