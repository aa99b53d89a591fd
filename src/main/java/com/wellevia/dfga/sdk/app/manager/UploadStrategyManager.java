/*
 * Drives periodic uploads. init schedules the given action once, two seconds later, and
 * UploadScheduler turns each firing into an UploadRequest enqueued on the queue this singleton
 * owns. The first scheduleAction call starts a 5-second alarm, and every later call reschedules
 * the given action at the interval ConfigManager reports, in seconds. The queue's processors start
 * when the singleton is first created, using the context from AppContextHolder.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.content.Context;

import com.wellevia.dfga.sdk.app.config.ConfigManager;
import com.wellevia.dfga.sdk.app.manager.queue.UploadRequestQueue;
import com.wellevia.dfga.sdk.app.manager.request.UploadRequest;
import com.wellevia.dfga.sdk.app.service.ServiceAction;
import com.wellevia.dfga.sdk.app.utils.AppContextHolder;
import com.wellevia.dfga.sdk.app.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.app.utils.LogUtils;

import java.util.concurrent.TimeUnit;

public class UploadStrategyManager {
    private static final long SERVICE_INTERVAL = 5000L;

    /**
     * Only the first init call with a non-null action starts scheduling.
     */
    private boolean initialized = false;
    private UploadRequestQueue requestQueue = new UploadRequestQueue();
    private Context context;
    private ServiceAction currentAction;
    /**
     * Static counter that only tells the first scheduleAction call apart from later ones.
     */
    private static int startCount;

    private UploadStrategyManager() {
        requestQueue.startProcessors(AppContextHolder.getContext());
    }

    public static UploadStrategyManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 初始化
     */
    public synchronized void init(Context context, ServiceAction type) {
        // The context is replaced on every call, even when the method then returns early.
        // dispatchAction uses it to read intervals.
        this.context = context;
        LogUtils.logDebug("---UploadStrategyManager---UploadStrategyManager init : isInit = " + initialized  + ", currentTime = " + DeviceInfoUtils.getCurrentTime()  + ", type = " + type);
        if (initialized || type == null) {
            return;
        }
        initialized = true;
        currentAction = type;
        UploadScheduler.schedule(currentAction, 2000);
    }

    /**
     * 启动定时器
     */
    private void startAlarm() {
        LogUtils.logDebug("startAlarm action:" + currentAction + ", upload service interval = " + SERVICE_INTERVAL);
        // CLIENT_OR_MONITOR is split into separate CLIENT and MONITOR timers, while
        // CLIENT_AND_MONITOR keeps a single combined timer. Any other action schedules nothing.
        if (currentAction == ServiceAction.CLIENT_OR_MONITOR) {
            UploadScheduler.schedule(ServiceAction.CLIENT, SERVICE_INTERVAL);
            UploadScheduler.schedule(ServiceAction.MONITOR, SERVICE_INTERVAL);
        } else if (currentAction == ServiceAction.CLIENT) {
            UploadScheduler.schedule(ServiceAction.CLIENT, SERVICE_INTERVAL);
        } else if (currentAction == ServiceAction.MONITOR) {
            UploadScheduler.schedule(ServiceAction.MONITOR, SERVICE_INTERVAL);
        } else if (currentAction == ServiceAction.CLIENT_AND_MONITOR) {
            UploadScheduler.schedule(ServiceAction.CLIENT_AND_MONITOR, SERVICE_INTERVAL);
        }
    }

    public void scheduleAction(ServiceAction ServiceAction) {
        // The first call starts the alarm for the action stored by init and ignores its argument.
        // Later calls reschedule the argument.
        if (startCount == 0) {
            startAlarm();
            startCount++;
        } else {
            dispatchAction(ServiceAction);
        }
    }

    public void enqueueRequest(UploadRequest uploadRequest) {
        LogUtils.logDebug("---UploadStrategyManager---add Upload request to queue:" + uploadRequest);
        requestQueue.enqueue(uploadRequest);
    }

    /**
     * 定时执行
     */
    public void dispatchAction(ServiceAction type) {
        // Example: a client interval of 30 gives a 30,000 ms delay. An action outside the four
        // cases, or a non-positive interval, leaves delay at 0, and nothing is rescheduled.
        long delay = 0;
        switch (type) {
            case CLIENT:
                delay = ConfigManager.getInstance().getClientInterval(context);
                break;
            case CLIENT_AND_MONITOR:
                delay = ConfigManager.getInstance().getClientInterval(context);
                break;
            case CLIENT_OR_MONITOR:
                delay = ConfigManager.getInstance().getClientInterval(context);
                break;
            case MONITOR:
                delay = ConfigManager.getInstance().getMonitorInterval(context);
                break;
        }
        if (delay > 0) {
            UploadScheduler.schedule(type, TimeUnit.SECONDS.toMillis(delay));
        }
    }

    private static abstract class InstanceHolder {
        private static final UploadStrategyManager instance = new UploadStrategyManager();
    }
}
