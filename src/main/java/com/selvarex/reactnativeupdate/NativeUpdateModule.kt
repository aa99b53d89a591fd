/*
 * Exposes the update TurboModule to JavaScript and forwards both of its calls to UpdateModuleImpl.
 * Each call passes the UpdateContext obtained for the app context, along with the caller's options
 * and promise.
 */
package com.selvarex.reactnativeupdate

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

/**
 * NativeUpdate - Turbo Module Implementation
 * 
 * 负责 Android 平台的版本更新功能实现
 */
class NativeUpdateModule(reactContext: ReactApplicationContext) :
  NativeNativeUpdateSpec(reactContext) {

  var updateContext: UpdateContext? = null

  companion object {
    /**
     * Module name that NativeUpdatePackage matches against when it creates this module.
     */
    const val NAME = "NativeUpdate"
  }

  /**
   * 设置是否需要更新
   */
  override fun setNeedUpdate(options: ReadableMap, promise: Promise?) {
    UpdateModuleImpl.setNeedUpdate(UpdateContext.getInstance(reactApplicationContext), options, promise)
  }

  /**
   * 从原生包下载补丁
   */
  override fun downloadPatch(options: ReadableMap?, promise: Promise?) {
    UpdateModuleImpl.downloadPatchFromPackage(UpdateContext.getInstance(reactApplicationContext), options, promise)
  }
}
