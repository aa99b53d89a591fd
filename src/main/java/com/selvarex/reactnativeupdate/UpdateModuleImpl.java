/*
 * Connects the update calls to UpdateContext and turns their outcomes into promise results. A
 * switchVersion exception becomes a rejection, and the download listener's callbacks become
 * resolve or reject.
 */
package com.selvarex.reactnativeupdate;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

/** What NativeUpdateModule's methods do; each settles the promise it is handed. */
public class UpdateModuleImpl {
  public static void setNeedUpdate(UpdateContext updateContext, ReadableMap options, Promise promise) {
    try {
      // A hash with no downloaded bundle throws here, and the throw becomes a rejection.
      updateContext.switchVersion(options.getString("hash"));
      promise.resolve(true);
    } catch (Exception e) {
      promise.reject("switchVersion failed", e.getMessage());
    }
  }

  public static void downloadPatchFromPackage(UpdateContext updateContext, ReadableMap options,
      Promise promise) {
    updateContext.downloadPatchFromApk(options.getString("updateUrl"), options.getString("hash"),
        new UpdateContext.DownloadFileListener() {
          @Override
          public void onDownloadCompleted(DownloadTaskParams params) {
            promise.resolve(null);
          }

          @Override
          public void onDownloadFailed(Throwable error) {
            // String.valueOf turns a null message into the text "null" instead of passing null on.
            promise.reject("downloadPatchFromPackage failed", String.valueOf(error.getMessage()));
          }
        });
  }
}
