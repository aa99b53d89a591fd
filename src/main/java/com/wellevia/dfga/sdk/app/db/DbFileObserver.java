/*
 * Watches the SDK database file and keeps it near DbConfigUtil.maxDbSize. Each MODIFY event checks
 * the file length, and past the cap it schedules REACHED_DB_FILE_LIMITATION with no delay.
 * trimDbToLimit, reached through EventDatabase.runCleanup, then deletes a share of events
 * proportional to the excess and reports the outcome with code 1011.
 */
package com.wellevia.dfga.sdk.app.db;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import com.wellevia.dfga.sdk.app.manager.UploadScheduler;
import com.wellevia.dfga.sdk.app.service.ServiceAction;
import com.wellevia.dfga.sdk.app.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class DbFileObserver extends FileObserver {
  private Context context;
  private String dbPath;
  /**
   * Cleared while a trim runs, so an overlapping call skips deleting; volatile so other threads
   * see the change.
   */
  private volatile boolean deleteFinished = true;

  DbFileObserver(Context context) {
    super(context.getDatabasePath("app_dfga_sdk.db").getAbsolutePath(),
        FileObserver.MODIFY);
    this.context = context;
    dbPath = context.getDatabasePath("app_dfga_sdk.db").getAbsolutePath();
    // Watching starts inside the constructor, so MODIFY events can arrive as soon as the object
    // exists.
    startWatching();
  }

  private void checkDbSize() {
    File file = new File(dbPath);
    long length = file.length();
    if (length > DbConfigUtil.maxDbSize) {
      Log.e("DBObserver", "dbmax, monitorWriteData() reached max limitation");
      UploadScheduler.schedule(ServiceAction.REACHED_DB_FILE_LIMITATION,
          0L);
    }
  }

  void trimDbToLimit() {
    File dbFile = new File(dbPath);
    long eventSize = EventDatabase.getInstance().getStoredEventCount(context);
    long lengthBeforeDelete = dbFile.length();
    // Keeps the share of events that the cap allows of the current length. Example: 1000 events in
    // a 41943040-byte file with a 20971520 cap give 1000 - 500 = 500 deletions. At or under the
    // cap the result is 0 or less, and nothing is deleted.
    long deleteEventSize = eventSize - (eventSize * (DbConfigUtil.maxDbSize) / lengthBeforeDelete);
    LogUtils.logDebug("dbmax, deleteEventSize = " + deleteEventSize + ", mDeleteFinish = " + deleteFinished);
    if (deleteFinished && deleteEventSize >= 1) {
      deleteFinished = false;
      EventDatabase.getInstance().deleteOlderEvents(context, deleteEventSize);
      long remainingSize = EventDatabase.getInstance().getStoredEventCount(context);
      // The result is whether the file length is below the cap once the deletion returns.
      boolean fileLengthValid = dbFile.length() < DbConfigUtil.maxDbSize;
      LogUtils.logError("dbmax, result = " + fileLengthValid + ", eventSize = " + remainingSize);
      reportTrimResult(lengthBeforeDelete, dbFile, eventSize, deleteEventSize, fileLengthValid);
      deleteFinished = true;
    }
  }

  @Override public void onEvent(int event, String path) {
    switch(event) {
      case FileObserver.MODIFY:
        checkDbSize();
      default:
        break;
    }
  }

  private void reportTrimResult(long lengthBeforeDelete, File dbFile, long eventSize,
      long deleteEventSize, boolean result) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("class", DbFileObserver.class.getName());
    params.put("method", "monitorWriteData");
    params.put("lengthBeforeDelete", String.valueOf(lengthBeforeDelete));
    params.put("lengthAfterDelete", String.valueOf(dbFile.length()));
    params.put("totalEventSize", String.valueOf(eventSize));
    params.put("deleteEventSize", String.valueOf(deleteEventSize));
    params.put("deleteResult", result ? "success" : "fail");
    params.put("totalSpace", String.valueOf(dbFile.getTotalSpace()));
    params.put("usableSpace", String.valueOf(dbFile.getUsableSpace()));
    params.put("lastModified", String.valueOf(dbFile.lastModified()));
    DatabaseUtil.reportDbError(context, 1011,
        "\u672c\u5730\u65e5\u5fd7\u5230\u8fbe\u6700\u5927\u5b58\u50a8\u9650\u5236", params);
  }
}
