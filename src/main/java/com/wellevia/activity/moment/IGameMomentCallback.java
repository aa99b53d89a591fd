/*
 * Groups the callback shapes of the moment API: a plain result, the moment account, and a
 * published moment. Each one also reports a code and message on failure.
 */
package com.wellevia.activity.moment;

import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;

public interface IGameMomentCallback {

    interface ResultCallback {
        void onSuccess();

        void fail(int code, String msg);
    }

    interface MomentUserInfoCallback {
        void onResult(MomentUserInfo userInfo);

        void fail(int code, String msg);
    }

    interface MomentPublishCallback {
        void success(MomentPublish momentPublish);

        void fail(int code, String msg);
    }
}
