package com.wellevia.share.weibo;

import com.wellevia.share.appcheck.ShareErrorCodes;
import com.wellevia.share.core.ShareManager;

/**
 * Posted to the main looper when downloading a share image fails. It reports the exception to
 * ShareManager under code 30012, which ends that share attempt.
 */
class ImageErrorRunnable implements Runnable {
    final ImageUrlCallback callback;
    final Exception exception;

    ImageErrorRunnable(ImageUrlCallback callback, Exception exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        ShareManager.INSTANCE.notifyException(callback.handler.activity, ShareErrorCodes.ERROR_MESSAGE_30012, exception, ShareErrorCodes.ERROR_CODE_30012);
    }
}
