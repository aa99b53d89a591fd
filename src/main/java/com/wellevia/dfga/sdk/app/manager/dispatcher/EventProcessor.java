/*
 * Runs a background-priority worker that takes UploadRequests from a shared blocking queue and
 * acts on each by its action: starting an upload, checking the event database and emitting a trace
 * event for each project with stored events, or cleaning up the database. After most actions it
 * reports the action to UploadStrategyManager and finishes the request, but the two cleanup
 * actions skip both. shutdown() sets a volatile flag and interrupts, so the next or current take()
 * throws and the loop returns.
 */
package com.wellevia.dfga.sdk.app.manager.dispatcher;

import android.content.Context;
import android.os.Process;

import com.wellevia.dfga.sdk.app.bean.EventRecord;
import com.wellevia.dfga.sdk.app.db.app.AppRecordDao;
import com.wellevia.dfga.sdk.app.db.EventDatabase;
import com.wellevia.dfga.sdk.app.event.EventManager;
import com.wellevia.dfga.sdk.app.manager.ProjectConfigManager;
import com.wellevia.dfga.sdk.app.manager.UploadScheduler;
import com.wellevia.dfga.sdk.app.manager.UploadStrategyManager;
import com.wellevia.dfga.sdk.app.manager.request.UploadRequest;
import com.wellevia.dfga.sdk.app.service.ServiceAction;
import com.wellevia.dfga.sdk.app.upload.UploadManager;
import com.wellevia.dfga.sdk.app.utils.CollectionUtils;
import com.wellevia.dfga.sdk.app.utils.LogUtils;
import com.wellevia.dfga.sdk.app.utils.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class EventProcessor extends Thread {

    private final BlockingQueue queue;
    private final Context context;
    private volatile boolean stopped = false;

    public EventProcessor(final Context context, BlockingQueue queue) {
        this.context = context;
        this.queue = queue;
    }

    public void shutdown() {
        stopped = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                // Blocks until a request is available; only InterruptedException is caught below,
                // so any other exception thrown in this loop ends the thread.
                UploadRequest uploadRequest = (UploadRequest) queue.take();
                LogUtils.logDebug("---EventProcessor---processor upload Request: " + uploadRequest);
                switch (uploadRequest.getAction()) {
                    // Does no work, but the action is still dispatched and the request finished.
                    case MONITOR:
                        break;
                    case CLIENT:
                        UploadManager.getInstance().upload(context, true);
                        break;
                    case UPLOAD_APP_TRACE_EVENT:
                        // When the database is empty, or no project returns any events, the same
                        // action is scheduled again 60000 ms later.
                        long eventCount = EventDatabase.getInstance().getEventCount(context);
                        if (eventCount > 0) {
                            boolean haveData = false;
                            List<String> projectNames = ProjectConfigManager.getInstance().getProjectNames();
                            for (String projectName : projectNames) {
                                List<EventRecord> trEventList = EventDatabase.getInstance().queryEvents(context, projectName, AppRecordDao.PAGE_SIZE);
                                if (!CollectionUtils.isEmpty(trEventList)) {
                                    // One trace event per project whose first page is non-empty;
                                    // the queried list only decides whether to emit it.
                                    EventManager.getInstance().addDefaultEvent(projectName, "$AppSDKTraceEvent", new HashMap());
                                    haveData = true;
                                }
                            }
                            if (!haveData) {
                                UploadScheduler.schedule(ServiceAction.UPLOAD_APP_TRACE_EVENT, 60000L);
                            }
                        } else {
                            UploadScheduler.schedule(ServiceAction.UPLOAD_APP_TRACE_EVENT, 60000L);
                        }
                        break;
                    case REACHED_DB_FILE_LIMITATION:
                        // 数据库超限执行清理任务
                        EventDatabase.getInstance().runCleanup();
                        // continue skips dispatchAction and finish for this request.
                        continue;
                    case DELETE_OLDER_EVENTS:
                        // Deletes events older than seven days before now.
                        long time7days = TimeUtil.getTimeDaysAgo(7);
                        EventDatabase.getInstance().deleteEventsByTimestamp(context, time7days);
                        EventDatabase.getInstance().getDbSize(context);
                        continue;
                    default:
                        UploadManager.getInstance().upload(context);
                        break;
                }
                UploadStrategyManager.getInstance().dispatchAction(uploadRequest.getAction());
                uploadRequest.finish("finished");
            } catch (InterruptedException e) {
                // An interrupt without shutdown() is ignored and the loop takes the next request.
                if (stopped){
                    return;
                }
            }
        }
    }
}
