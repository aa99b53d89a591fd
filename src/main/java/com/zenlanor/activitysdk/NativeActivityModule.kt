/*
 * Bridges an activity SDK's upload API to JavaScript. React Native calls initialize after creating
 * the module, and it configures ActivitySDK with sign info and a video upload size. The three
 * upload methods build a CosUploadBean from the businessType, path and filename options and hand
 * it to cosAPI. Each success callback becomes a resolved map, and each failure becomes a rejection
 * whose code is the numeric SDK code as a string. Video uploads also stream progress events, and
 * setUpLoginUserInfo passes the current EvdavanPlatform account to the SDK.
 */
package com.zenlanor.activitysdk

import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.module.annotations.ReactModule
import com.evdavan.sdk.EvdavanPlatform
import com.wellevia.activity.ActivityConfig
import com.wellevia.activity.ActivitySDK
import com.wellevia.activity.bean.open.CosUploadBean
import com.wellevia.activity.cos.callback.ICosUploadCallback
import com.wellevia.activity.cos.callback.ICosUploadParamCallback
import com.wellevia.activity.cos.callback.ICosUploadVideoProgressParamCallback
import com.wellevia.activity.models.GameUserInfo

/**
 * NativeActivity - Turbo Module Implementation
 * 
 * 负责 Android 平台的活动 SDK 上传功能实现
 */
