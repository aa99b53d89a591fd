/*
 * Wraps WPGameMoments in a singleton. init builds a GameMomentConfig, using DomainManager's moment
 * host when no host is given. The user-info and publish methods translate IGameMomentCallback
 * results into the public IMomentCallback interfaces.
 */
package com.wellevia.activity.open.sub;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.moment.GameMomentConfig;
import com.wellevia.activity.moment.IGameMomentCallback;
import com.wellevia.activity.moment.WPGameMoments;
import com.wellevia.activity.open.callback.IMomentCallback;
import com.wellevia.activity.utils.Logger;

public class MomentAPI {
    private static class MomentApiHolder {
        public static final MomentAPI INSTANCE = new MomentAPI();
    }

    public static MomentAPI getInstance() {
        return MomentApiHolder.INSTANCE;
    }

    private MomentAPI() {
    }

    /**
     * 获取当前用户信息
     */
    public void getMomentUserInfo(Context context, IMomentCallback.OnGetMomentUserInfoCallback callback) {
        // Before ActivitySDK is initialized this returns without invoking the callback, so the
        // caller receives no result at all.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        WPGameMoments.getInstance().getUserInfo(context, new IGameMomentCallback.MomentUserInfoCallback() {
            @Override
            public void fail(int code, String msg) {
                // A null callback is tolerated, and the result is simply dropped.
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }

            @Override
            public void onResult(MomentUserInfo userInfo) {
                if (callback != null) {
                    callback.onSuccess(userInfo);
                }
            }
        });
    }

    public void init(Context context, String appId, String appKey, String host) {
        // The fallback is read from DomainManager at call time, so an empty host picks up whatever
        // ConfigAPI.setMomentDomain stored earlier.
        String defaultHost = DomainManager.getInstance().getMomentHost();
        if (TextUtils.isEmpty(host)) {
            host = defaultHost;
        }

        GameMomentConfig config = new GameMomentConfig.Builder()
                .setAppId(appId)
                .setAppKey(appKey)
                .setHost(host)
                .build();
        WPGameMoments.getInstance().initGameMoments(context, config);
    }

    public void publishMoment(Context context, MomentEntity momentInfo, IMomentCallback.OnPublishMomentCallback callback) {
        // Unlike getMomentUserInfo, publishing is not gated on ActivitySDK initialization.
        WPGameMoments.getInstance().publishMoment(context, momentInfo, new IGameMomentCallback.MomentPublishCallback() {
            @Override
            public void fail(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }

            @Override
            public void success(MomentPublish momentPublish) {
                if (callback != null) {
                    callback.onSuccess(momentPublish);
                }
            }
        });
    }
}
