/*
 * Registers the update module with React Native. getModule builds a new NativeUpdateModule only
 * for the name NativeUpdateModule.NAME and returns null for any other name. The info provider
 * describes that same single name as a TurboModule that is created on demand rather than eagerly.
 */
package com.selvarex.reactnativeupdate

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

/**
 * NativeUpdate - Turbo Module Package
 * 
 * 标准的 Android 模块包格式，支持 Turbo Module
 */
class NativeUpdatePackage : BaseReactPackage() {
  
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
    return if (name == NativeUpdateModule.NAME) {
      NativeUpdateModule(reactContext)
    } else {
      null
    }
  }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
    return ReactModuleInfoProvider {
      val moduleInfos: MutableMap<String, ReactModuleInfo> = HashMap()
      // The key, name and class name all use NAME, so this entry and the check in getModule must
      // stay in step.
      moduleInfos[NativeUpdateModule.NAME] = ReactModuleInfo(
        NativeUpdateModule.NAME,
        NativeUpdateModule.NAME,
        false, // canOverrideExistingModule
        false, // needsEagerInit
        false, // isCxxModule
        true  // isTurboModule
      )
      moduleInfos
    }
  }
}
