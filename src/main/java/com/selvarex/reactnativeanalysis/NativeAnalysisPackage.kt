/*
 * Registers NativeAnalysisModule with React Native. getModule builds a new module only when the
 * requested name equals NativeAnalysisModule.NAME and returns null for any other name. The info
 * provider describes that single module as a TurboModule that is neither eagerly initialised nor
 * allowed to replace an existing module.
 */
package com.selvarex.reactnativeanalysis

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class NativeAnalysisPackage : BaseReactPackage() {
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
        return if (name == NativeAnalysisModule.NAME) {
            NativeAnalysisModule(reactContext)
        } else {
            null
        }
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        return ReactModuleInfoProvider {
            mapOf(
                NativeAnalysisModule.NAME to ReactModuleInfo(
                    NativeAnalysisModule.NAME,
                    NativeAnalysisModule.NAME,
                    false,  // canOverrideExistingModule
                    false,  // needsEagerInit
                    false,  // isCxxModule
                    true    // isTurboModule
                )
            )
        }
    }
}
