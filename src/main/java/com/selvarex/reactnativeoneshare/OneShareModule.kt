/*
 * Gives JavaScript a file path for an image handed to the app through a launch intent. sharedImgs
 * first asks for storage read permission if it is missing. It then requires the current activity's
 * intent data to have scheme tgdbbs and host oneshare, and takes the image URI from the
 * oneshare_image_uri extra. getDataColumn turns that URI into a path: it uses the _data column
 * when the provider supplies one, and otherwise copies the content into the cache through
 * writeToFile. Every failure path rejects the promise with code ERROR.
 */
package com.selvarex.reactnativeoneshare

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext

import java.io.File
import java.io.FileOutputStream

class OneShareModule(reactContext: ReactApplicationContext) :
  NativeOneShareSpec(reactContext) {
  val TAG="OneShareModule"
    /**
     * Request code sent with both permission requests below.
     */
    val STORAGE_PERMISSION_CODE = 101

    override fun sharedImgs(promise: Promise?) {
        try {
            val context = reactApplicationContext
            var activity =reactApplicationContext.currentActivity
            if (activity == null) {
                promise?.reject("ERROR", "Activity is null")
            } else{
                // Android 13+ 使用 READ_MEDIA_IMAGES 权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                            // requestPermissions returns without waiting for the user's answer, so
                            // the intent is read in this same call whatever the user chooses.
                            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_MEDIA_IMAGES), STORAGE_PERMISSION_CODE)
                        }
                } else {
                    // 旧版本使用 READ_EXTERNAL_STORAGE 权限
                    if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), STORAGE_PERMISSION_CODE)
                        }
                }

                // The intent is taken from the current activity, so the share data must be on the
                // intent that activity holds when JavaScript calls this.
                val intent = activity.intent
                val data = intent.data
                if(data!=null) {


                    // 检查 Scheme 和 Host
                    if (data.scheme == "tgdbbs" && data.host == "oneshare") {
                        // 解析参数
                        val title = data.getQueryParameter("oneshare_title")
                        val desc = data.getQueryParameter("oneshare_description")

                        val imageUriStr =
                            intent.getStringExtra("oneshare_image_uri") // 图片路径在这里！
                        // A missing extra leaves imageUri null, which takes the first reject
                        // branch.
                        var imageUri = imageUriStr?.toUri()
                        Log.d(TAG,"${imageUri.toString() }")
                        if (imageUri == null) {
                            promise?.reject("ERROR", "imageUri is null")

                        } else if (isOwnProviderUri(context, imageUri)) {
                            // URIs served by this app's own provider are refused rather than read.
                            promise?.reject("ERROR", "imageUri is not accessible")

                        } else {
                            val imagePath = getDataColumn(context, imageUri, null, null)
                            Log.d(TAG,"${imagePath}imagePath")
                            promise?.resolve(imagePath)
                        }

                    } else{
                            promise?.reject("ERROR", "Not tgdbbs")
                        }

                } else {
                    promise?.reject("ERROR", "intent data is null")
                }
            }
        } catch (e: Exception) {
            Log.d(TAG,"${e.message}")
            promise!!.reject("ERROR", e.message)
        }
    }


    /**
     * Returns true for content URIs whose authority resolves to a provider in this app's package,
     * and also for content URIs with no authority. Any other scheme returns false and goes on to
     * getDataColumn.
     */
    private fun isOwnProviderUri(context: Context, uri: Uri): Boolean {
        if (uri.scheme != "content") return false
        val authority = uri.authority ?: return true
        val info = context.packageManager.resolveContentProvider(authority, 0)
        return info != null && info.packageName == context.packageName
    }

    private fun getDataColumn(
        context: Context, uri: Uri, selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var path: String? = null
        var displayName: String? = null
        val projection = arrayOf("_data", "_display_name")

        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                // index is -1 when the provider has no _data column, which leaves path null so the
                // display-name copy below runs. Example: a provider exposing only _display_name
                // "photo.jpg" yields a cached copy whose path ends in photo.jpg.
                val index: Int = cursor.getColumnIndex(projection[0])
                if (index > -1) {
                    path = cursor.getString(index)
                }

                if (path != null) {
                    path = cursor.getString(index)
                } else {
                    // getColumnIndexOrThrow throws if _display_name is also absent, and
                    // sharedImgs' catch turns that into a reject.
                    displayName = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]))
                    val file: File = writeToFile(context, displayName!!, uri)
                    path = file.absolutePath
                }
                return path
            }
        } finally {
            if (cursor != null) {
                cursor.close()
            }
        }
        // Reached when the query returns a null or empty cursor, and sharedImgs then resolves with
        // null.
        return null
    }

    private fun writeToFile(context: Context, fileName: String, uri: Uri): File {
        val outDirPath =
            context.cacheDir
                .toString() + "/react-native-image-crop-picker" // Calling `Context.getCacheDir` here does not require permission
        // The result of mkdir is ignored, so an existing folder does not stop the copy.
        File(outDirPath).mkdir()

        // 获取文件名部分
        val name = fileName.substring(fileName.lastIndexOf('/') + 1)

        // 写入文件
        val dstFile = File(outDirPath, name)
        // Only the text after the last '/' is used, so "a/b/pic.png" is written as pic.png.
        try {
            // Opening the stream truncates any earlier file of the same name in this folder.
            val result = FileOutputStream(dstFile)

            val buffer = ByteArray(8 * 1024)
            var read: Int
            var iStream = context.contentResolver.openInputStream(uri)
            // Copies in 8 KiB chunks until read returns -1 at end of stream. A null stream from
            // openInputStream fails the !! and is rethrown below.
            while (iStream!!.read(buffer, 0, buffer.size).also { read = it } > 0) {
                result.write(buffer, 0, read)
                result.flush()
            }
            result.close()
            iStream.close()
        } catch (e: Exception) {
            // Copy errors are printed and passed on to the caller.
            e.printStackTrace()
            // Rethrowing lets getDataColumn's finally close the cursor, and the error then reaches
            // sharedImgs' catch.
            throw e
        }
        return dstFile
    }


    companion object {
    const val NAME = "OneShare"
  }
}
