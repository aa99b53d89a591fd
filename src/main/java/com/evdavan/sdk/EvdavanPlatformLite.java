/*
 * Runs logins and code requests through RequestDispatcher.executePassport, each as a
 * PassportParams holding a request and an outcome callback. login maps the passport's code to a
 * login state for notifyLoginState. notifyLoginState always delivers on the main thread, first to
 * the action's own listener and then to the one global listener. The carrier methods pass the ids
 * and key stored by EvdavanPlatform.init straight to the carrier SDKs, so init must come first.
 */
package com.evdavan.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.evdavan.sdk.api.LoginApi;
import com.evdavan.sdk.bean.Response;
import com.evdavan.sdk.common.CaptchaType;
import com.evdavan.sdk.common.ResourceUtils;
import com.evdavan.sdk.lite.EvdavanLoginActionLite;
import com.evdavan.sdk.lite.OnLiteLoginStateListener;
import com.evdavan.sdk.lite.OnOneKeyInitListener;
import com.evdavan.sdk.lite.OnSendCaptchaStateListener;
import com.evdavan.sdk.request.RequestDispatcher;
import com.evdavan.sdk.request.passport.PassportParams;

/**
 * Login without the SDK's own screens: the app's screens hand over the login, the SDK runs it
 * against the passport and tells the login state listeners (1 success, 2 fail, 5 logout,
 * 8 token invalid). Also the carrier one-tap logins' first steps.
 */
public class EvdavanPlatformLite {
    /**
     * The passport's code for a token that is no longer valid; login maps it to state 8 rather
     * than the general fail 2.
     */
    private static final int CODE_TOKEN_INVALID = 10004;
    /**
     * The one-key SDK's init code that means ready, which initChuanglanOneKeyLogin turns into 0
     * for its listener.
     */
    private static final int SHANYAN_READY = 1022;
    private static final EvdavanPlatformLite instance = new EvdavanPlatformLite();

    /**
     * Bound to the main looper, so posted notifications run on the UI thread whatever thread the
     * outcome arrived on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only one global listener is held; setting another replaces it, and null stops global
     * notification.
     */
    private OnLiteLoginStateListener loginStateListener;

    private EvdavanPlatformLite() {
    }

    public static EvdavanPlatformLite getInstance() {
        return instance;
    }

    /** The listener that hears every login state, whoever started the login. */
    public void setOnLoginStateListener(OnLiteLoginStateListener listener) {
        loginStateListener = listener;
    }

    /** Tells the action's own listener, then the global one (once if they are the same). */
    public void notifyLoginState(final OnLiteLoginStateListener own, final int event, final String message) {
        // Off the main thread the call re-posts itself with the same arguments and returns. On the
        // main thread it falls through, so listeners never run on a background thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyLoginState(own, event, message);
                }
            });
            return;
        }
        if (own != null) {
            own.onLoginStateChanged(event, message);
        }
        // The identity check keeps a listener that is both the action's and the global one from
        // hearing the event twice; if own equals the global listener, it gets one call.
        if (loginStateListener != null && loginStateListener != own) {
            loginStateListener.onLoginStateChanged(event, message);
        }
    }

    /** Runs the login; with no activity, no loading dialog shows. */
    public void login(Activity activity, final EvdavanLoginActionLite action) {
        // A null activity falls back to the application context saved by init.
        final Context context = EvdavanPlatform.getInstance().contextOf(activity);
        final OnLiteLoginStateListener own = action.getListener();
        // Left null when the action asks for no loading, the same value sendAuthCode always
        // passes; a missing string resource gives "".
        String loadingText = action.isShowLoading() ? ResourceUtils.getString(context, "lib_logining") : null;
        RequestDispatcher.getInstance().executePassport(context, new PassportParams(
                new PassportParams.PassportRequest() {
                    @Override
                    public Response request() {
                        // The action's LoginParams decides which passport login runs, using the
                        // context resolved above.
                        return action.getLoginParams().login(context);
                    }
                }, new PassportParams.OutcomeCallback(context) {
                    @Override
                    public void onResult(int code, String message) {
                        // Example: code 0 gives state 1, 10004 gives 8, and -1 (no passport
                        // reached) or any other code gives 2; the message is passed on as given.
                        notifyLoginState(own, code == 0 ? 1 : code == CODE_TOKEN_INVALID ? 8 : 2, message);
                    }
                }, loadingText));
    }

    /** Has the passport send a verification code to the phone. */
    public void sendAuthCode(final Context context, final String phone, final String areaCode,
            final CaptchaType type, final OnSendCaptchaStateListener listener) {
        final Context from = EvdavanPlatform.getInstance().contextOf(context);
        RequestDispatcher.getInstance().executePassport(from, new PassportParams(
                new PassportParams.PassportRequest() {
                    @Override
                    public Response request() {
                        // type.name() sends the constant's name, so CaptchaType.SMS goes out as
                        // "SMS".
                        return new LoginApi(from).sendCaptcha(phone, areaCode, type.name());
                    }
                }, new PassportParams.OutcomeCallback(from) {
                    @Override
                    public void onResult(int code, String message) {
                        // Only code 0 counts as sent. Any other code, including -1 when no
                        // passport was reached, goes to onFail with its message.
                        if (code == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(code, message);
                        }
                    }
                }, null));
    }

    /** China Mobile: whether the device's number can be taken. */
    public void getAuthPhoneInfo(Context context, GenTokenListener listener, int requestCode) {
        EvdavanPlatform platform = EvdavanPlatform.getInstance();
        // Uses the resolved context and the id and key stored by init; requestCode is passed
        // through unchanged.
        GenAuthnHelper.getInstance(platform.contextOf(context))
                .getPhoneInfo(platform.getCmccAppId(), platform.getCmccAppKey(), listener, requestCode);
    }

    /** China Mobile: the auth page, which answers with a token for LoginManager.loginByQuickAuth. */
    public void startLoginAuth(Context context, GenTokenListener listener, int requestCode) {
        EvdavanPlatform platform = EvdavanPlatform.getInstance();
        GenAuthnHelper.getInstance(platform.contextOf(context))
                .loginAuth(platform.getCmccAppId(), platform.getCmccAppKey(), listener, requestCode);
    }

    /** ShanYan: readies its one-key login; the listener hears 0 when ready. */
    public void initChuanglanOneKeyLogin(Context context, final OnOneKeyInitListener listener) {
        OneKeyLoginManager.getInstance().init(EvdavanPlatform.getInstance().contextOf(context),
                EvdavanPlatform.getInstance().getShanyanAppId(), new InitListener() {
                    @Override
                    public void getInitStatus(int code, String result) {
                        // Example: 1022 reaches the listener as 0; any other code arrives as
                        // itself, with the SDK's result text.
                        listener.onInitStatus(code == SHANYAN_READY ? 0 : code, result);
                    }
                });
    }
}
