/*
 * Bridges JavaScript calls to the media picker. Both entry points build a picker from the params,
 * then show opens it on the current activity. Show turns the picker's selection callback into the
 * promise's outcome, one array entry per picked item.
 */
package com.zenlanor.imagepicker

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.module.annotations.ReactModule
import com.wellevia.activity.media.MediaPicker
import com.wellevia.activity.media.scanner.MediaType

/**
 * Shows the app's media picker (com.wellevia.activity.media.MediaPicker) for images or videos.
 * params: maxPickedNum (default 1), crop (images: crop the first pick 1:1), videoLimitSize (videos:
 * largest size shown, in bytes). Resolves [{path, width, height, size, duration}] of the picks;
 * closing the picker without a pick rejects ("cancel", ...).
 */
@ReactModule(name = NativeImagePickerModule.NAME)
class NativeImagePickerModule(reactContext: ReactApplicationContext) :
  NativeImagePickerSpec(reactContext) {

  override fun getName(): String {
    return NAME
  }

  override fun asyncShowImagePicker(params: ReadableMap?, promise: Promise) {
    // crop is false unless params holds a real boolean true; a missing key or a string "true"
    // leaves it off.
    show(picker(params, MediaType.IMAGE).crop(flag(params, "crop")), promise)
  }

  override fun asyncShowVideoPicker(params: ReadableMap?, promise: Promise) {
    // A missing or non-numeric videoLimitSize gives 0.0, passed on as 0L. A fractional count such
    // as 1500.7 truncates to 1500.
    show(picker(params, MediaType.VIDEO).setVideoLimitSize(number(params, "videoLimitSize", 0.0).toLong()), promise)
  }

  /**
   * maxPickedNum defaults to 1; toInt truncates, so 3.9 allows 3 picks.
   */
  private fun picker(params: ReadableMap?, type: MediaType): MediaPicker =
    MediaPicker.create().setMediaType(type).setMaxPickedNum(number(params, "maxPickedNum", 1.0).toInt())

  private fun show(picker: MediaPicker, promise: Promise) {
    // There is only a current activity while the host has one resumed; without it the picker can't
    // start, so the promise rejects at once.
    val activity = reactApplicationContext.currentActivity
    if (activity == null) {
      promise.reject("ERROR", "Activity is null")
      return
    }
    // Null and an empty list alike count as closing without a pick.
    picker.addSelectorListener { medias ->
      if (medias.isNullOrEmpty()) {
        promise.reject("cancel", "The picker was closed without a pick")
      } else {
        val result = WritableNativeArray()
        for (media in medias) {
          val item = Arguments.createMap()
          item.putString("path", media.showPath)
          item.putInt("width", media.width)
          item.putInt("height", media.height)
          // fileSize goes out as a double because the bridge map has no long entry.
          item.putDouble("size", media.fileSize.toDouble())
          item.putInt("duration", media.duration)
          result.pushMap(item)
        }
        promise.resolve(result)
      }
    }.start(activity)
  }

  /**
   * A value of any other type, e.g. the string "3", falls back to default rather than throwing.
   */
  private fun number(params: ReadableMap?, key: String, default: Double): Double =
    if (params != null && params.hasKey(key) && params.getType(key) == ReadableType.Number) params.getDouble(key) else default

  private fun flag(params: ReadableMap?, key: String): Boolean =
    params != null && params.hasKey(key) && params.getType(key) == ReadableType.Boolean && params.getBoolean(key)

  companion object {
    const val NAME = "NativeImagePicker"
  }
}
