/*
 * Registers the image picker with React Native's package system. The info provider announces the
 * one module under NAME, and getModule builds a NativeImagePickerModule when that name is
 * requested.
 */
package com.zenlanor.imagepicker

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class NativeImagePickerPackage : BaseReactPackage() {
  
  /**
   * Any name other than NAME yields null, leaving the request for another package.
   */
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
    return if (name == NativeImagePickerModule.NAME) {
      // A new module is built on every request; nothing is cached here.
      NativeImagePickerModule(reactContext)
    } else {
      null
    }
  }

  /**
   * The provider lambda builds a fresh map each time it is asked, always holding this single
   * entry.
   */
  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
    return ReactModuleInfoProvider {
      val moduleInfos: MutableMap<String, ReactModuleInfo> = HashMap()
      // Key and both names must match the string getModule checks; the final flag registers it as
      // a TurboModule.
      moduleInfos[NativeImagePickerModule.NAME] = ReactModuleInfo(
        NativeImagePickerModule.NAME,
        NativeImagePickerModule.NAME,
        false, // canOverrideExistingModule
        false, // needsEagerInit
        false, // isCxxModule
        true  // isTurboModule
      )
      moduleInfos
    }
  }
}
