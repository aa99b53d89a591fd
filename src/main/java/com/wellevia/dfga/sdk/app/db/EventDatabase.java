/*
 * Serves as the single access point to the SDK's event database, wrapping AppEventDao for app
 * events and AppRecordDao for trace records. Each public data operation first calls openHelper,
 * which reuses the weakly held AppDBHelper or makes a new one and builds fresh DAOs on it, then
 * runs one DAO call. A failure is caught, logged and passed with details to reportErrorIfNeeded,
 * where DailyCounter decides per method and code whether to send it. The method then returns a
 * fallback value instead of throwing. scheduleCleanup and runCleanup tie the store to
 * DbFileObserver's size cap.
 */
package com.wellevia.dfga.sdk.app.db;

import android.content.Context;

import com.wellevia.dfga.sdk.app.bean.AppEvent;
import com.wellevia.dfga.sdk.app.bean.Event;
import com.wellevia.dfga.sdk.app.bean.TraceEvent;
import com.wellevia.dfga.sdk.app.db.app.AppDBHelper;
import com.wellevia.dfga.sdk.app.db.app.AppEventDao;
import com.wellevia.dfga.sdk.app.db.app.AppRecordDao;
import com.wellevia.dfga.sdk.app.manager.UploadScheduler;
import com.wellevia.dfga.sdk.app.service.ServiceAction;
import com.wellevia.dfga.sdk.app.utils.LogUtils;
import com.wellevia.dfga.sdk.app.utils.MemoryUtils;
import com.wellevia.dfga.sdk.app.utils.StorageUtils;
import com.wellevia.dfga.sdk.app.utils.StringUtils;
import com.wellevia.dfga.sdk.utils.DailyCounter;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDatabase {
  /**
   * Weak, so the helper can be collected between calls; openHelper recreates it when get() returns
   * null.
   */
  private WeakReference helperRef;
  /**
   * Replaced on every openHelper call, so each operation works on DAOs bound to the current
   * helper.
   */
  private AppEventDao eventDao;
  private AppRecordDao logDao;
  /**
   * Created by scheduleCleanup; volatile so the double-checked creation there publishes it to
   * other threads.
   */
  private volatile DbFileObserver fileObserver;

  /**
   * The holder class is initialized on first access, which creates the instance lazily and once,
   * as class loading guarantees.
   */
  public static EventDatabase getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * Opens the database helper and creates the DAOs on it.
   */
  private synchronized void openHelper(Context context) {
    // helperRef is made again whenever its helper has been cleared.
    AppDBHelper helper = helperRef == null ? null : (AppDBHelper) helperRef.get();
    if (helper == null) {
      helper = new AppDBHelper(context);
      helperRef = new WeakReference(helper);
    }
    if (helper != null) {
      eventDao = new AppEventDao(helper);
      logDao = new AppRecordDao(helper);
    }
  }

  public void scheduleCleanup(Context context, int mb) {
    // The deletion action is scheduled on every call, while the observer is created at most once.
    // The second null check inside the lock stops two threads from both creating one.
    UploadScheduler.schedule(ServiceAction.DELETE_OLDER_EVENTS, 0L);
    if (fileObserver == null) {
      synchronized (this) {
        if (fileObserver == null) {
          fileObserver = new DbFileObserver(context);
        }
      }
    }
  }

  /**
   * Deletes uploaded events. events must be non-null, because the catch block reads it again to
   * build the report.
   */
  public synchronized boolean deleteEvents(Context context, List<AppEvent> events) {
    try {
      openHelper(context);
      return eventDao.deleteEvents(events) > 0;
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("events", Arrays.toString(events.toArray()));
      params.put("stackTrace", StringUtils.getStackTraceString(e));
      // The method name is read from index 2 of the current thread's stack trace. Error codes in
      // this class are 1008 for single inserts, timestamp deletes and trims, 1009 for queries and
      // counts, and 1010 for list inserts, list deletes and deleteOlderEvents.
      reportErrorIfNeeded(context, Thread.currentThread().getStackTrace()[2].getMethodName(),
          1010, e, params);
      return false;
    }
  }

  private EventDatabase() {
  }

  /**
   * Returns null, not an empty list, when the query fails, so callers must check for null.
   */
  public synchronized List queryEventsByPiece(Context context, Long piece, String type) {
    try {
      openHelper(context);
      return eventDao.queryEvents(piece, type);
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("piece", String.valueOf(piece));
      params.put("type", type);
      reportErrorIfNeeded(context, Thread.currentThread().getStackTrace()[2].getMethodName(),
          1009, e, params);
    }
    return null;
  }

  public void runCleanup() {
    // scheduleCleanup must have run first, since it is the only place that sets fileObserver.
    fileObserver.trimDbToLimit();
  }

  /**
   * Runs the same DAO query as queryEventsByPiece, with the same fallback and error code.
   */
  public synchronized List queryEventsByPieceType(Context context, Long piece, String type) {
    try {
      openHelper(context);
      return eventDao.queryEvents(piece, type);
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("piece", String.valueOf(piece));
      params.put("type", type);
      reportErrorIfNeeded(context, Thread.currentThread().getStackTrace()[2].getMethodName(),
          1009, e, params);
    }
    return null;
  }

  /**
   * Counts app events through eventDao. A result of -1 means the count failed, so callers must not
   * read it as a size.
   */
  public synchronized long getStoredEventCount(Context context) {
    try {
      openHelper(context);
      return eventDao.countAll();
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("stackTrace", StringUtils.getStackTraceString(e));
      reportErrorIfNeeded(context, Thread.currentThread().getStackTrace()[2].getMethodName(),
          1009, e, params);
      return -1;
    }
  }

  public synchronized boolean insertEvents(Context context, List<AppEvent> events) {
    try {
      openHelper(context);
      // True only when the DAO reports at least one row inserted. events must be non-null because
      // the catch block lists them.
      return eventDao.insertEvents(events) > 0;
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("events", Arrays.toString(events.toArray()));
      params.put("stackTrace", StringUtils.getStackTraceString(e));
      reportErrorIfNeeded(context, Thread.currentThread().getStackTrace()[2].getMethodName(),
          1010, e, params);
    }
    return false;
  }

  /**
   * Deletes limit events, the least important first (highest priority value, then oldest).
   */
  public synchronized void deleteOlderEvents(Context context, long limit) {
    try {
      openHelper(context);
      eventDao.deleteLeastImportant(limit);
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("stackTrace", StringUtils.getStackTraceString(e));
      reportErrorIfNeeded(context, Thread.currentThread().getStackTrace()[2].getMethodName(),
          1010, e, params);
    }
  }

  /**
   * The legacy event table is not part of this database (AppDBHelper creates app_event and
   * app_trace_event only), so a legacy event is not stored and false is returned.
   */
  public synchronized boolean addEventNoop(Context context, Event event) {
    try {
      openHelper(context);
      LogUtils.logError("legacy event not stored: " + event);
      return false;
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("event", event.toString());
      params.put("exception", e.toString());
      params.put("stackTrace", StringUtils.getStackTraceString(e));
      reportErrorIfNeeded(context, Thread.currentThread().getStackTrace()[2].getMethodName(),
          1008, e, params);
      return false;
    }
  }

  /**
   * countAppEventsByType runs the same eventDao query; both return -1 on failure.
   */
  public synchronized long countEventsByType(Context context, String type) {
    try {
      openHelper(context);
      return eventDao.countByType(type);
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("type", type);
      params.put("stackTrace", StringUtils.getStackTraceString(e));
      reportErrorIfNeeded(context, Thread.currentThread().getStackTrace()[2].getMethodName(),
          1009, e, params);
      return -1;
    }
  }

  /**
   * True when insertIfAbsent gives back a non-null result. event must be non-null since the catch
   * block calls toString on it.
   */
  public synchronized boolean insertAppEvent(Context context, AppEvent event) {
    try {
      openHelper(context);
      return eventDao.insertIfAbsent(event) != null;
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("event", event.toString());
      params.put("exception", e.toString());
      params.put("stackTrace", StringUtils.getStackTraceString(e));
      reportErrorIfNeeded(context, Thread.currentThread().getStackTrace()[2].getMethodName(),
          1008, e, params);
      return false;
    }
  }

  /**
   * Counts trace records through logDao, unlike getStoredEventCount, which counts app events.
   */
  public synchronized long getEventCount(Context context) {
    try {
      openHelper(context);
      return logDao.countAll();
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("stackTrace", StringUtils.getStackTraceString(e));
      reportErrorIfNeeded(context, Thread.currentThread().getStackTrace()[2].getMethodName(),
          1009, e, params);
      return -1;
    }
  }

  public synchronized long countAppEventsByType(Context context, String type) {
    try {
      openHelper(context);
      return eventDao.countByType(type);
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("type", type);
      params.put("stackTrace", StringUtils.getStackTraceString(e));
      reportErrorIfNeeded(context, Thread.currentThread().getStackTrace()[2].getMethodName(),
          1009, e, params);
      return -1;
    }
  }

  public synchronized boolean deleteLogs(Context context, List<TraceEvent> events) {
    try {
      openHelper(context);
      // True only when logDao reports at least one deleted record; events must be non-null for the
      // catch block.
      return logDao.deleteRecords(events) > 0;
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("events", Arrays.toString(events.toArray()));
      params.put("stackTrace", StringUtils.getStackTraceString(e));
      reportErrorIfNeeded(context, Thread.currentThread().getStackTrace()[2].getMethodName(),
          1010, e, params);
    }
    return false;
  }

  /**
   * dataSource is reported under the key sourceType.
   */
  public synchronized long countEventsBySource(Context context, int dataSource) {
    try {
      openHelper(context);
      return eventDao.countBySourceType(dataSource);
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("sourceType", String.valueOf(dataSource));
      params.put("stackTrace", StringUtils.getStackTraceString(e));
      reportErrorIfNeeded(context, Thread.currentThread().getStackTrace()[2].getMethodName(),
          1009, e, params);
      return -1;
    }
  }

  /**
   * Passes timestamp to eventDao.deleteOlderThan. A failure is reported with code 1008 and
   * otherwise ignored, since the method returns nothing.
   */
  public void deleteEventsByTimestamp(Context context, long timestamp) {
    try {
      openHelper(context);
      eventDao.deleteOlderThan(timestamp);
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("timeStamp", String.valueOf(timestamp));
      params.put("stackTrace", StringUtils.getStackTraceString(e));
      reportErrorIfNeeded(context, Thread.currentThread().getStackTrace()[2].getMethodName(),
          1008, e, params);
    }
  }

  /**
   * Returns the DAO's result, or 0 when the trim fails, so a failure looks the same as nothing
   * trimmed.
   */
  public long trimToLimit(Context context) {
    try {
      openHelper(context);
      return eventDao.trimToLimit();
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("stackTrace", StringUtils.getStackTraceString(e));
      reportErrorIfNeeded(context, Thread.currentThread().getStackTrace()[2].getMethodName(),
          1008, e, params);
    }
    return 0;
  }

  public synchronized List queryEvents(Context context, String fcmToken, long monitorId) {
    try {
      openHelper(context);
      // monitorId is reported under the key piece.
      return logDao.queryByRef(fcmToken, monitorId);
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("piece", String.valueOf(monitorId));
      params.put("stackTrace", StringUtils.getStackTraceString(e));
      reportErrorIfNeeded(context, Thread.currentThread().getStackTrace()[2].getMethodName(),
          1009, e, params);
    }
    return null;
  }

  public synchronized boolean insertEvent(Context context, TraceEvent log) {
    try {
      openHelper(context);
      // Follows the same insert rule as insertAppEvent, applied to trace records through logDao.
      return logDao.insertIfAbsent(log) != null;
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("event", log.toString());
      params.put("exception", e.toString());
      params.put("stackTrace", StringUtils.getStackTraceString(e));
      reportErrorIfNeeded(context, Thread.currentThread().getStackTrace()[2].getMethodName(),
          1008, e, params);
      return false;
    }
  }

  /**
   * Size of the database file in bytes.
   */
  public long getDbSize(Context context) {
    // File.length gives 0 when the file does not exist, so a missing database reads as empty.
    return context.getDatabasePath("app_dfga_sdk.db").length();
  }

  /**
   * shouldLog decides per tag whether to report. When it does, the tag's count is sent as
   * "times".
   */
  private void reportErrorIfNeeded(Context context, String methodName, int errorCode,
      Exception e, Map<String, String> params) {
    // The key combines method name and error code, so each pair is counted and limited on its own.
    // The caller's params map gains the times entry.
    String stateTag = DailyCounter.buildKey(methodName, errorCode);
    boolean needSend = DailyCounter.getInstance(context).shouldLog(stateTag);
    if (needSend) {
      int count = DailyCounter.getInstance(context).getCount(stateTag);
      params.put("times", String.valueOf(count));
      reportError(context, methodName, errorCode, e.toString(), params);
    }
  }

  private void reportError(Context context, String methodName, int errorCode, String errorMsg,
      Map<String, String> params) {
    // An empty task id makes DatabaseUtil.sendDbError substitute the stored task id.
    sendErrorReport(context, methodName, "", errorCode, errorMsg, params);
  }

  /**
   * send db error report
   */
  private void sendErrorReport(Context context, String methodName, String taskId, int errorCode,
      String errorMsg, Map<String, String> params) {
    // A null params map is replaced here, so this method accepts none.
    if (params == null) {
      params = new HashMap<String, String>();
    }

    // class and method overwrite any entries of the same name that the caller put in params.
    params.put("class", EventDatabase.class.getName());
    params.put("method", methodName);
    // System base information, use data for debug
    params.put("nativeHeapFree", String.valueOf(MemoryUtils.nativeHeapFreeMb()));
    params.put("nativeHeapSize", String.valueOf(MemoryUtils.nativeHeapSizeMb()));
    params.put("availableMemSize", String.valueOf(MemoryUtils.availableMemoryMb(context)));
    params.put("totalMemSize", String.valueOf(MemoryUtils.totalMemoryMb(context)));
    params.put("availableSdSize", String.valueOf(StorageUtils.availableStorageMb()));
    params.put("totalSdSize", String.valueOf(StorageUtils.totalStorageMb()));
    DatabaseUtil.sendDbError(context, taskId, errorCode, errorMsg, params);
  }

  private static abstract class InstanceHolder {
    private static final EventDatabase instance = new EventDatabase();
  }
}
