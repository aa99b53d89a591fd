/*
 * Registers one native module with React Native under the name NativeOneSDK. getModule builds a
 * NativeOneSDKModule when asked for that name, and the info provider describes it as a TurboModule
 * that is created lazily.
 */
package com.zenlanor.onesdk

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

import java.util.HashMap

class NativeOneSDKPackage : BaseReactPackage() {

  /**
   * The match is exact and case-sensitive, and any other name gets null. The literal NativeOneSDK
   * appears three times in this file, so a rename has to change all three.
   */
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
    if (name == "NativeOneSDK") {
      NativeOneSDKModule(reactContext)
    } else {
      null
    }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
    return ReactModuleInfoProvider {
      val moduleInfos: MutableMap<String, ReactModuleInfo> = HashMap()
      moduleInfos["NativeOneSDK"] = ReactModuleInfo(
        "NativeOneSDK",
        "NativeOneSDK",
        false,  // canOverrideExistingModule
        false,  // needsEagerInit
        false,  // isCxxModule
        true
      ) // isTurboModule
      moduleInfos
    }
  }
}
