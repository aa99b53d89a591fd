/*
 * Singleton that starts background request tasks once a network check passes. Three entry points
 * pick the task type: RequestParams go to RequestTask, PassportParams to PassportTask, and
 * SimpleRequestParams to SimpleRequestTask. BaseRequestTask holds the context weakly, manages an
 * optional loading dialog in onPreExecute and runs on an executor. RequestTask turns the response
 * code into ResultCallback calls, shows toasts as allowed, and ends with onEnd.
 */
package com.evdavan.sdk.request;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evdavan.pay.async.SdkAsyncTask;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Response;
import com.evdavan.sdk.common.ResourceUtils;
import com.evdavan.sdk.request.passport.PassportParams;
import com.evdavan.sdk.request.passport.PassportTask;
import com.evdavan.sdk.util.ActivityUtils;
import com.evdavan.sdk.util.DialogUtils;
import com.evdavan.sdk.util.LogUtil;
import com.evdavan.sdk.util.NetworkMonitor;
import com.evdavan.sdk.util.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * 网络请求工具类
 */
public class RequestDispatcher {
    private static final String TAG = "k";
    private static final RequestDispatcher INSTANCE = new RequestDispatcher();

    // 构造函数私有化
    private RequestDispatcher() {
    }

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * 带环状 Loading 的请求
     */
    public void execute(Context context, RequestParams params) {
        // Same as executeWithToast with toasts enabled.
        executeWithToast(context, params, true);
    }

    /**
     * 执行请求
     *
     * @param context   上下文
     * @param params    请求参数
     * @param showToast true表示显示Toast
     */
    public void executeWithToast(Context context, RequestParams params, boolean showToast) {
        // A null context or params throws before any network check.
        if (context == null || params == null) {
            throw new IllegalArgumentException("params is null");
        }

        // 先检测网络状态
        boolean isNetworkAvailable = NetworkMonitor.getInstance(context).isNetworkAvailable();
        // Offline, no task is created and the only callback fired is onStart; onError and onEnd
        // are not called.
        if (isNetworkAvailable) {
            RequestTask task = new RequestTask(context, params, showToast);
            task.execute();
        } else {
            // 通知网络请求之前发生错误
            if (params.getCallback() != null) {
                params.getCallback().onStart();
            }
        }
    }

    /**
     * 执行通行证请求
     */
    public void executePassport(Context context, PassportParams params) {
        if (context == null || params == null) {
            throw new IllegalArgumentException("params is null");
        }
        // 先检测网络
        boolean isNetworkAvailable = NetworkMonitor.getInstance(context).isNetworkAvailable();
        // Same network gate and offline behaviour as executeWithToast, but the task is a
        // PassportTask.
        if (isNetworkAvailable) {
            PassportTask task = new PassportTask(context, params);
            task.execute();
        } else {
            // 通知网络请求之前发生错误
            if (params.getCallback() != null) {
                params.getCallback().onStart();
            }
        }
    }

    /**
     * 执行简单请求
     */
    public void executeSimple(Context context, SimpleRequestParams params) {
        if (context == null || params == null) {
            throw new IllegalArgumentException("params is null");
        }

        boolean isNetworkAvailable = NetworkMonitor.getInstance(context).isNetworkAvailable();
        // Same network gate and offline behaviour, using SimpleRequestTask.
        if (isNetworkAvailable) {
            SimpleRequestTask task = new SimpleRequestTask(context, params);
            task.execute();
        } else {
            // 通知网络请求之前发生错误
            if (params.getCallback() != null) {
                params.getCallback().onStart();
            }
        }
    }

    private void handleInvalidToken(Context context) {
        // The toast appears only when an account is signed in, but logout runs every time, so an
        // expired token always ends the session.
        if (EvdavanPlatform.getInstance().getCurrentAccount(context) != null) {
            ToastUtil.show(context, ResourceUtils.getString(context, "lib_login_error_and_relogin"));
        }
        // 退出登录
        EvdavanPlatform.getInstance().logoutAccount(context);
    }

