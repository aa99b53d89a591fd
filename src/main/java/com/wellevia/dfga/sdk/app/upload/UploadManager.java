/*
 * Sends stored events to the collector, one synchronized run at a time on this singleton. Each run
 * reads the batch size and the project names, then for each project takes up to one batch of rows
 * from EventDatabase. It groups those rows by URL and hands each group to send. send joins the
 * bodies into a JSON array, gzips it and posts it on the calling thread. On success it deletes the
 * rows and adds them to the uploaded count; otherwise it reports through NetworkErrorReporter and
 * the rows stay.
 */
package com.wellevia.dfga.sdk.app.upload;

import android.content.Context;

import com.wellevia.dfga.sdk.app.bean.AppEvent;
import com.wellevia.dfga.sdk.app.bean.EventRecord;
import com.wellevia.dfga.sdk.app.bean.OpsResult2;
import com.wellevia.dfga.sdk.app.config.ConfigManager;
import com.wellevia.dfga.sdk.app.db.EventDatabase;
import com.wellevia.dfga.sdk.app.manager.ProjectConfigManager;
import com.wellevia.dfga.sdk.app.manager.cache.GeneratedKeysCounter;
import com.wellevia.dfga.sdk.app.manager.request.RequestManager;
import com.wellevia.dfga.sdk.app.net.JsonParser2;
import com.wellevia.dfga.sdk.app.net.NetService;
import com.wellevia.dfga.sdk.app.utils.CollectionUtils;
import com.wellevia.dfga.sdk.app.utils.GzipUtils;
import com.wellevia.dfga.sdk.app.utils.LogUtils;
import com.wellevia.dfga.sdk.app.utils.NetworkErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the stored events: per project a batch of at most the configured batch size, the
 * bodies as one JSON array, gzipped, POSTed to the events' URL. Rows the collector accepts
 * ({"Result":0}) are deleted; after any other answer or a network error they stay for the next
 * run and the failure is reported as $AppSDKNetworkError.
 */
public class UploadManager {
    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The same as upload(context, false).
     */
    public void upload(Context context) {
        upload(context, false);
    }

    /**
     * Runs on the upload queue's thread and returns once every project's batch has been sent.
     * clientOnly marks a run for the client collector alone; the events are the same.
     */
    public synchronized void upload(Context context, boolean clientOnly) {
        // The flag is checked only when a run starts; disabling collection in the middle of a run
        // does not stop the batches still to be sent.
        if (!RequestManager.getInstance().isDataCollectEnabled()) {
            return;
        }
        // The batch size is read again on every run, so a new remote config applies from the next
        // run.
        long batchSize = ConfigManager.getInstance().getClientBatchSize(context);
        List<String> projectNames = ProjectConfigManager.getInstance().getProjectNames();
        for (String projectName : projectNames) {
            // A project with more rows than batchSize sends the rest on later runs.
            List<AppEvent> events = EventDatabase.getInstance().queryEventsByPiece(context, batchSize, projectName);
            if (CollectionUtils.isEmpty(events)) {
                continue;
            }
            // Events keep the URL they were created with, so one batch can go to two places.
            Map<String, List<AppEvent>> byUrl = new LinkedHashMap<>();
            for (AppEvent event : events) {
                List<AppEvent> list = byUrl.get(event.getUrl());
                if (list == null) {
                    list = new ArrayList<>();
                    byUrl.put(event.getUrl(), list);
                }
                list.add(event);
            }
            for (Map.Entry<String, List<AppEvent>> entry : byUrl.entrySet()) {
                send(context, projectName, entry.getKey(), entry.getValue());
            }
        }
    }

    private void send(Context context, String projectName, String url, List<AppEvent> events) {
        // Bodies are joined as they are, so each must already be JSON: {"a":1} and {"b":2} give
        // [{"a":1},{"b":2}].
        StringBuilder batch = new StringBuilder("[");
        for (int i = 0; i < events.size(); i++) {
            if (i > 0) {
                batch.append(',');
            }
            batch.append(events.get(i).getBody());
        }
        batch.append(']');
        int code;
        String message;
        try {
            String answer = NetService.postGzip(url, GzipUtils.gzipBytes(batch.toString()));
            OpsResult2 result = JsonParser2.fromJson(answer, OpsResult2.class);
            // Only Result 0 deletes the rows and adds to the uploaded count; any other result
            // keeps every row of this group.
            if (result != null && result.getResult() == 0) {
                EventDatabase.getInstance().deleteEvents(context, events);
                GeneratedKeysCounter.addUploadedEvents(context, events.size());
                LogUtils.logDebug("---UploadManager--- uploaded " + events.size() + " events of " + projectName);
                return;
            }
            // An answer that does not parse gives code -1 with the raw answer as the message;
            // String.valueOf turns null into "null".
            code = result == null ? -1 : result.getResult();
            message = result == null ? String.valueOf(answer) : String.valueOf(result.getMessage());
        } catch (Exception e) {
            // Network, gzip and HTTP status failures all end here with code -1 and the exception's
            // text.
            code = -1;
            message = e.toString();
        }
        LogUtils.logError("---UploadManager--- upload of " + projectName + " failed: " + code + " " + message);
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("code", String.valueOf(code));
        params.put("msg", message);
        params.put("count", String.valueOf(events.size()));
        // The rows are not deleted, so the same events are sent again on the next run.
        NetworkErrorReporter.reportNetworkError(context, projectName, url, code, params);
    }

    /**
     * Stores an SDK event with the client events, so the next upload sends it.
     */
    public boolean enqueueRecord(Context context, EventRecord record) {
        // A record that is not an AppEvent gives false at once, without touching the database.
        return record instanceof AppEvent && EventDatabase.getInstance().insertAppEvent(context, (AppEvent) record);
    }

    private static abstract class InstanceHolder {
        private static final UploadManager instance = new UploadManager();
    }
}
