/*
 * Registers the activity module. getModule builds a new NativeActivityModule only when asked for
 * NativeActivityModule.NAME and returns null for any other name. The info provider describes that
 * single name as a TurboModule created on demand rather than eagerly.
 */
package com.zenlanor.activitysdk

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

/**
 * NativeActivity - Turbo Module Package
 * 
 * 标准的 Android 模块包格式，支持 Turbo Module
 */
class NativeActivityPackage : BaseReactPackage() {
  
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
    return if (name == NativeActivityModule.NAME) {
      NativeActivityModule(reactContext)
    } else {
      null
    }
  }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
    return ReactModuleInfoProvider {
      val moduleInfos: MutableMap<String, ReactModuleInfo> = HashMap()
      // The key and both name fields use NAME, matching the check in getModule, so renaming one
      // without the other breaks the lookup.
      moduleInfos[NativeActivityModule.NAME] = ReactModuleInfo(
        NativeActivityModule.NAME,
        NativeActivityModule.NAME,
        false, // canOverrideExistingModule
        false, // needsEagerInit
        false, // isCxxModule
        true  // isTurboModule
      )
      moduleInfos
    }
  }
}
