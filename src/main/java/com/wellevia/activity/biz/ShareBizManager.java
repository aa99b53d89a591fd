/*
 * Singleton that holds one share at a time. shareForum stores the data and the listener, and
 * replaces any earlier share without telling that share's listener. notifyComplete, notifyFail and
 * onError end the share: each clears both fields before calling the listener, so a new share
 * started from inside the callback is not wiped.
 */
package com.wellevia.activity.biz;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.utils.Logger;

/**
 * The share to the social forum under way: the picture or video the forum page picks up, and the
 * caller's listener, told once of the outcome.
 */
public class ShareBizManager {
    private static class InstanceHolder {
        private static final ShareBizManager INSTANCE = new ShareBizManager();
    }

    public static ShareBizManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SocialForumShareImgInfo shareData;
    private ActivitySDK.IOnOpenShareCommunityWithUrlListener listener;

    private ShareBizManager() {
    }

    /**
     * Nothing is checked here; with a null listener the outcome reaches no one.
     */
    public void shareForum(SocialForumShareImgInfo shareData, ActivitySDK.IOnOpenShareCommunityWithUrlListener listener) {
        this.shareData = shareData;
        this.listener = listener;
    }

    public SocialForumShareImgInfo getShareData() {
        return shareData;
    }

    public ActivitySDK.IOnOpenShareCommunityWithUrlListener getListener() {
        return listener;
    }

    public void notifyComplete(String path, String url) {
        ActivitySDK.IOnOpenShareCommunityWithUrlListener current = listener;
        // Because the fields are cleared first, a second notify for the same share finds no
        // listener and does nothing.
        clear();
        if (current != null) {
            current.onSuccess(path, url);
        }
    }

    public void notifyFail(int code, String msg) {
        Logger.d("ShareBizManager notifyFail code = " + code + ", msg = " + msg);
        ActivitySDK.IOnOpenShareCommunityWithUrlListener current = listener;
        clear();
        if (current != null) {
            current.onFail(code, msg);
        }
    }

    /** A page error during a share ends the share. */
    public void onError(int code, String msg) {
        // With no share under way the error is ignored and not logged.
        if (listener != null) {
            notifyFail(code, msg);
        }
    }

    private void clear() {
        shareData = null;
        listener = null;
    }
}