    /**
     * 带环状 Loading 的基础请求
     */
    private class RequestTask extends BaseRequestTask {
        private final boolean showToast;

        public RequestTask(Context context, RequestParams params, boolean showToast) {
            super(context, params);
            this.showToast = showToast;
        }

        @Override
        protected Object doInBackground(Object... args) {
            // With no provider the result is null, which onPostExecute handles like a network
            // failure.
            if (params.getProvider() != null) {
                RequestProvider provider = (RequestProvider) params.getProvider();
                return provider.fetch();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            Context context = contextRef.get();

            // 上下文不存在，不进行处理
            if (context == null) {
                // With the context gone the task ends silently: the dialog is left as it is and no
                // callback runs, not even onEnd.
                return;
            }

            hideLoading();

            // result 为 null 时，说明网络有问题
            if (result == null) {
                // A null result fires the network toast and onError, then returns before onEnd.
                showNetworkError();
                return;
            }

            @SuppressWarnings("unchecked")
            Response<Object> response = (Response<Object>) result;
            int code = response.getCode();
            // Code -1 gives the network toast and onError. Code 0 calls onSuccess. Code 1 and any
            // unknown code call onFailed, with an optional toast. Code 10004 logs out first, then
            // calls onInvalidToken.
            switch (code) {
                case -1:// 网络错误
                    LogUtil.debug(TAG, "HttpResponseCode.NETWORK_ERROR");
                    showNetworkError();
                    break;
                case 0:// 成功
                    LogUtil.debug(TAG, "HttpResponseCode.SUCCEED");
                    if (params.getCallback() != null) {
                        ((ResultCallback) params.getCallback()).onSuccess(response);
                    }
                    break;
                case 1:// 失败
                    LogUtil.debug(TAG, "HttpResponseCode.FAILED");
                    showMessage(response);
                    if (params.getCallback() != null) {
                        ((ResultCallback) params.getCallback()).onFailed(response);
                    }
                    break;
                case 10004:// token失效
                    LogUtil.debug(TAG, "HttpResponseCode.INVALID_TOKEN");
                    handleInvalidToken(context);
                    if (params.getCallback() != null) {
                        ((ResultCallback) params.getCallback()).onInvalidToken(response);
                    }
                    break;
                default:
                    LogUtil.debug(TAG, "HttpResponseCode.default");
                    showMessage(response);// 请求失败
                    if (params.getCallback() != null) {
                        ((ResultCallback) params.getCallback()).onFailed(response);
                    }
                    break;
            }

            // onEnd follows every non-null result, after the code-specific callback.
            if (params.getCallback() != null) {
                params.getCallback().onEnd();
            }
        }

        protected void showMessage(Response<?> response) {
            // 没有对象 或者 没有复写 shouldShowMessage 方法
            boolean noCallback = (params.getCallback() == null);
            // A toast needs no callback or a callback whose shouldShowMessage agrees, plus a
            // non-empty message and showToast set. For example, executeWithToast with false never
            // toasts here.
            boolean callbackAllows = (params.getCallback() != null
                    && ((ResultCallback) params.getCallback()).shouldShowMessage(response));

            if (noCallback || callbackAllows) {
                Context context = contextRef.get();
                // 上下文不存在，不进行处理
                if (context == null) {
                    return;
                }

                if (response != null && !TextUtils.isEmpty(response.getMessage()) && showToast) {
                    ToastUtil.show(context, response.getMessage());
                }
            }
        }
    }

    /**
     * 基础请求任务类
     * 包含了 Loading 状态的创建等
     */
    public static abstract class BaseRequestTask extends SdkAsyncTask<Object, Object, Object> {
        /**
         * Held weakly so a running task does not keep an Activity alive; every use re-reads it and
         * checks for null.
         */
        protected WeakReference<Context> contextRef;
        protected SimpleRequestParams params;

        private Dialog loadingDialog;