@ReactModule(name = NativeActivityModule.NAME)
class NativeActivityModule(reactContext: ReactApplicationContext) :
  NativeActivitySpec(reactContext) {

  /**
   * Tag for the debug logs written by the upload methods and their callbacks.
   */
  private val TAG = "WebCOSModule"

  /**
   * 在 initialize() 中初始化活动 SDK
   */
  override fun initialize() {
    super.initialize()
    
    val ACTIVITY_APP_ID = "YOUR_APP_ID"
    val ACTIVITY_APP_KEY = "YOUR_APP_KEY"

    // The config carries the sign info and an upload video size of 800, in the unit ActivitySDK
    // defines for that setting.
    val config = ActivityConfig.Builder()
      .addSignInfo(ACTIVITY_APP_ID, ACTIVITY_APP_KEY)  // 设置签名信息
      .setUploadVideoSize(800) // 设置视频上传大小
      .build()
    ActivitySDK.getInstance().init(reactApplicationContext, config)
  }

  /**
   * 上传图片
   * @param options 参数对象，包含：
   *   - businessType: 业务类型
   *   - path: 文件路径
   *   - filename: 自定义文件名
   * @param promise 返回上传结果，格式为 { url: string, attributes: string }
   */
  override fun uploadImage(options: ReadableMap?, promise: Promise?) {
    // 创建上传参数
    val uploadBean = CosUploadBean.Builder()
      .setBusinessType(options?.getString("businessType"))
      .setFilePath(options?.getString("path"))
      .setCustomFileName(options?.getString("filename"))
      .build()

    // 调用图片上传接口
    ActivitySDK.getInstance().cosAPI()
      .uploadImage(reactApplicationContext, uploadBean, object : ICosUploadParamCallback {
        // Resolves { url, attributes }, passing json through as a string. A null url or json
        // becomes a null entry, and nothing is sent if the promise is null.
        override fun onSuccess(uuid: String?, url: String?, json: String?) {
          // 上传成功，返回 url 和 json 信息
          promise?.let {
            val result: WritableMap = WritableNativeMap()
            result.putString("url", url)
            result.putString("attributes", json)
            it.resolve(result)
          }
        }

        override fun onFail(uuid: String?, code: Int, msg: String?) {
          // 上传失败，返回错误码和错误信息
          Log.d(TAG, "code = $code, msg = $msg, uuid = $uuid")
          // The int code becomes the rejection code, e.g. 1001 gives "1001"; msg is passed as
          // received and may be null.
          promise?.reject(code.toString(), msg)
        }
      })
  }

  /**
   * 上传文件
   * @param options 参数对象，包含：
   *   - businessType: 业务类型
   *   - path: 文件路径
   *   - filename: 自定义文件名
   * @param promise 返回上传结果，格式为 { uuid: string, url: string }
   */
  override fun uploadFile(options: ReadableMap?, promise: Promise?) {
    // Missing options and a missing key both give null here, which the check below rejects.
    val filePath = options?.getString("path")
    
    // 校验文件路径
    if (filePath.isNullOrBlank()) {
      // A null, empty or whitespace-only path, e.g. "  ", is rejected before any SDK call, so no
      // upload callback follows.
      promise?.reject("INVALID_PATH", "File path must not be empty")
      return
    }
    
    val businessType = options?.getString("businessType")
    val filename = options?.getString("filename")

    // 创建上传参数
    val uploadBean = CosUploadBean.Builder()
      .setBusinessType(businessType)
      .setFilePath(filePath)
      .setCustomFileName(filename)
      .build()

    Log.d(TAG, "uploadFile params: businessType=$businessType, path=$filePath, filename=$filename")

    // 调用文件上传接口
    ActivitySDK.getInstance().cosAPI().uploadFile(reactApplicationContext,uploadBean,object : ICosUploadCallback{
      // Resolves { uuid, url }; either value may be null if the SDK passes null.
      override fun onSuccess(uuid: String?, url: String?) {
        Log.d(TAG, "uploadFile success: uuid=$uuid, url=$url")
        // 上传成功，返回 uuid 和 url
        promise?.let {
          val result: WritableMap = WritableNativeMap()
          result.putString("uuid", uuid)
          result.putString("url", url)
          it.resolve(result)
        }
      }

      override fun onFail(uuid: String?, code: Int, msg: String?) {
        // 上传失败，返回错误码和错误信息
        Log.d(TAG, "uploadFile failed: code=$code, msg=$msg, uuid=$uuid")
        // 提供兜底消息
        val errorMsg = msg ?: "File upload failed"
        // Only uploadFile substitutes a default message, so its rejection always carries non-null
        // text.
        promise?.reject(code.toString(), errorMsg)
      }
    })
  }

  /**
   * 上传视频文件
   * @param options 参数对象，包含：
   *   - businessType: 业务类型
   *   - path: 视频文件路径
   *   - filename: 自定义文件名
   * @param promise 返回上传结果，格式为 { videoUrl: string, coverUrl: string, uuid: string, attributes: string }
   */
  override fun uploadVideo(options: ReadableMap?, promise: Promise?) {
    // 创建上传参数
    val uploadBean = CosUploadBean.Builder()
      .setBusinessType(options?.getString("businessType"))
      .setFilePath(options?.getString("path"))
      .setCustomFileName(options?.getString("filename"))
      .build()

    // 调用视频上传接口（带进度回调）
    ActivitySDK.getInstance().cosAPI()
      .uploadVideo(reactApplicationContext, uploadBean, object : ICosUploadVideoProgressParamCallback {
        // Resolves all four fields at once, mapping imgUrl to coverUrl and passing json through
        // unparsed as attributes.
        override fun onSuccess(uuid: String?, imgUrl: String?, videoUrl: String?, json: String?) {
          // 上传成功，返回视频URL、封面URL和元数据
          Log.d(TAG, "imgUrl = $imgUrl, videoUrl = $videoUrl, json = $json")
          val result: WritableMap = WritableNativeMap()
          result.putString("videoUrl", videoUrl)
          result.putString("coverUrl", imgUrl)
          result.putString("uuid", uuid)
          result.putString("attributes", json)
          promise?.resolve(result)
        }

        override fun onFail(uuid: String?, code: Int, msg: String?) {
          // 上传失败，返回错误码和错误信息
          Log.d(TAG, "s = $uuid, i = $code, s1 = $msg")
          // Same rejection shape as uploadImage: the numeric code as a string and a possibly null
          // message.
          promise?.reject(code.toString(), msg)
        }

        // Emits onUploadVideoProgress on every SDK progress callback, with raw complete and
        // targetSize counts plus a ratio from 0 to 1.
        override fun onProgress(finishedSize: Long, totalSize: Long) {
          // 计算 0-1 的 progress 值
          val progress: Double = if (totalSize > 0) {
            // E.g. 250 of 1000 gives 0.25; a totalSize of 0 or less yields 0.0 instead of dividing
            // by zero.
            finishedSize.toDouble() / totalSize.toDouble()
          } else {
            0.0
          }
          
          val eventData: WritableMap = WritableNativeMap()
          eventData.putDouble("complete", finishedSize.toDouble())
          eventData.putDouble("targetSize", totalSize.toDouble())
          // Clamping keeps the ratio in range if finishedSize overshoots, e.g. 1200 of 1000 gives
          // 1.2, which is sent as 1.0.
          eventData.putDouble("progress", progress.coerceIn(0.0, 1.0))
          
          emitOnUploadVideoProgress(eventData)
        }
      })
  }

  /**
   * 游戏用户信息初始化
   * @param serviceId 服务器 ID
   */
  override fun setUpLoginUserInfo(serviceId: String?) {
    // 获取当前登录账户（从 EvdavanPlatform 获取）
    val currentAccount = EvdavanPlatform.getInstance().getCurrentAccount(reactApplicationContext)

    // With no current account nothing is passed to the SDK and JavaScript gets no error. Otherwise
    // userId fills both uid and roleId, and serviceId is passed as given, possibly null.
    if (currentAccount != null) {
      // 使用当前登录用户信息初始化 SDK
      ActivitySDK.getInstance().setGameUserInfo(reactApplicationContext, GameUserInfo.Builder()
        .setAppId("YOUR_APP_ID")
        .setUid(currentAccount.userId.toString()) // 用户 userId
        .setServiceId(serviceId)
        .setToken(currentAccount.token)
        .setRoleId(currentAccount.userId.toString()).build())
    }
  }

  companion object {
    const val NAME = "NativeActivity"
  }
}
