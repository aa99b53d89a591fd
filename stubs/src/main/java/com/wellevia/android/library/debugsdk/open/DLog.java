// Stand-in for the in-house debug log SDK (com.wellevia.android.library.debugsdk): its report
// service is not part of this build, so reportExtraFiles packs the files and the description into
// a zip in the temp folder, which stands for the report; the zip's name is the task id.
package com.wellevia.android.library.debugsdk.open;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DLog {
  public static void reportExtraFiles(List<String> files, String desc, IDLogCallback callback) {
    String taskId = "dlog_" + UUID.randomUUID();
    File report = new File(System.getProperty("java.io.tmpdir"), taskId + ".zip");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(report))) {
      zip.putNextEntry(new ZipEntry("desc.txt"));
      zip.write(String.valueOf(desc).getBytes(StandardCharsets.UTF_8));
      int done = 0;
      for (String path : files) {
        File file = new File(path);
        if (file.isFile()) {
          zip.putNextEntry(new ZipEntry(file.getName()));
          zip.write(Files.readAllBytes(file.toPath()));
        }
        callback.onProgress(++done / (float) files.size());
      }
    } catch (Exception e) {
      callback.onFinish(-1, String.valueOf(e.getMessage()), taskId);
      return;
    }
    callback.onProgress(1f);
    callback.onFinish(1, "reported", taskId);
  }
}
