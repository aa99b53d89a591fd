/*
 * Runnable posted to the main looper that reports a failed remote image download as 30012, through
 * the activity of the QqShare that started the share.
 */
package com.wellevia.share.qq;

import com.wellevia.share.appcheck.ShareErrorCodes;
import com.wellevia.share.core.ShareManager;

class QqShareErrorTask implements Runnable {
    final Exception exception;
    final QqShareImageCallback callback;

    QqShareErrorTask(QqShareImageCallback callback, Exception exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        ShareManager.INSTANCE.notifyException(callback.qqShare.activity,
                ShareErrorCodes.ERROR_MESSAGE_30012,
                exception,
                ShareErrorCodes.ERROR_CODE_30012);
    }
}
