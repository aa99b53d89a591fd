/*
 * Registers ShareSDKModule with React Native under ShareSDKModule.NAME. getModule creates a new
 * module when asked for that name, and the info provider reports it as a TurboModule that is not
 * initialised eagerly and cannot replace an existing module.
 */
package com.zenlanor.sharesdk

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

import java.util.HashMap

class ShareSDKPackage : BaseReactPackage() {

  /**
   * Returns null for every other name; the check and the map key both read the same constant, so
   * renaming NAME keeps them in step.
   */
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
    if (name == ShareSDKModule.NAME) {
      ShareSDKModule(reactContext)
    } else {
      null
    }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
    return ReactModuleInfoProvider {
      val moduleInfos: MutableMap<String, ReactModuleInfo> = HashMap()
      moduleInfos[ShareSDKModule.NAME] = ReactModuleInfo(
        ShareSDKModule.NAME,
        ShareSDKModule.NAME,
        false,  // canOverrideExistingModule
        false,  // needsEagerInit
        false,  // isCxxModule
        true
      ) // isTurboModule
      moduleInfos
    }
  }
}