        public BaseRequestTask(Context context, SimpleRequestParams params) {
            contextRef = new WeakReference<Context>(context);
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            Context context = contextRef.get();

            // 上下文不存在时取消任务
            if (context == null) {
                // Without a context there is no UI to drive, so the task cancels itself.
                cancel(true);
                return;
            }

            // 是否可以取消
            if (params.getCallback() == null || !params.getCallback().isCancelable()) {

                // Reached when there is no callback or it is not cancelable. The callback still
                // gets onCancel, then a loading dialog is shown if there is loading text and a
                // live Activity.
                if (params.getCallback() != null) {
                    params.getCallback().onCancel();
                }

                if (!TextUtils.isEmpty(params.getLoadingText()) && context instanceof Activity) {
                    boolean isAlive = ActivityUtils.isAlive((Activity) context);
                    if (isAlive) {
                        // 创建 Loading 视图
                        if (loadingDialog == null) {
                            // Created at most once per task. Tapping it hides it, cancels the task
                            // and calls onRetry.
                            loadingDialog = DialogUtils.createLoadingDialog(context, params.getLoadingText(),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            hideLoading();
                                            BaseRequestTask.this.cancel(true);
                                            if (params.getCallback() != null) {
                                                params.getCallback().onRetry();
                                            }
                                        }
                                    });
                        }
                        showLoading();
                    }
                }
            } else {
                // A cancelable callback makes the task cancel itself without any loading dialog.
                cancel(true);
            }
        }

        protected void showLoading() {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        protected void hideLoading() {
            Context context = contextRef.get();

            if (loadingDialog != null && loadingDialog.isShowing()) {
                // 只在 Activity 仍存活时关闭 Dialog
                if (context instanceof Activity) {
                    boolean isAlive = ActivityUtils.isAlive((Activity) context);
                    if (isAlive) {
                        loadingDialog.dismiss();
                    }
                } else {
                    Log.e(TAG, "---------------Error! Dialog's mContext is not an Activity!----------------------");
                }
            }
        }

        /**
         * 显示网络连接失败
         */
        protected void showNetworkError() {
            Context context = contextRef.get();

            if (context != null) {
                // The toast needs the context, but onError is called even when the context is
                // gone.
                ToastUtil.show(context, ResourceUtils.getString(context, "lib_login_network_error"));
            }

            if (params.getCallback() != null) {
                params.getCallback().onError();
            }
        }

        /* 启动任务的方法 */
        public void execute() {
            // Runs on SdkAsyncTask's executor field with no arguments, so doInBackground gets an
            // empty array.
            executeOnExecutor(executor, new Object[]{});
        }
    }

    /**
     * 一个空的 ResultCallback
     */
    public static class EmptyResultCallback<T> implements ResultCallback<T> {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Response<T> response) {
        }

        @Override
        public boolean isCancelable() {
            // Returning false lets onPreExecute show the loading dialog instead of cancelling the
            // task.
            return false;
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onFailed(Response<T> response) {
        }

        @Override
        public boolean shouldShowMessage(Response<T> response) {
            // Returning true lets failure messages reach the toast.
            return true;
        }

        @Override
        public void onInvalidToken(Response<T> response) {
        }

        @Override
        public void onError() {
        }
    }

    /**
     * 结果回调，主要在 execute 方法使用
     */
    public interface ResultCallback<T> extends TaskCallback {
        /**
         * RequestTask calls this for code 0.
         */
        void onSuccess(Response<T> response);

        /**
         * Called for code 1 and for any code RequestTask does not list.
         */
        void onFailed(Response<T> response);

        boolean shouldShowMessage(Response<T> response);

        /**
         * Called for code 10004, after the account has already been logged out.
         */
        void onInvalidToken(Response<T> response);
    }

    public interface Tag2 {
    }

    /**
     * 请求执行状态回调
     */
    public interface TaskCallback {
        void onStart();

        void onCancel();

        /**
         * Returning true makes BaseRequestTask cancel itself in onPreExecute.
         */
        boolean isCancelable();

        void onRetry();

        void onEnd();

        void onError();
    }

    /**
     * 请求提供者
     */
    public interface RequestProvider extends Tag2 {
        /**
         * A null return is treated as a network error.
         */
        Response fetch();
    }
}
