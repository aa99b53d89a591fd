/*
 * Bridges JavaScript analytics calls to the DfgaPlatform singleton. initialize hands it a config
 * built from a log domain, project name and download channel. registerUserId and unregisterUserId
 * map to login and logout, and track flattens event parameters to strings before uploading them.
 * getDeviceInfo copies the platform's key/value pairs into a bridge map for JavaScript.
 */
package com.selvarex.reactnativeanalysis

import android.util.Log

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.wellevia.dfga.sdk.app.DfgaConfig
import com.wellevia.dfga.sdk.app.DfgaPlatform

@ReactModule(name = NativeAnalysisModule.NAME)
class NativeAnalysisModule(reactContext: ReactApplicationContext) :
  NativeAnalysisSpec(reactContext) {

  val TAG = "NativeAnalysisModule"

  override fun getName(): String {
    return NAME
  }

  /**
   * super.initialize() runs first so the base module's setup is kept, then the built config is
   * passed with the application context to initAppInfo.
   */
  override fun initialize() {
    super.initialize()

    val builder = DfgaConfig.Builder()
      .setClientLogDomain("https://clog.analytics.example")
      .setProjectName("tajiduo")
      .setAppDownloadChannel("evdavan")
    DfgaPlatform.getInstance().initAppInfo(reactApplicationContext, builder.build())
  }

  override fun registerUserId(userId: String?) {
      DfgaPlatform.getInstance().login(userId)
  }

  override fun unregisterUserId(userId: String?) {
    DfgaPlatform.getInstance().logout(userId)
  }

  override fun track(eventName: String?, params: ReadableMap?) {
    // Values are stringified with toString(). Numbers reach toHashMap as Double, so 3 arrives as
    // "3.0". A null value stays a null entry, and a null params map uploads an empty props map.
    val props = mutableMapOf<String, String?>()
    params?.toHashMap()?.forEach {
      props[it.key] = it.value?.toString()
    }

    DfgaPlatform.getInstance().uploadEvent(eventName, props);

    Log.d(TAG, "track eventName: $eventName")
  }

  override fun getDeviceInfo(): WritableMap {
    var deviceInfo = DfgaPlatform.getInstance().getDeviceInfo()

    // A new map is built on each call, holding every device-info pair as a string entry.
    var paramsMap = Arguments.createMap()
    deviceInfo.forEach { (key,value) ->
      paramsMap.putString(key,value)
    }
    return paramsMap
  }

    // 扩展函数：ReadableMap -> Map<String, String>
    private fun ReadableMap.toStringMap(): Map<String, String> {
      val map = HashMap<String, String>()
      val iterator = this.keySetIterator()

      // 遍历所有键值对
      while (iterator.hasNextKey()) {
        val key = iterator.nextKey()
        val type = this.getType(key)

        when (type) {
          ReadableType.Null -> map[key] = ""
          ReadableType.Boolean -> map[key] = this.getBoolean(key).toString()
          ReadableType.Number -> map[key] = this.getDouble(key).toString()
          ReadableType.String -> map[key] = this.getString(key) ?: ""
          // 其他复杂类型（数组、对象）可按需扩展
          else -> {}
        }
      }
      return map
    }

    override fun registerHTUserId(userId: String?, wmUserId: String?) {
    }

  companion object {
    /**
     * NativeAnalysisPackage matches requested names against this value and also uses it as the
     * module info name.
     */
    const val NAME = "NativeAnalysis"
  }
}
