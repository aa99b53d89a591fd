package com.wellevia.share.weibo;

import com.wellevia.share.appcheck.ShareErrorCodes;
import com.wellevia.share.core.ShareManager;

/**
 * Posted to the main looper when downloading a web page thumbnail fails. It reports the exception
 * to ShareManager under code 30012, so the web page is not shared.
 */
class WebpageErrorRunnable implements Runnable {
    final WebpageThumbCallback callback;
    final Exception exception;

    WebpageErrorRunnable(WebpageThumbCallback callback, Exception exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        ShareManager.INSTANCE.notifyException(callback.handler.activity, ShareErrorCodes.ERROR_MESSAGE_30012, exception, ShareErrorCodes.ERROR_CODE_30012);
    }
}
