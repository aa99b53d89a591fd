/*
 * Talks to the billing host from EvdavanPayManager. buildPayUrl only assembles the charge page
 * address from the order id, the PayInfo amount and user, and the signed-in account's token. query
 * makes a blocking POST that returns the parsed answer, or a code -1 result on any error, so
 * TaskExecutor can route it to onFailure.
 */
package com.evdavan.pay.task;

import android.content.Context;
import android.net.Uri;

import com.evdavan.pay.EvdavanPayManager;
import com.evdavan.pay.PayInfo;
import com.evdavan.pay.bean.ResponseResult;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.util.LogUtil;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The billing service's order calls: the pay page of an order, and whether the order is paid.
 */
public class OrderQueryTask {
    /**
     * Shared between instances so connections are pooled.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    private final Context context;

    public OrderQueryTask(Context context) {
        this.context = context;
    }

    /** The pay page of the order, for the signed-in user. */
    public String buildPayUrl(PayInfo payInfo, long orderId) {
        Account account = EvdavanPlatform.getInstance().getCurrentAccount(context);
        // Uri.Builder encodes each value. With orderId 42, amount "6.00" and uid 7 the result is
        // host/m/charge?orderId=42&amount=6.00&uid=7&token=…; a null payInfo gives an empty amount
        // and uid 0, and no account gives an empty token.
        return Uri.parse(EvdavanPayManager.getInstance(context).getHost() + "/m/charge").buildUpon()
                .appendQueryParameter("orderId", String.valueOf(orderId))
                .appendQueryParameter("amount", payInfo == null ? "" : payInfo.getAmount())
                .appendQueryParameter("uid", String.valueOf(payInfo == null ? 0 : payInfo.getUserId()))
                .appendQueryParameter("token", account == null ? "" : account.getToken())
                .build().toString();
    }

    /** Blocks (run it in the background): code 0 when the order is paid. */
    public ResponseResult<Void> query(long orderId) {
        try {
            Request request = new Request.Builder()
                    .url(EvdavanPayManager.getInstance(context).getHost() + "/order/query")
                    .post(new FormBody.Builder().add("orderId", String.valueOf(orderId)).build()).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                // The raw class is passed, so Gson fills a ResponseResult whose payload type is
                // not checked; an empty body can yield null, which TaskExecutor turns into a "no
                // answer" failure.
                return new Gson().fromJson(response.body().string(), ResponseResult.class);
            }
        } catch (Exception e) {
            LogUtil.e("OrderQueryTask", "query " + orderId + ": " + e);
            // Network, HTTP-body and JSON errors all end here as code -1 with the exception text,
            // so the caller never sees an exception.
            return new ResponseResult<Void>(-1, String.valueOf(e));
        }
    }
}
