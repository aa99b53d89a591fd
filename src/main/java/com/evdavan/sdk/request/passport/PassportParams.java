/*
 * Packs a passport request and its callback into SimpleRequestParams for
 * RequestDispatcher.executePassport. PassportRequest produces a Response in the background, and
 * PassportCallback hears success, failure and whether to show the message. OutcomeCallback folds
 * those outcomes into onResult(code, message), so a caller writes one method.
 */
package com.evdavan.sdk.request.passport;

import android.content.Context;

import com.evdavan.sdk.bean.Response;
import com.evdavan.sdk.common.ResourceUtils;
import com.evdavan.sdk.request.RequestDispatcher;
import com.evdavan.sdk.request.SimpleRequestParams;

/**
 * A passport request for RequestDispatcher.executePassport: the request runs in the background,
 * PassportTask hands its answer to the callback.
 */
public class PassportParams extends SimpleRequestParams {
    public PassportParams(PassportRequest request, PassportCallback callback, String loadingText) {
        super(request, callback, loadingText);
    }

    /**
     * Extends Tag2 so SimpleRequestParams can hold it; SimpleRequestTask does not run it, since it
     * is no RequestProvider.
     */
    public interface PassportRequest extends RequestDispatcher.Tag2 {
        Response request();
    }

    public interface PassportCallback extends RequestDispatcher.TaskCallback {
        void onSuccess(Response response);

        void onFailed(Response response);

        boolean shouldShowMessage(Response response);
    }

    /**
     * A passport request's outcome as one code: the passport's, or -1 when there was no network
     * (then only onStart comes). The requests are not cancelable (EmptyResultCallback), which
     * RequestDispatcher tells with onCancel before they run.
     */
    @SuppressWarnings("rawtypes")
    public abstract static class OutcomeCallback extends RequestDispatcher.EmptyResultCallback
            implements PassportCallback {
        /**
         * Used only to look up the network error text in onStart.
         */
        private final Context context;

        public OutcomeCallback(Context context) {
            this.context = context;
        }

        public abstract void onResult(int code, String message);

        @Override
        public void onStart() {
            onResult(-1, ResourceUtils.getString(context, "lib_login_network_error"));
        }

        @Override
        public void onSuccess(Response response) {
            // Success always reports 0, whatever code the Response carries, so callers test code
            // == 0.
            onResult(0, response.getMessage());
        }

        @Override
        public void onFailed(Response response) {
            // Failure passes the passport's own code and message through: a Response with code 5
            // gives onResult(5, its message).
            onResult(response.getCode(), response.getMessage());
        }
    }
}
