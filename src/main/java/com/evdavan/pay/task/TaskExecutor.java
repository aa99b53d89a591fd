package com.evdavan.pay.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.evdavan.pay.async.SdkAsyncTask;
import com.evdavan.pay.bean.ResponseResult;
import com.evdavan.pay.common.PayStringUtil;
import com.evdavan.sdk.util.ActivityUtils;
import com.evdavan.sdk.util.DialogUtils;
import com.evdavan.sdk.util.ToastUtil;

/**
 * Runs billing requests in the background and hands the answer to the callback on the main
 * thread: code 0 to onSuccess, any other to onFailure.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Context context, TaskRequest request) {
        if (request.getCallback() != null) {
            request.getCallback().setContext(context);
        }
        new RequestTask(context, request).start();
    }

    private static class RequestTask extends SdkAsyncTask<Void, Void, ResponseResult<Void>> {
        private final Context context;
        private final TaskRequest request;
        private Dialog loading;

        RequestTask(Context context, TaskRequest request) {
            this.context = context;
            this.request = request;
        }

        void start() {
            executeOnExecutor(executor);
        }

        @Override
        protected void onPreExecute() {
            if (request.isBlocking() && context instanceof Activity && ActivityUtils.isAlive((Activity) context)) {
                loading = DialogUtils.createLoadingDialog(context,
                        PayStringUtil.getString(context, "lib_pay_loading"), null);
                loading.show();
            }
        }

        @Override
        protected ResponseResult<Void> doInBackground(Void... voids) {
            ResponseResult<Void> result = request.getTask().execute();
            return result != null ? result : new ResponseResult<Void>(-1, "no answer");
        }

        @Override
        protected void onPostExecute(ResponseResult<Void> result) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            if (request.getCallback() == null) {
                return;
            }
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

        public void onFailure(ResponseResult<T> result) {
            if (isToastEnabled() && context != null) {
                ToastUtil.show(context, result.getMessage());
            }
        }

        public boolean isToastEnabled() {
            return true;
        }
    }
}
