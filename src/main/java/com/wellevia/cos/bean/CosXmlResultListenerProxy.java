/*
 * Wraps a listener: each callback copies its arguments into final locals and posts a Runnable to
 * the main thread through ThreadUtils, so the wrapped listener runs there whatever thread the task
 * reports from. The post only queues the call, so the proxy returns before the wrapped listener
 * runs.
 */
package com.wellevia.cos.bean;

import com.wellevia.cos.util.ThreadUtils;
import com.wellevia.cos.xml.model.a_2;

/**
 * Hands a COS task's outcome to the wrapped listener on the main thread.
 */
public class CosXmlResultListenerProxy implements com.wellevia.cos.xml.c.c {
    private final com.wellevia.cos.xml.c.c listener;

    public CosXmlResultListenerProxy(com.wellevia.cos.xml.c.c listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final a_2 request, final com.wellevia.cos.xml.model.b result) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(request, result);
            }
        });
    }

    @Override
    public void onFail(final a_2 request, final com.wellevia.cos.xml.b.a clientException,
                       final com.wellevia.cos.xml.b.b serviceException) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onFail(request, clientException, serviceException);
            }
        });
    }
}
