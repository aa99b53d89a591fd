/*
 * Runs update tasks one at a time on a background thread and reports each outcome on the main
 * thread. A patch task downloads the package to targetFile, unzips it into unzipDirectory, and
 * builds the new bundle there from the shipped bundle plus the diff. It then copies the assets the
 * manifest lists and deletes the package. A cleanup task deletes every entry of the update folder
 * except the two kept versions. A failed patch task removes its folder and package, so any version
 * folder that remains holds a complete bundle.
 */
package com.selvarex.reactnativeupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.zenrono.HPatch;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Runs one DownloadTaskParams off the main thread: a cleanup of the update folder, or a patch
 * package downloaded, unzipped and applied to the bundle shipped with the app (the package holds
 * index.bundlejs.patch, the diff of the bundle, and __diff.json, whose "copies" map names the
 * files of the app's assets that the version keeps: {target path: asset path}).
 */
class DownloadTask {
  private static final String TAG = "DownloadTask";
  private static final String SHIPPED_BUNDLE = "index.android.bundle";
  private static final String BUNDLE_PATCH = "index.bundlejs.patch";
  private static final String DIFF_MANIFEST = "__diff.json";
  /**
   * One static thread is shared by every DownloadTask, so tasks run in the order they were
   * submitted. A cleanup queued after a download therefore waits until the download is done.
   */
  private static final Executor executor = Executors.newSingleThreadExecutor();

  private final Context context;
  /**
   * Listeners are always called on the main thread, whichever task thread finishes.
   */
  private final Handler main = new Handler(Looper.getMainLooper());

  DownloadTask(Context context) {
    this.context = context;
  }

  void execute(DownloadTaskParams params) {
    executor.execute(() -> {
      try {
        if (params.type == DownloadTaskParams.TASK_TYPE_CLEANUP) {
          cleanUp(params);
        } else {
          download(params);
          unzipAndPatch(params);
          // Only the package is deleted; the version folder stays for switchVersion to find.
          params.targetFile.delete();
        }
        if (params.listener != null) {
          main.post(() -> params.listener.onDownloadCompleted(params));
        }
      } catch (Throwable e) {
        Log.e(TAG, "task " + params.type + " failed", e);
        // A failed cleanup deletes nothing more. A failed patch removes the half-built folder and
        // the package, so no partial version is left behind.
        if (params.type == DownloadTaskParams.TASK_TYPE_PATCH_FROM_APK) {
          removeDirectory(params.unzipDirectory);
          params.targetFile.delete();
        }
        if (params.listener != null) {
          main.post(() -> params.listener.onDownloadFailed(e));
        }
      }
    });
  }

  /**
   * Streams the response body straight into targetFile. The connection is always disconnected,
   * even when the status check or the copy throws.
   */
  private void download(DownloadTaskParams params) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(params.url).openConnection();
    try {
      // Any status other than 200 fails the task before targetFile is created.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("Server error: " + connection.getResponseCode() + " "
            + connection.getResponseMessage());
      }
      params.targetFile.getParentFile().mkdirs();
      try (InputStream in = connection.getInputStream();
          OutputStream out = new FileOutputStream(params.targetFile)) {
        in.transferTo(out);
      }
    } finally {
      connection.disconnect();
    }
  }

  private void unzipAndPatch(DownloadTaskParams params) throws Exception {
    File dir = params.unzipDirectory;
    // Clears whatever an earlier attempt for this hash left behind, so old files cannot mix with
    // the new package.
    removeDirectory(dir);
    dir.mkdirs();
    boolean patched = false;
    try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(params.targetFile.toPath()))) {
      for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
        File target = new File(dir, entry.getName());
        // Rejects entries that resolve outside dir, such as ../x. The trailing separator stops a
        // sibling such as _update/abc2 from passing for _update/abc.
        if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
          throw new IOException("Bad entry " + entry.getName());
        }
        if (entry.isDirectory()) {
          target.mkdirs();
          continue;
        }
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
          zip.transferTo(out);
        }
        // Only a patch at the zip's root counts; one inside a subfolder has a different entry
        // name.
        if (entry.getName().equals(BUNDLE_PATCH)) {
          patched = true;
        }
      }
    }
    if (!patched) {
      throw new IOException("Patch package holds no " + BUNDLE_PATCH);
    }
    File origin = new File(dir, SHIPPED_BUNDLE);
    // The shipped bundle is copied out of the assets to serve as the patch input. It is removed
    // together with the diff once patching is done.
    copyAsset(SHIPPED_BUNDLE, origin);
    File diff = new File(dir, BUNDLE_PATCH);
    // The arguments are the old file, the new file and then the diff; any non-zero result is
    // treated as failure.
    int result = HPatch.patch(origin.getAbsolutePath(),
        new File(dir, UpdateContext.BUNDLE_FILE_NAME).getAbsolutePath(), diff.getAbsolutePath());
    origin.delete();
    diff.delete();
    if (result != 0) {
      throw new IOException("Patch error " + result);
    }
    File manifest = new File(dir, DIFF_MANIFEST);
    // The manifest is optional. Without it, or without a copies object in it, the folder holds
    // only the patched bundle.
    if (manifest.exists()) {
      JSONObject copies = new JSONObject(new String(Files.readAllBytes(manifest.toPath()),
          StandardCharsets.UTF_8)).optJSONObject("copies");
      if (copies != null) {
        for (Iterator<String> targets = copies.keys(); targets.hasNext(); ) {
          String target = targets.next();
          File file = new File(dir, target);
          // Applies the same containment check used for zip entries to each copy target.
          if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new IOException("Bad copy target " + target);
          }
          // If the named asset does not exist, open throws, and the whole task fails and is rolled
          // back.
          copyAsset(copies.getString(target), file);
        }
      }
      manifest.delete();
    }
  }

  /**
   * Creates the target's parent folders first, because copy targets from the manifest may sit in
   * subfolders that no zip entry created.
   */
  private void copyAsset(String name, File target) throws IOException {
    target.getParentFile().mkdirs();
    try (InputStream in = context.getAssets().open(name);
        OutputStream out = new FileOutputStream(target)) {
      in.transferTo(out);
    }
  }

  private void cleanUp(DownloadTaskParams params) {
    // listFiles returns null when the folder is missing or unreadable, and then there is nothing
    // to clean.
    File[] files = params.unzipDirectory.listFiles();
    if (files == null) {
      return;
    }
    for (File file : files) {
      String name = file.getName();
      // Keeps only entries named exactly the current or the last hash. For example, with hash b
      // and originHash a, folders a, b and c and the file c.ppk leave only a and b. A null hash
      // matches no name.
      if (!name.equals(params.hash) && !name.equals(params.originHash)) {
        removeDirectory(file);
      }
    }
  }

  /**
   * Works depth-first, so children go before their folder, because delete fails on a non-empty
   * folder. The delete results are ignored.
   */
  private static void removeDirectory(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        removeDirectory(child);
      }
    }
    file.delete();
  }
}
