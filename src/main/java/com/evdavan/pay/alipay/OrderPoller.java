/*
 * Sends an Alipay order string in a form POST to the pay host's /alipay/pay path on a new thread,
 * and delivers the reply body as the obj of one message with the caller's what code. The host is
 * read from EvdavanPayManager before the thread starts. A failure is reported in the same
 * result-string format, so the handler always parses a single format.
 */
package com.evdavan.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.evdavan.pay.EvdavanPayManager;
import com.evdavan.sdk.util.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Pays an Alipay order string through the billing service's Alipay channel in the background and
 * posts Alipay's result string ("resultStatus={..};memo={..};result={..}") to the handler.
 */
public class OrderPoller {
    /**
     * Shared by every call, so connections are pooled; reads get a longer timeout than connects.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public void poll(final String orderInfo, final Handler handler, final int what, final Activity activity) {
        // Read on the calling thread, so a later host change does not affect a request already
        // started.
        final String host = EvdavanPayManager.getInstance(activity).getHost();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    Request request = new Request.Builder().url(host + "/alipay/pay")
                            .post(new FormBody.Builder().add("orderInfo", orderInfo).build()).build();
                    try (Response response = CLIENT.newCall(request).execute()) {
                        result = response.body().string();
                    }
                } catch (Exception e) {
                    LogUtil.e("OrderPoller", String.valueOf(e));
                    // The failure is synthesized as status 6002, which PayResult counts as neither
                    // success nor cancel; the exception message goes in the memo.
                    result = "resultStatus={6002};memo={" + e.getMessage() + "};result={}";
                }
                // Message.obtain sets the handler as the target, so the result is handled on the
                // handler's own thread, not the worker thread.
                handler.sendMessage(Message.obtain(handler, what, result));
            }
        }).start();
    }
}
