/*
 * Holds the hot-update state and starts its background work. downloadPatchFromApk queues a patch
 * task that builds _update/<hash>. Once that folder holds a bundle, switchVersion records the hash
 * as current, moves the previous current to last, and queues a cleanup. getBundleUrl reads the
 * current version back at start. Every task goes through DownloadTask's single queue, so a cleanup
 * never runs in the middle of a download.
 */
package com.selvarex.reactnativeupdate;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Hot-update state: the versions unzipped under filesDir/_update/<hash>, and in
 * SharedPreferences the current one and the one before it.
 */
public class UpdateContext {
  private static final String PREFS = "update";
  private static final String KEY_CURRENT_VERSION = "currentVersion";
  private static final String KEY_LAST_VERSION = "lastVersion";
  /** The bundle file of a version folder. */
  static final String BUNDLE_FILE_NAME = "index.bundlejs";

  /**
   * Cached instance; getInstance replaces it when the application context changes.
   */
  private static UpdateContext instance;

  private final Context context;
  private final File rootDir;
  private final SharedPreferences sp;

  public interface DownloadFileListener {
    void onDownloadCompleted(DownloadTaskParams params);

    void onDownloadFailed(Throwable error);
  }

  private UpdateContext(Context context) {
    this.context = context.getApplicationContext();
    this.rootDir = new File(this.context.getFilesDir(), "_update");
    this.sp = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    // Creates the root folder up front, so the download and cleanup tasks can rely on it existing.
    rootDir.mkdirs();
  }

  /** The instance of this app (one per application context). */
  public static synchronized UpdateContext getInstance(Context context) {
    // The contexts are compared by identity, so a different application context builds a new
    // instance.
    if (instance == null || instance.context != context.getApplicationContext()) {
      instance = new UpdateContext(context);
    }
    return instance;
  }

  Context getContext() {
    return context;
  }

  /**
   * Downloads the patch package at url, unzips it into _update/<hash> and applies its bundle diff
   * to the bundle shipped with the app.
   */
  public void downloadPatchFromApk(String url, String hash, DownloadFileListener listener) {
    DownloadTaskParams params = new DownloadTaskParams();
    params.type = DownloadTaskParams.TASK_TYPE_PATCH_FROM_APK;
    params.url = url;
    params.hash = hash;
    // The package sits beside the version folder as <hash>.ppk, and the patch task deletes it on
    // both success and failure.
    params.targetFile = new File(rootDir, hash + ".ppk");
    params.unzipDirectory = new File(rootDir, hash);
    params.listener = listener;
    new DownloadTask(context).execute(params);
  }

  /**
   * Makes hash the version the next start loads, and removes the versions older than the one
   * before it; throws if that version is not downloaded.
   */
  public void switchVersion(String hash) {
    // Only a folder whose patch finished contains the bundle, so a hash that is still downloading
    // or that failed is refused.
    if (!new File(new File(rootDir, hash), BUNDLE_FILE_NAME).exists()) {
      throw new IllegalStateException("Bundle version " + hash + " not found.");
    }
    String currentVersion = sp.getString(KEY_CURRENT_VERSION, null);
    SharedPreferences.Editor editor = sp.edit();
    // Switching to the hash that is already current leaves lastVersion unchanged, so re-applying a
    // version keeps the one before it.
    if (currentVersion != null && !currentVersion.equals(hash)) {
      editor.putString(KEY_LAST_VERSION, currentVersion);
    }
    editor.putString(KEY_CURRENT_VERSION, hash);
    // apply writes to disk later but updates the in-memory values at once, so cleanUp below reads
    // the new pair.
    editor.apply();
    cleanUp();
  }

  /** The bundle file the next start loads, or null for the bundle shipped with the app. */
  public static String getBundleUrl(Context context) {
    return getInstance(context).getBundleUrl();
  }

  public String getBundleUrl() {
    String currentVersion = sp.getString(KEY_CURRENT_VERSION, null);
    if (currentVersion == null) {
      return null;
    }
    File bundle = new File(new File(rootDir, currentVersion), BUNDLE_FILE_NAME);
    // If the current version's folder has been removed, this returns null, which means the shipped
    // bundle.
    return bundle.exists() ? bundle.getAbsolutePath() : null;
  }

  /** Removes the downloads and the versions other than the current one and the one before it. */
  private void cleanUp() {
    DownloadTaskParams params = new DownloadTaskParams();
    params.type = DownloadTaskParams.TASK_TYPE_CLEANUP;
    params.hash = sp.getString(KEY_CURRENT_VERSION, null);
    params.originHash = sp.getString(KEY_LAST_VERSION, null);
    params.unzipDirectory = rootDir;
    new DownloadTask(context).execute(params);
  }
}
