/*
 * Reports database failures as events. Table creation errors are caught and sent with code 2001,
 * and every report goes through sendDbError to EventManager with a task id.
 */
package com.wellevia.dfga.sdk.app.db;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.app.event.EventManager;
import com.wellevia.dfga.sdk.app.manager.PreferenceStore;
import com.wellevia.dfga.sdk.app.utils.LogUtils;
import com.wellevia.dfga.sdk.app.utils.StringUtils;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class DatabaseUtil {
  public static void createTableSafely(Context context, String classname, ConnectionSource source,
      Class tableClass, String methodName) {
    try {
      // An exception here is not rethrown. The caller sees no error, only the log and a report
      // naming the class, method and table.
      TableUtils.createTableIfNotExists(source, tableClass);
    } catch (Exception e) {
      LogUtils.logError(StringUtils.getStackTraceString(e));
      Map<String, String> params = new HashMap<String, String>();
      params.put("class", classname);
      params.put("method", methodName);
      params.put("table", tableClass.getName());
      reportDbError(context, 2001, e.toString(), params);
    }
  }

  public static void reportDbError(Context context, int errorCode, String errorMsg,
      Map<String, String> params) {
    sendDbError(context, "", errorCode, errorMsg, params);
  }

  static void sendDbError(Context context, String taskId, int errorCode, String errorMsg,
      Map<String, String> params) {
    LogUtils.logError("DatabaseUtil", "code = " + errorCode + ", errorMsg = " + errorMsg);
    if (TextUtils.isEmpty(taskId)) {
      // An empty or null taskId is replaced by the stored task id. The value must parse as an int,
      // since Integer.parseInt throws NumberFormatException otherwise.
      taskId = "" + PreferenceStore.getTaskId(context);
    }
    EventManager.getInstance().addEventNoop(context, Integer.parseInt(taskId), String.valueOf(errorCode),
        errorMsg, params);
  }
}
