/*
 * Singleton that gates moment calls behind initGameMoments and a login, and caches the moment
 * account that the login returns. initGameMoments stores the config in GameInfoManager. login
 * records the uid and token, clears the cached account and asks ActivityNetApi; the answer is kept
 * only if no other uid has logged in meanwhile. getUserInfo and publishMoment go through
 * ensureLogin, which uses the cache when it is present and otherwise logs in again with the saved
 * uid and token. State changes happen under the instance lock, and network calls are made after
 * that lock is released.
 */
package com.wellevia.activity.moment;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.moment.core.GameInfoManager;
import com.wellevia.activity.moment.core.MomentCallback;
import com.wellevia.activity.net.ActivityNetApi;
import com.wellevia.activity.utils.Logger;

/**
 * The game's moments: logs the game user in to the moment service, keeps the moment account that
 * login returns, and publishes moments as that account. Errors: -1 not initialised, -2 not
 * logged in, else the service's code.
 */
public class WPGameMoments {
    /**
     * Set by initGameMoments; it is true only after a non-null config was given.
     */
    private boolean initialized = false;
    private String uid;
    private String token;
    /**
     * Moment account from the last login whose uid still matches. It is null before any login,
     * while a new login is pending, and after a failed login.
     */
    private MomentUserInfo userInfo;

    private static class Holder {
        private static final WPGameMoments INSTANCE = new WPGameMoments();
    }

    public static WPGameMoments getInstance() {
        return Holder.INSTANCE;
    }

    private WPGameMoments() {
    }

    /**
     * A null config leaves GameInfoManager's config unchanged but marks the moments as not
     * initialised, so later calls fail with -1.
     */
    public synchronized void initGameMoments(Context context, GameMomentConfig config) {
        GameInfoManager.getInstance().setConfig(config);
        initialized = config != null;
    }

    /**
     * Fails at once with -1 when not initialised. Otherwise it stores the uid and token and clears
     * the account before the request, so an account from an earlier user is never served while
     * this login is pending.
     */
    public void login(Context context, final String uid, final String token, final IGameMomentCallback.ResultCallback callback) {
        synchronized (this) {
            if (!initialized) {
                if (callback != null) {
                    callback.fail(-1, "moments not init.");
                }
                return;
            }
            this.uid = uid;
            this.token = token;
            this.userInfo = null;
        }
        // The role sent is whatever updateGameUserInfo stored last, or an empty role with zero sex
        // and level when nothing was stored.
        ActivityNetApi.loginMoment(context, uid, token, GameInfoManager.getInstance().getGameRoleInfo(),
                new MomentCallback<MomentUserInfo>() {
                    @Override
                    public void onSuccess(MomentUserInfo result) {
                        boolean current;
                        synchronized (WPGameMoments.this) {
                            // A later login for another user wins.
                            current = TextUtils.equals(WPGameMoments.this.uid, uid);
                            if (current) {
                                userInfo = result;
                            }
                        }
                        // The callback runs outside the lock. If another uid has logged in since,
                        // this caller gets -2 even though its request succeeded. For example, with
                        // login("a") followed by login("b"), a's answer arriving after b's call is
                        // dropped.
                        if (callback != null) {
                            if (current) {
                                callback.onSuccess();
                            } else {
                                callback.fail(-2, "not login.");
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A failed login leaves the account null, so the next ensureLogin tries to
                        // log in again.
                        Logger.e("[WPGameMoments] login fail code=" + code + ", msg=" + msg);
                        if (callback != null) {
                            callback.fail(code, msg);
                        }
                    }
                });
    }

    /**
     * The moment account of the logged-in user; logs in again when the last login gave none.
     */
    public void getUserInfo(Context context, final IGameMomentCallback.MomentUserInfoCallback callback) {
        ensureLogin(context, new IGameMomentCallback.ResultCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    // Reads the cache through the locked getter rather than taking a value from
                    // ensureLogin.
                    callback.onResult(currentUserInfo());
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (callback != null) {
                    callback.fail(code, msg);
                }
            }
        });
    }

    /**
     * A null entity fails with -3 before any login check is made.
     */
    public void publishMoment(Context context, final MomentEntity entity, final IGameMomentCallback.MomentPublishCallback callback) {
        if (entity == null) {
            if (callback != null) {
                callback.fail(-3, "moment is empty.");
            }
            return;
        }
        ensureLogin(context, new IGameMomentCallback.ResultCallback() {
            @Override
            public void onSuccess() {
                // The moment account's user id is the account the moment is published under.
                String accountId = currentUserInfo().getUserId();
                // The uid and token sent are the ones stored by the last login call.
                ActivityNetApi.publishMoment(uid, token, accountId, entity, new MomentCallback<MomentPublish>() {
                    @Override
                    public void onSuccess(MomentPublish result) {
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.fail(code, msg);
                        }
                    }
                });
            }

            @Override
            public void fail(int code, String msg) {
                if (callback != null) {
                    callback.fail(code, msg);
                }
            }
        });
    }

    /**
     * Locked read, so a callback thread sees the account that the login's thread wrote.
     */
    private synchronized MomentUserInfo currentUserInfo() {
        return userInfo;
    }

    /**
     * Checks in this order: not initialised gives -1; a cached account succeeds at once with no
     * request; an empty uid gives -2. Otherwise it logs in again. In the first three cases the
     * callback runs on the calling thread before ensureLogin returns.
     */
    private void ensureLogin(Context context, IGameMomentCallback.ResultCallback callback) {
        String loginUid;
        String loginToken;
        synchronized (this) {
            if (!initialized) {
                callback.fail(-1, "moments not init.");
                return;
            }
            if (userInfo != null) {
                callback.onSuccess();
                return;
            }
            if (TextUtils.isEmpty(uid)) {
                callback.fail(-2, "not login.");
                return;
            }
            // Copied under the lock so that the login made outside it uses one matching uid and
            // token pair.
            loginUid = uid;
            loginToken = token;
        }
        login(context, loginUid, loginToken, callback);
    }
}
