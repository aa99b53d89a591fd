/*
 * Mutable bundle of package-private fields for one update task; type tells patch-from-APK and
 * cleanup apart.
 */
package com.selvarex.reactnativeupdate;

import java.io.File;

public class DownloadTaskParams {

  static final int TASK_TYPE_PATCH_FROM_APK = 1;
  static final int TASK_TYPE_CLEANUP = 0;


  int type;

  String url;

  String hash;
  File originDirectory;
  String originHash;


  File targetFile;
  File unzipDirectory;
  UpdateContext.DownloadFileListener listener;


}
