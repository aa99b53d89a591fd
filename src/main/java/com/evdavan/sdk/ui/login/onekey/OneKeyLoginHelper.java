/*
 * Drives one-tap login. start opens the carrier's auth page through
 * EvdavanPlatformLite.startLoginAuth; the token listener closes that page, reads resultCode and
 * sends a token on as CMCCOneFastLoginParams. Every path ends in the OneKeyLoginListener: onResult
 * for a login or a failure, onCancel when the user closed the page. setListener and attach must
 * come before start, since the callbacks read both fields.
 */
package com.evdavan.sdk.ui.login.onekey;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.evdavan.sdk.EvdavanPlatformLite;
import com.evdavan.sdk.lite.EvdavanLoginActionLite;
import com.evdavan.sdk.lite.OnLiteLoginStateListener;
import com.evdavan.sdk.lite.params.CMCCOneFastLoginParams;

import org.json.JSONObject;

/**
 * The SDK's one-tap login through China Mobile's auth page: the page's token logs in with the
 * passport.
 */
public class OneKeyLoginHelper {
    /**
     * Request code handed to startLoginAuth along with the token listener.
     */
    private static final int REQUEST_LOGIN_AUTH = 1001;
    private static final int RESULT_SUCCESS = 103000;
    private static final int RESULT_PAGE_CLOSED = 200020;

    private OneKeyLoginListener listener;
    private Activity activity;

    /** loginType and closeable: of the start page that LoginManager opens after a failure. */
    public OneKeyLoginHelper(int loginType, boolean closeable) {
    }

    public void setListener(OneKeyLoginListener listener) {
        this.listener = listener;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        EvdavanPlatformLite.getInstance().startLoginAuth(activity, new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int requestCode, JSONObject result) {
                // The auth page is closed before the result is read, so it is gone on every path.
                GenAuthnHelper.getInstance(activity).quitAuthActivity();
                // A null result reads as code 0, which matches neither constant and so counts as
                // failure.
                int code = result == null ? 0 : result.optInt("resultCode");
                // A success code without a token field also falls through to failure.
                if (code == RESULT_SUCCESS && result.has("token")) {
                    login(result.optString("token"));
                } else if (code == RESULT_PAGE_CLOSED) {
                    listener.onCancel();
                } else {
                    listener.onResult(false);
                }
            }
        }, REQUEST_LOGIN_AUTH);
    }

    private void login(String token) {
        EvdavanPlatformLite.getInstance().login(activity, new EvdavanLoginActionLite.Builder()
                .setLoginParams(new CMCCOneFastLoginParams(token)).setShowLoading(true)
                .setOnLiteLoginStateListener(new OnLiteLoginStateListener() {
                    @Override
                    public void onLoginStateChanged(int event) {
                        // Any state but 1 counts as failure, including cancel (3), so a login
                        // cancelled after the token was obtained reaches onResult(false), not
                        // onCancel.
                        listener.onResult(event == 1);
                    }
                }).build());
    }

    /** The SIM's operator name, "" without a SIM. */
    public static String getOperator(Context context) {
        // manager is null-checked for devices without a telephony service.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperatorName();
        // "" also stands for a null operator name.
        return operator == null ? "" : operator;
    }
}
