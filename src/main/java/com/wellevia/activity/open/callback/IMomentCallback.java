/*
 * Groups the two moment callbacks: one for fetching the user's MomentUserInfo, one for publishing
 * and receiving MomentPublish. Each reports failure by code and message.
 */
package com.wellevia.activity.open.callback;

import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;

public interface IMomentCallback {

    interface OnGetMomentUserInfoCallback {
        void onSuccess(MomentUserInfo userInfo);

        void onFail(int code, String msg);
    }

    interface OnPublishMomentCallback {
        void onSuccess(MomentPublish momentPublish);

        void onFail(int code, String msg);
    }
}
