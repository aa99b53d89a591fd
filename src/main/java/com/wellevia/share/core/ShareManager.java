/*
 * Singleton that owns the one share action in progress, routes it to a platform handler by
 * platform id, and reports its outcome to the action's callback. The Weibo and QQ handlers are
 * kept so that onActivityResult can forward later results to them. Each notify method fires the
 * callback, clears shareAction so later reports for the same share do nothing, and finishes the
 * activity passed in. setShareAction must come before startShare.
 */
package com.wellevia.share.core;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.share.appcheck.ShareErrorCodes;
import com.wellevia.share.appcheck.ShareLog;
import com.wellevia.share.bilibili.BilibiliShare;
import com.wellevia.share.open.ShareAction;
import com.wellevia.share.qq.QqShare;
import com.wellevia.share.taptap.TapTapShareHandler;
import com.wellevia.share.weibo.WeiboShareHandler;
import com.wellevia.share.wechat.WeChatShare;

public enum ShareManager {
    INSTANCE;

    /**
     * These handlers are kept between startShare and onActivityResult because their results arrive
     * later, through the host activity.
     */
    private WeiboShareHandler firstHandler = null;

    private QqShare secondHandler = null;

    private ShareAction shareAction = null;

    /**
     * For platform ids 0 and 1, the host being destroyed while an action is still pending counts
     * as success. A null activity is passed because the host is already going away.
     */
    public void onDestroy() {
        if (shareAction != null && (shareAction.getPlatformId() == 0
                || shareAction.getPlatformId() == 1)) {
            INSTANCE.notifySucceeded(null);
        }
    }

    /**
     * For ids 0 and 1, returning to the host activity is treated as a completed share: success is
     * reported and the host closes.
     */
    public void onRestart(Activity activity) {
        if (shareAction != null && (shareAction.getPlatformId() == 0
                || shareAction.getPlatformId() == 1)) {
            INSTANCE.notifySucceeded(activity);
        }
    }

    /**
     * Both failure callbacks are invoked, the message-only one first. Because shareAction is
     * cleared before the activity finishes, the onDestroy that follows finds nothing to report.
     */
    public void notifyFailed(Activity activity, int errorCode, String message) {
        if (shareAction != null) {
            shareAction.getCallBack().onShareFailed(shareAction.getPlatformId(), message);
            shareAction.getCallBack().onShareFailedWithCode(shareAction.getPlatformId(), errorCode, message);
            shareAction = null;
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * The exception goes to the callback first; the normal failure path then reports the code and
     * clears the action.
     */
    public void notifyException(Activity activity, String message, Exception e, int errorCode) {
        if (shareAction != null) {
            shareAction.getCallBack().handleShareException(e);
            INSTANCE.notifyFailed(activity, errorCode, message);
        }
    }

    public void onActivityResult(Intent data) {
        if (shareAction != null) {
            if (shareAction.getPlatformId() == 3 || shareAction.getPlatformId() == 4) {
                if (secondHandler != null) {
                    secondHandler.handleResult(data);
                }
            } else if (shareAction.getPlatformId() == 2) {
                if (firstHandler != null) {
                    firstHandler.handleResult(data);
                }
            }
        }
    }

    public void setShareAction(ShareAction shareAction) {
        this.shareAction = shareAction;
    }

    public void notifyCancelled(Activity activity) {
        if (shareAction != null) {
            shareAction.getCallBack().onShareCancelled(shareAction.getPlatformId());
            shareAction = null;
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Closes the host only while a share is pending, without invoking any callback and without
     * clearing the action.
     */
    public void finishActivity(Activity activity) {
        if (shareAction != null && activity != null) {
            activity.finish();
        }
    }

    public void notifySucceeded(Activity activity) {
        if (shareAction != null) {
            shareAction.getCallBack().onShareSucceed(shareAction.getPlatformId());
            shareAction = null;
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Platform ids 0 and 1 share one handler, 3 and 4 share another, and 2, 5 and 6 each have
     * their own. An unknown id fails with 30004. Any exception from creating a handler or from its
     * share call is reported as 30014.
     */
    public void startShare(Activity activity) {
        if (shareAction != null) {
            ShareLog.logDebugWithTag("OneShareAPI", "start share shareAction=" + shareAction);
            try {
                if (shareAction.getPlatformId() == 0 || shareAction.getPlatformId() == 1) {
                    ShareFactory.create(WeChatShare.class, activity).share(shareAction);
                } else if (shareAction.getPlatformId() == 2) {
                    firstHandler = ShareFactory.create(WeiboShareHandler.class, activity);
                    firstHandler.share(shareAction);
                } else if (shareAction.getPlatformId() == 3 || shareAction.getPlatformId() == 4) {
                    secondHandler = ShareFactory.create(QqShare.class, activity);
                    secondHandler.share(shareAction);
                } else if (shareAction.getPlatformId() == 5) {
                    ShareFactory.create(BilibiliShare.class, activity).share(shareAction);
                } else if (shareAction.getPlatformId() == 6) {
                    ShareFactory.create(TapTapShareHandler.class, activity).share(shareAction);
                } else {
                    INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30004, ShareErrorCodes.ERROR_MESSAGE_30004);
                }
            } catch (Exception e) {
                INSTANCE.notifyException(activity, ShareErrorCodes.ERROR_MESSAGE_30014, e, ShareErrorCodes.ERROR_CODE_30014);
                e.printStackTrace();
            }
        } else {
            INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30009, ShareErrorCodes.ERROR_MESSAGE_30009);
        }
    }
}
