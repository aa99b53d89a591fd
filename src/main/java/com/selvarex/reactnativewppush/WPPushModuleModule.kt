package com.selvarex.reactnativewppush

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule

/**
 * The annotation, getName and the package all use NAME; changing it renames the module as
 * JavaScript sees it.
 */
@ReactModule(name = WPPushModuleModule.NAME)
class WPPushModuleModule(reactContext: ReactApplicationContext) :
  NativeWPPushModuleSpec(reactContext) {

  override fun getName(): String {
    return NAME
  }


  override fun setUser(options: ReadableMap?) {
    // TODO: Implement setUser
  }

  override fun unsetUser() {
    // TODO: Implement unsetUser
  }

  override fun updatePushTypeList() {
    // TODO: Implement updatePushTypeList
  }

  override fun setupNotificationCompletion() {
    // TODO: Implement setupNotificationCompletion
  }

  override fun startUpdatePushData(promise: Promise?) {
    // TODO: Implement startUpdatePushData
  }

  companion object {
    /**
     * Must stay equal to the name the JavaScript spec requests.
     */
    const val NAME = "WPPushModule"
  }
}
