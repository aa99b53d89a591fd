/*
 * Runs billing requests on the login SDK's request task. execute gives the callback its context,
 * so failures can be toasted. The task runs off the main thread, a null answer is replaced by a
 * failure, and the loading dialog is hidden before the callback hears code 0 or another code.
 */
package com.evdavan.pay.task;

import android.content.Context;

import com.evdavan.pay.bean.ResponseResult;
import com.evdavan.pay.common.PayStringUtil;
import com.evdavan.sdk.request.RequestDispatcher;
import com.evdavan.sdk.request.SimpleRequestParams;
import com.evdavan.sdk.util.ToastUtil;

/**
 * Runs billing requests in the background (as the login SDK's requests run, with its loading
 * dialog for a blocking one) and hands the answer to the callback on the main thread: code 0 to
 * onSuccess, any other to onFailure.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Context context, TaskRequest request) {
        if (request.getCallback() != null) {
            // The context is set before the task starts, so it is present by the time onFailure
            // runs.
            request.getCallback().setContext(context);
        }
        new RequestTask(context, request).execute();
    }

    private static class RequestTask extends RequestDispatcher.BaseRequestTask {
        private final TaskRequest request;

        RequestTask(Context context, TaskRequest request) {
            // Only a blocking request gets the loading text, so a non-blocking one shows no
            // dialog.
            super(context, new SimpleRequestParams(null, null,
                    request.isBlocking() ? PayStringUtil.getString(context, "lib_pay_loading") : null));
            this.request = request;
        }

        @Override
        protected Object doInBackground(Object... args) {
            ResponseResult<Void> result = request.getTask().execute();
            // Ensures onPostExecute always receives a result, so a task that returns null is
            // reported as code -1.
            return result != null ? result : new ResponseResult<Void>(-1, "no answer");
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object answer) {
            // Hidden before anything else, including when there is no callback, so the dialog
            // never stays on screen.
            hideLoading();
            ResponseResult<Void> result = (ResponseResult<Void>) answer;
            if (request.getCallback() == null) {
                return;
            }
            // Only code 0 counts as success; OrderQueryTask's -1 and every other code go to
            // onFailure.
            if (result.getCode() == 0) {
                request.getCallback().onSuccess(result);
            } else {
                request.getCallback().onFailure(result);
            }
        }
    }

    /** A billing request's work: runs in the background, answers with the billing's result. */
    public interface Task {
        ResponseResult<Void> execute();
    }

    /** Hears a billing request's answer; a failure is toasted when isToastEnabled. */
    public abstract static class Callback<T> {
        private Context context;

        void setContext(Context context) {
            this.context = context;
        }

        public void onSuccess(ResponseResult<T> result) {
        }

        /**
         * A subclass that overrides this without calling super loses the toast.
         */
        public void onFailure(ResponseResult<T> result) {
            // The context is set only through TaskExecutor.execute, so a callback invoked in any
            // other way shows no toast.
            if (isToastEnabled() && context != null) {
                ToastUtil.show(context, result.getMessage());
            }
        }

        /**
         * Override to return false to fail silently.
         */
        public boolean isToastEnabled() {
            return true;
        }
    }
}
