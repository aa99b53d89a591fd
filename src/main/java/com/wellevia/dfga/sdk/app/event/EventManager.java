/*
 * Turns SDK and client calls into queued events on one shared GenerateEventQueue. Each public
 * entry first needs the application context, then builds an event through its builder and enqueues
 * it; the queue's dispatchers run it later. Client events are counted against EventCountLimit, SDK
 * events are not. addEventNoop adds code, msg and tid to a copy of the caller's map and routes the
 * result through postEventRequest.
 */
package com.wellevia.dfga.sdk.app.event;

import android.content.Context;

import com.wellevia.dfga.sdk.app.manager.PreferenceStore;
import com.wellevia.dfga.sdk.app.manager.cache.EventCountLimit;
import com.wellevia.dfga.sdk.app.manager.queue.GenerateEventQueue;
import com.wellevia.dfga.sdk.app.utils.AppContextHolder;
import com.wellevia.dfga.sdk.app.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts events on the generate queue, whose dispatcher threads build and store them. Client log
 * events (addEvent, addEventRequest) are stored for the next upload; SDK events (addDefaultEvent,
 * postEventRequest, addEventNoop) carry the type sdkerror. Nothing is queued before init has set
 * the app context.
 */
public class EventManager {
    /**
     * One queue for every caller; its dispatchers start once, because the singleton's constructor
     * runs only once.
     */
    private final GenerateEventQueue queue = new GenerateEventQueue();

    private EventManager() {
        queue.startDispatchers();
    }

    public static EventManager getInstance() {
        return InstanceHolder.instance;
    }

    public void addEvent(String projectName, String eventKey, Map eventInfo, int priority) {
        // Client events added this way always use cacheMode 1.
        addEventRequest(projectName, eventKey, eventInfo, priority, 1);
    }

    /**
     * Queues a client log event. At most EventCountLimit events are queued between two starts
     * of the app to the foreground; later ones are dropped.
     */
    public void addEventRequest(String projectName, String eventKey, Map eventInfo, int priority, int cacheMode) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            LogUtils.logError("---EventManager--- not initialised, event dropped: " + eventKey);
            return;
        }
        // The count goes up only for events that pass both checks, so a dropped event does not use
        // up the limit.
        if (EventCountLimit.isLimitReached()) {
            LogUtils.logError("---EventManager--- event count limit reached, event dropped: " + eventKey);
            return;
        }
        EventCountLimit.increment();
        queue.enqueue(new AppClientLogEvent.Builder()
                .setContext(context)
                .setProjectName(projectName)
                .setEventKey(eventKey)
                .setPriority(priority)
                .setEventInfo(eventInfo)
                .setCacheMode(cacheMode)
                .build());
    }

    public void addDefaultEvent(String projectName, String eventKey, Map eventInfo) {
        // Priority 2 puts these events after any queued priority-1 event, because
        // BaseEvent.compareTo orders lower values first.
        postEventRequest(projectName, eventKey, eventInfo, 2, 1);
    }

    /**
     * Queues an SDK event (invalid input, network errors, traces).
     */
    public void postEventRequest(String projectName, String eventKey, Map eventInfo, int priority, int cacheMode) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            LogUtils.logError("---EventManager--- not initialised, event dropped: " + eventKey);
            return;
        }
        // No count limit applies here, so SDK error reports keep flowing after client events start
        // being dropped.
        queue.enqueue(new AppSDKErrorEvent.ErrorEventBuilder()
                .setContext(context)
                .setProjectName(projectName)
                .setEventKey(eventKey)
                .setPriority(priority)
                .setEventInfo(eventInfo)
                .setCacheMode(cacheMode)
                .build());
    }

    /**
     * Reports an error inside the SDK (a crash, a database failure, a failed call) as an SDK event
     * of the main project, with its code, message and task id added to extInfo.
     */
    public void addEventNoop(Context context, int taskId, String code, String msg, Map extInfo) {
        LogUtils.logError("---EventManager--- sdk error code = " + code + ", msg = " + msg);
        // Without a context the error is still logged but never queued.
        if (context == null) {
            return;
        }
        // Copying leaves the caller's map unchanged; a null extInfo gives an empty map, so only
        // code, msg and tid are sent.
        Map params = extInfo == null ? new HashMap() : new HashMap(extInfo);
        params.put("code", code);
        params.put("msg", msg);
        // The task id is sent as text; taskId 7 becomes "7".
        params.put("tid", String.valueOf(taskId));
        postEventRequest(PreferenceStore.getProjectName(context), "$AppSDKError", params, 2, 1);
    }

    /**
     * The JVM creates the instance the first time getInstance touches this holder, and class
     * initialisation makes that thread-safe without locking.
     */
    private static abstract class InstanceHolder {
        private static final EventManager instance = new EventManager();
    }
}
