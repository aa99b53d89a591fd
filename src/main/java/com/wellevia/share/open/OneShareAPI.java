/*
 * Provides the share module's entry points through a single enum instance. init puts each
 * non-empty platform key into a map, hands the map to ShareFactory.setup, and reports success
 * through IShareInitCallback only if at least one key was given. initBiliShare and
 * isThirdAppInstalled pass their arguments straight to their helpers. share checks its arguments
 * and uses the action's own callback to reject a text action that has no text. Otherwise it stores
 * the action in ShareManager before starting OneShareActivity, so the action is in place by the
 * time the activity is launched.
 */
package com.wellevia.share.open;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.share.appcheck.PlatformInstallChecker;
import com.wellevia.share.appcheck.ShareLog;
import com.wellevia.share.bilibili.BilibiliShare;
import com.wellevia.share.core.OneShareActivity;
import com.wellevia.share.core.ShareFactory;
import com.wellevia.share.core.ShareManager;
import com.wellevia.share.core.ShareParam;

import java.util.HashMap;

public enum OneShareAPI {

    /**
     * The single constant makes the enum a singleton, reached as OneShareAPI.INSTANCE.
     */
    INSTANCE;

    private static final String TAG = "OneShareAPI";

    /**
     * share module init
     * registers the QQ, Weibo and WeChat params that are not empty
     */
    public void init(final String qqAppId,
                     final String weiboAppKey,
                     final String weChatAppId,
                     IShareInitCallback callback) {
        ShareLog.refreshEnabled();
        ShareLog.logDebugWithTag(TAG, "app init");
        // log params
        ShareLog.logDebugWithTag(TAG,"qqAppId="+qqAppId+
                " weiboAppKey="+weiboAppKey+" weChatAppId="+weChatAppId);
        // The map keys must match the keys that platform initializers read back; WeChatShare.init
        // looks up "Wechat_AppId", the same string stored here.
        HashMap<String, ShareParam> paramMap = new HashMap<>();
        // check qq,weibo,wx params
        if (!TextUtils.isEmpty(weiboAppKey)) {
            paramMap.put("Weibo_AppKey", new ShareParam("Weibo_AppKey", weiboAppKey, true));
        }
        if (!TextUtils.isEmpty(weChatAppId)) {
            paramMap.put("Wechat_AppId", new ShareParam("Wechat_AppId", weChatAppId, true));
        }
        if (!TextUtils.isEmpty(qqAppId)) {
            paramMap.put("QQ_APPID", new ShareParam("QQ_APPID", qqAppId, true));
        }
        // setup runs before the emptiness check, so it also receives an empty map when no key was
        // given.
        ShareFactory.setup(paramMap);
        if (TextUtils.isEmpty(weiboAppKey) && TextUtils.isEmpty(weChatAppId) && TextUtils.isEmpty(qqAppId)) {
            ShareLog.logDebugWithTag(TAG, "OneShare onInitFailed: Need at least one platform params.");
            // A null callback is allowed; the outcome is then only logged.
            if (callback != null) {
                callback.onInitFailed("Need at least one platform params.");
            }
        } else {
            ShareLog.logDebugWithTag(TAG, "OneShare onInitSucceed");
            if (callback != null) {
                callback.onInitSucceed();
            }
        }
    }

    /**
     * init bilibili share
     *
     * @param appId     third party app id
     * @param appSecret third party app secret
     */
    public void initBiliShare(String appId, String appSecret) {
        BilibiliShare.setAppCredentials(appId,appSecret);
    }

    /**
     * To determine whether a share platform installed
     *
     * @param platformId
     * @see ShareAction
     * @see #share(ShareAction, Context)
     */
    public boolean isThirdAppInstalled(int platformId, Context context) {
        return PlatformInstallChecker.isPlatformInstalled(platformId, context);
    }

    /**
     * share
     *
     * @param shareAction
     * @param context
     * @see ShareAction
     * @see ShareAction#newAction(Class, int, IOneShareCallback)
     */
    public void share(ShareAction shareAction, Context context) {
        // Both null checks log and then throw, so a missing argument reaches the caller as an
        // exception rather than through a callback.
        if (context == null) {
            ShareLog.logDebugWithTag(TAG, "context is null!");
            throw new NullPointerException("context is null!");
        }
        if (shareAction == null) {
            ShareLog.logDebugWithTag(TAG, "action is null!");
            throw new NullPointerException("action is null!");
        }
        // a text share needs text
        if (shareAction.getContentType() == 101 &&
                TextUtils.isEmpty(shareAction.getText())) {
            // Content type 101 is the text type. Both failure methods are called, the plain one
            // first and then the one carrying code 30008. The early return keeps the action out of
            // ShareManager, so no activity is started.
            if (shareAction.getCallBack() != null) {
                shareAction.getCallBack().onShareFailed(shareAction.getPlatformId(),
                        "分享标题和分享描述不能都为空");
                shareAction.getCallBack().onShareFailedWithCode(shareAction.getPlatformId(),
                        30008,
                        "分享标题和分享描述不能都为空");
            }
            return;
        }
        ShareManager.INSTANCE.setShareAction(shareAction);
        OneShareActivity.actionStart(context);
    }

}
