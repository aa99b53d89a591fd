/*
 * Hands out the TaskInfo for a task id. It serves from an in-memory map keyed by the id as a
 * string, and otherwise reads the per-task values from PreferenceStore. isValidTask checks that a
 * TaskInfo carries positive task and app ids before it is used.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.content.Context;

import com.wellevia.dfga.sdk.app.bean.TaskInfo;
import com.wellevia.dfga.sdk.app.utils.LogUtils;

import java.util.HashMap;

public class TaskInfoCache {
    private HashMap taskCache = new HashMap();

    private TaskInfoCache() {
    }

    public static TaskInfoCache getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized TaskInfo getTaskInfo(Context context, int taskId) {
        TaskInfo taskInfo = null;
        // Map keys are strings, so lookups must use String.valueOf(taskId), not the int.
        if (taskCache.containsKey(String.valueOf(taskId))) {
            taskInfo = (TaskInfo) taskCache.get(String.valueOf(taskId));
            LogUtils.logVerbose("get TaskInfo from memory taskInfo:" + taskInfo);

        } else {
            // Falls back to disk for any id not in the map. A task that was never stored still
            // returns a TaskInfo, with zeroed ids.
            taskInfo = PreferenceStore.getTaskInfo(context, taskId);
            LogUtils.logVerbose("get TaskInfo from disk taskInfo:" + taskInfo);
        }
        return taskInfo;
    }

    /**
     * Null yields false. A non-positive tid or aid is logged, then throws IllegalStateException in
     * debug mode and returns false otherwise. For example, a task with no stored app id has aid 0
     * and fails here.
     */
    public boolean isValidTask(TaskInfo taskInfo) {
        if (taskInfo == null) {
            return false;
        }
        if (taskInfo.getTid() <= 0) {
            LogUtils.logError("taskInfo: tid = " + taskInfo.getTid());
            if (LogUtils.isDebug()) {
                throw new IllegalStateException("please call init app info first. tid = " + taskInfo.getTid());
            } else {
                return false;
            }
        }
        if (taskInfo.getAid() <= 0) {
            LogUtils.logError("taskInfo: aid = " + taskInfo.getAid());
            if (LogUtils.isDebug()) {
                throw new IllegalStateException("please call initAppInfo first. aid:" + taskInfo.getAid());
            } else {
                return false;
            }
        }
        return true;
    }

    private static abstract class InstanceHolder {
        private static final TaskInfoCache instance = new TaskInfoCache();
    }
}
