/*
 * React Native module that reports the total size of the app's cache folders and deletes their
 * contents. The bridge methods are thin wrappers that settle a promise. The work is done by
 * companion functions that take a plain Context, and @JvmStatic lets Java code call them as static
 * methods.
 */
package com.selvarex.reactnativecachemanager

import android.content.Context
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import java.io.File

/**
 * The app's cache folders (cacheDir and, where there is one, externalCacheDir): their size in bytes,
 * and clearing their contents.
 */
@ReactModule(name = CacheManagerModule.NAME)
class CacheManagerModule(reactContext: ReactApplicationContext) :
  NativeCacheManagerSpec(reactContext) {

  override fun getName(): String {
    return NAME
  }

  override fun getCacheSize(promise: Promise) {
    // The byte count is sent as a Double because the bridge hands numbers to JavaScript as
    // doubles; it stays exact up to 2^53 bytes.
    promise.resolve(cacheSize(reactApplicationContext).toDouble())
  }

  override fun clearCache(promise: Promise) {
    clearCache(reactApplicationContext)
    // Resolves true even when some files could not be deleted, because the results of
    // deleteRecursively are ignored.
    promise.resolve(true)
  }

  companion object {
    const val NAME = "CacheManager"

    /**
     * listOfNotNull drops externalCacheDir when it is null, for example when no external storage
     * is mounted.
     */
    private fun cacheDirs(context: Context): List<File> =
      listOfNotNull(context.cacheDir, context.externalCacheDir)

    @JvmStatic
    fun cacheSize(context: Context): Long =
      cacheDirs(context).sumOf { dir -> dir.walkTopDown().filter { it.isFile }.sumOf { it.length() } }

    @JvmStatic
    fun clearCache(context: Context) {
      // Deletes each folder's children but keeps the folders themselves. A folder that cannot be
      // listed gives null and is skipped.
      cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }
  }
}
