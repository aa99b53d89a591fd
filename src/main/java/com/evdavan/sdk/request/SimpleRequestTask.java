/*
 * Runs the provider's fetch off the main thread. On completion it hides the loading dialog, shows
 * the network error when nothing came back, and ends with the callback's onEnd.
 */
package com.evdavan.sdk.request;

import android.content.Context;

/**
 * Runs a request whose answer only matters as done: the provider fetches it, the callback hears
 * onError when there is none and onEnd after.
 */
public class SimpleRequestTask extends RequestDispatcher.BaseRequestTask {
    public SimpleRequestTask(Context context, SimpleRequestParams params) {
        super(context, params);
    }

    @Override
    protected Object doInBackground(Object... args) {
        // Only a RequestProvider can fetch; any other provider, such as a PassportRequest, yields
        // null and therefore the network error.
        if (params.getProvider() instanceof RequestDispatcher.RequestProvider) {
            return ((RequestDispatcher.RequestProvider) params.getProvider()).fetch();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A cleared context means the screen is gone: no dialog is touched and onEnd is not
        // called.
        if (contextRef.get() == null) {
            return;
        }
        hideLoading();
        if (result == null) {
            showNetworkError();
        }
        if (params.getCallback() != null) {
            params.getCallback().onEnd();
        }
    }
}
