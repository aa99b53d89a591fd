/*
 * Each public method names a passport path and its form fields and calls post. post builds a form
 * body from name/value pairs, sends it synchronously to the host set by EvdavanPlatform.init, and
 * parses the JSON into an ApiResult whose data has the given type. Every failure becomes a result
 * with code -1 instead of an exception, so callers branch on the code alone.
 */
package com.evdavan.sdk.api;

import android.content.Context;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.ApiResult;
import com.evdavan.sdk.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The passport's login calls. Each blocks (run it in the background) and answers the passport's
 * {code, message, data}; a call that reaches no passport answers code -1.
 */
public class LoginApi {
    /**
     * One client for every call, so connections are pooled; a call waits at most 10 s to connect
     * and 15 s for each read.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    protected final Context context;

    public LoginApi(Context context) {
        this.context = context;
    }

    public ApiResult<Object> loginByToken(String uid, String token) {
        return post("/login/token", Object.class, "uid", uid, "token", token);
    }

    public ApiResult<Account> loginByAccount(String account, String password) {
        return post("/login/account", Account.class, "account", account, "password", password);
    }

    public ApiResult<Account> loginByMobile(String phone, String password) {
        return post("/login/mobile", Account.class, "phone", phone, "password", password);
    }

    public ApiResult<Account> loginByDevice(String mac) {
        return post("/login/device", Account.class, "mac", mac);
    }

    /** authorization: the SMS code sent to the phone. */
    public ApiResult<Account> loginByPhone(String phone, String authorization) {
        return post("/login/phone", Account.class, "phone", phone, "authorization", authorization);
    }

    public ApiResult<Account> loginByOpenId(String accessToken, String remoteToken, String nickName,
            int sessionLastingTime) {
        // The int is sent as text, so 3600 goes as "3600"; the nickname goes under the field name
        // "nick".
        return post("/login/openid", Account.class, "accessToken", accessToken, "remoteToken", remoteToken,
                "nick", nickName, "sessionLastingTime", String.valueOf(sessionLastingTime));
    }

    public ApiResult<Account> loginByUserId(String userId, long sessionLastingTime) {
        return post("/login/userid", Account.class, "uid", userId,
                "sessionLastingTime", String.valueOf(sessionLastingTime));
    }

    /** accessToken: a carrier's one-tap token for the device's number. */
    public ApiResult<Account> loginByQuickAuth(String accessToken) {
        return post("/login/quickauth", Account.class, "token", accessToken);
    }

    public ApiResult<Account> loginByAuthCode(String platform, String code, String uri) {
        return post("/login/authcode", Account.class, "platform", platform, "code", code, "uri", uri);
    }

    public ApiResult<Account> loginByTicket(String uid, String ticket) {
        return post("/login/ticket", Account.class, "uid", uid, "ticket", ticket);
    }

    /** Has the passport send a verification code to the phone. */
    public ApiResult<Object> sendCaptcha(String phone, String areaCode, String type) {
        return post("/captcha/send", Object.class, "phone", phone, "areaCode", areaCode, "type", type);
    }

    /** Confirms, as the signed-in user, the PC login of a scanned QR code. */
    public ApiResult<Object> confirmQrLogin(String uid, String token, String qrId) {
        return post("/qr/confirm", Object.class, "uid", uid, "token", token, "qrId", qrId);
    }

    /**
     * pairs alternate name and value, so ("uid", "7", "token", "t") sends uid=7 and token=t. An
     * odd count reads past the array's end, which the catch turns into code -1.
     */
    protected <T> ApiResult<T> post(String path, Class<T> dataType, String... pairs) {
        try {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < pairs.length; i += 2) {
                // A null value is sent as an empty field rather than left out, so every named
                // field always reaches the passport.
                form.add(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
            }
            Request request = new Request.Builder()
                    .url(EvdavanPlatform.getInstance().getPassportHost() + path).post(form.build()).build();
            // try-with-resources closes the response whatever the parse does, which frees its
            // connection for the pool.
            try (Response response = CLIENT.newCall(request).execute()) {
                // TypeToken.getParameterized builds ApiResult<dataType> at runtime because T is
                // erased; without it Gson could not type data.
                ApiResult<T> result = new Gson().fromJson(response.body().string(),
                        TypeToken.getParameterized(ApiResult.class, dataType).getType());
                // Gson gives null for an empty body; that is reported as -1 rather than handed on
                // as null.
                return result != null ? result : new ApiResult<T>(-1, "empty answer");
            }
        } catch (Exception e) {
            LogUtil.e("LoginApi", path + ": " + e);
            // The exception's text becomes the message, so callers can show or log the cause.
            return new ApiResult<T>(-1, String.valueOf(e));
        }
    }
}
