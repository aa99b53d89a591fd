/*
 * Delays upload actions on the main thread's Handler. schedule posts a message whose what is the
 * action's ordinal and whose obj is the action itself. When the message fires, the handler wraps
 * the action in an UploadRequest tagged "tag_request" and enqueues it with UploadStrategyManager.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellevia.dfga.sdk.app.manager.request.UploadRequest;
import com.wellevia.dfga.sdk.app.service.ServiceAction;

import java.util.HashSet;
import java.util.Set;

public abstract class UploadScheduler {
    private static Set delayActionSet = new HashSet(5);
    private static Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages without a ServiceAction payload are dropped.
            if (msg.obj == null || !(msg.obj instanceof ServiceAction)) {
                return;
            }
            ServiceAction type = (ServiceAction) msg.obj;
            UploadRequest uploadRequest = new UploadRequest(type);
            uploadRequest.setTag("tag_request");
            UploadStrategyManager.getInstance().enqueueRequest(uploadRequest);
        }
    };

    // A pending trace-event upload is not scheduled a second time
    public static synchronized void schedule(ServiceAction type, long delay) {
        // Other action types are not checked here, so several messages for the same action can be
        // pending at once.
        if (type == ServiceAction.UPLOAD_APP_TRACE_EVENT && delayHandler.hasMessages(type.ordinal())) {
            return;
        }
        delayActionSet.add(type);
        Message msg = delayHandler.obtainMessage(type.ordinal());
        msg.obj = type;
        delayHandler.sendMessageDelayed(msg, delay);
    }
}
