/*
 * Lets JS fetch an image that was shared into the app. sharedImgs reads the first ClipData item of
 * the current activity's intent, getDataColumn queries that content URI for its display name, and
 * writeToFile copies the bytes into the app cache under that name. The promise resolves with a
 * one-element array holding the copy's absolute path. Both helpers turn every failure into a null
 * path instead of throwing, so a failed copy still resolves, as [{path: null}].
 */
package com.brimemex.htassistant;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class OpenSDKModule extends ReactContextBaseJavaModule {

  /**
   * Serves as the log tag and, through getName, as the name JS uses to reach this module.
   */
  public static final String TAG = "OpenSDKModule";

  OpenSDKModule(ReactApplicationContext context) {
    super(context);
  }

  /**
   * Needs a current Activity because both the permission prompt and the shared intent come from
   * it. Without one, the promise is rejected at once.
   */
  @ReactMethod
  public void sharedImgs(String id, final Promise promise) {
    try {
      ReactApplicationContext context = getReactApplicationContext();
      Activity currentActivity = getCurrentActivity();
      if (currentActivity == null) {
        promise.reject("ERROR", "Activity is null");
        return;
      }
      // From API 33 (TIRAMISU), image reads need READ_MEDIA_IMAGES, and before that
      // READ_EXTERNAL_STORAGE. requestPermissions only opens the system prompt and returns, so the
      // steps below run whatever the user answers.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, STORAGE_PERMISSION_CODE);
        }
      } else {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
      }
      Intent intent = currentActivity.getIntent();
      ClipData clipData = intent.getClipData();
      // Only the first clip item is read, and any other shared items are ignored. With no clip
      // data, the promise is rejected as OneShare's sharedImgs rejects it.
      if (clipData != null && clipData.getItemCount() > 0) {
        // A clip item that holds text and no URI gives null here. The log call then throws, and
        // the catch below rejects the promise.
        Uri uri = clipData.getItemAt(0).getUri();
        Log.d(TAG, uri.toString());
        String imagePath = getDataColumn(context, uri, null, null);
        Log.d(TAG, imagePath + "imagePath");
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        writableNativeMap.putString("path", imagePath);
        WritableNativeArray writableNativeArray = new WritableNativeArray();
        writableNativeArray.pushMap(writableNativeMap);
        promise.resolve(writableNativeArray);
      } else {
        Log.d(TAG, "no clip data");
        promise.reject("ERROR", "intent data is null");
      }
    } catch (Exception e) {
      Log.d(TAG, e.getMessage());
      promise.reject("ERROR", e.getMessage());
    }
  }

  /**
   * Returns the absolute path of a cache copy of uri, named by its DISPLAY_NAME. It returns null
   * when the cursor is null or has no rows, when the column is missing, when the copy fails, or
   * when anything throws. sharedImgs passes null for both selection arguments.
   */
  private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
    String[] projection = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED};
    try {
      ContentResolver contentResolver = context.getContentResolver();
      // The result, PERMISSION_GRANTED or PERMISSION_DENIED, only goes to the log, and the query
      // runs either way.
      int hasPermission = context.checkUriPermission(uri, android.os.Process.myPid(), android.os.Process.myUid(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
      Log.d(TAG, "URI permissions: " + hasPermission);
      // try-with-resources closes the cursor on each return path, including the early null
      // returns.
      try (Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null)) {
        if (cursor == null || !cursor.moveToFirst()) {
          Log.e(TAG, "Cursor is empty or null for URI: " + uri);
          return null;
        }
        try {
          // getColumnIndexOrThrow throws IllegalArgumentException when the provider left the
          // column out, and the catch just below maps that to null.
          int nameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
          String displayName = cursor.getString(nameIndex);
          // The cache file takes the display name, so a later share with the same name replaces
          // the earlier copy.
          File cacheFile = writeToFile(context, displayName, uri);
          if (cacheFile != null) {
            return cacheFile.getAbsolutePath();
          } else {
            Log.e(TAG, "File write failed for URI: " + uri);
            return null;
          }
        } catch (IllegalArgumentException e) {
          Log.e(TAG, "Column not found in cursor: " + e.getMessage(), e);
          return null;
        }
      } catch (Exception e) {
        Log.e(TAG, "Query failed for URI: " + uri, e);
        return null;
      }
    } catch (Exception e) {
      Log.e(TAG, "Content resolution failed for URI: " + uri, e);
      return null;
    }
  }

  /**
   * Copies uri into cacheDir/react-native-image-crop-picker/<name>. Copy errors are caught and
   * printed and null is returned.
   */
  private static File writeToFile(Context context, String name , Uri uri) {
    String prefix = context.getCacheDir() + "/react-native-image-crop-picker";
    // mkdir returns false when the folder already exists, and the result is not checked. A missing
    // folder shows up only as FileOutputStream throwing below.
    new File(prefix).mkdir();
    // Keeps the text after the last '/', so "a/b/photo.jpg" gives "photo.jpg". With no '/',
    // lastIndexOf is -1 and the whole name is kept. A null name throws here, outside the try, and
    // getDataColumn's catch turns it into null.
    String file_name = name.substring(name.lastIndexOf('/') + 1);
    File directory = new File(prefix);
    File file = new File(directory, file_name);
    try {
      FileOutputStream fileOutputStream = new FileOutputStream(file);
      byte[] buffer = new byte[8192];
      int bytesRead;
      InputStream inputStream = context.getContentResolver().openInputStream(uri);

      // read returns -1 at end of stream, which ends the loop. Each chunk of up to 8192 bytes is
      // written and flushed. A null stream from openInputStream throws here and yields null.
      while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) > 0) {
        fileOutputStream.write(buffer, 0, bytesRead);
        fileOutputStream.flush();
      }
      fileOutputStream.close();
      inputStream.close();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    return file;
  }
  private static final int STORAGE_PERMISSION_CODE = 101;
  @Override
  public String getName() {
    return TAG;
  }
}
