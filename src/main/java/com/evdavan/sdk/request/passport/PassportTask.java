/*
 * Runs a passport request in the background and reports its Response to a PassportCallback. It
 * reuses the weak context, loading dialog and network-error toast of BaseRequestTask. Unlike
 * RequestTask, code -1 triggers both onError and onFailed, an expired token gets no special
 * handling, and message toasts do not depend on a showToast flag.
 */
package com.evdavan.sdk.request.passport;

import android.content.Context;
import android.text.TextUtils;

import com.evdavan.sdk.bean.Response;
import com.evdavan.sdk.request.RequestDispatcher;
import com.evdavan.sdk.util.LogUtil;
import com.evdavan.sdk.util.ToastUtil;

/**
 * 通行证任务类
 */
public class PassportTask extends RequestDispatcher.BaseRequestTask {

    public PassportTask(Context context, PassportParams passportParams) {
        super(context, passportParams);
    }

    @Override
    protected Object doInBackground(Object... args) {
        // With no provider the result is null, which is handled below as a network error.
        if (params.getProvider() != null) {
            PassportParams.PassportRequest fetch = (PassportParams.PassportRequest) params.getProvider();
            return fetch.request();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        Context context = contextRef.get();

        // 上下文不存在，不进行处理
        if (context == null) {
            // With the context gone nothing else runs, not even onEnd.
            return;
        }

        hideLoading();

        // A null result gives the network toast and onError, then returns before onEnd.
        if (result == null) {
            showNetworkError();
            return;
        }

        @SuppressWarnings("unchecked")
        Response<Object> response = (Response<Object>) result;
        int code = response.getCode();
        // Code -1 calls both onError, through showNetworkError, and onFailed. Code 0 calls
        // onSuccess. Every other code, including 1 and 10004, shows the message and calls
        // onFailed.
        switch (code) {
            case -1: // 网络错误
                LogUtil.debug("ExamplePassportAsyncTask", "HttpResponseCode.NETWORK_ERROR");
                showNetworkError();
                if (params.getCallback() != null) {
                    ((PassportParams.PassportCallback) params.getCallback()).onFailed(response);
                }
                break;
            case 0:
                LogUtil.debug("ExamplePassportAsyncTask", "HttpResponseCode.SUCCEED");
                if (params.getCallback() != null) {
                    ((PassportParams.PassportCallback) params.getCallback()).onSuccess(response);
                }
                break;
            default:
                LogUtil.debug("ExamplePassportAsyncTask", "HttpResponseCode.default");
                showMessage(response);
                if (params.getCallback() != null) {
                    ((PassportParams.PassportCallback) params.getCallback()).onFailed(response);
                }
                break;
        }

        // onEnd follows every non-null result.
        if (params.getCallback() != null) {
            params.getCallback().onEnd();
        }
    }

    protected void showMessage(Response<?> response) {
        // 没有对象 或者 没有复写 shouldShowMessage 方法
        boolean noCallback = (params.getCallback() == null);
        // Toasts when there is no callback or shouldShowMessage returns true, and only if the
        // message is non-empty.
        boolean callbackAllows = (params.getCallback() != null
                && ((PassportParams.PassportCallback) params.getCallback()).shouldShowMessage(response));
        if (noCallback || callbackAllows) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                ToastUtil.show(context, response.getMessage());
            }
        }
    }
}
