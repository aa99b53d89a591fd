/*
 * Copies an AppEvent into a new TraceEvent, adding the project name and converting the event's
 * client time to a long, then formatting it with TimeUtil and the context from AppContextHolder.
 */
package com.wellevia.dfga.sdk.app.utils;

import com.wellevia.dfga.sdk.app.bean.AppEvent;
import com.wellevia.dfga.sdk.app.bean.TraceEvent;

public abstract class EventBeanBuilder {
    public static TraceEvent buildBean(String projectName, AppEvent source) {
        TraceEvent result = new TraceEvent();
        result.setProjectName(projectName);
        result.setClientTime(String.valueOf(TimeUtil.formatTime(AppContextHolder.getContext(), Long.valueOf(source.getClientTime()).longValue())));
        result.setEventKey(source.getEventKey());
        return result;
    }
}
