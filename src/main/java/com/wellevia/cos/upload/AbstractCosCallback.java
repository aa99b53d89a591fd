/*
 * Base for COS request handlers that first obtain temporary credentials, then a rule config, then
 * run the subclass's request. It acts as the temp-secret callback. onSuccess fetches the rule
 * config with failures silenced and then calls startRequest with the stored requestParam. onFail
 * forwards straight to the caller's callback. Subclasses must set callback, requestParam and
 * uniqueId before the secret fetch completes, because onSuccess and requestRuleConfig read them.
 * When a service call fails with an expiry 403, handleServiceException drops the cached service
 * and starts a new secret fetch with this object as callback, so the whole chain runs again.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import bolts.Continuation;
import bolts.Task;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.InnerInterface;
import com.wellevia.cos.api.request.BaseRequestParam;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigManager;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.download.CosClientInfo;
import com.wellevia.cos.download.CosHelper;
import com.wellevia.cos.download.CosServiceFactory;
import com.wellevia.cos.net.service.CosApiService;
import com.wellevia.cos.util.CommonUtil;
import com.wellevia.cos.util.ThreadUtils;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public abstract class AbstractCosCallback<T,S extends BaseRequestParam> implements InnerInterface.TmpSrtCallback{

    protected Context context;

    /**
     * Receives every failure: requestRuleConfig posts to it on the UI thread, while onFail calls
     * it on whatever thread delivers the failure.
     */
    protected CosTaskCallBack<T> callback;

    /**
     * Supplies businessFolder, apiType, appId and appKey to the rule-config and temp-secret calls,
     * and is the argument handed to startRequest.
     */
    protected S requestParam;

    /**
     * Key under which requestRuleConfig saves a fetched rule config.
     */
    protected String uniqueId;



    /**
     * Case-insensitive substring test on the service message; for example "ExpiredToken"
     * lowercases to "expiredtoken" and matches. Null or empty text is never treated as expired.
     */
    private boolean isExpiredMessage(String msg) {
        Logger.d("cossdk-Abcc","[isExpiredMessage] message=" + msg);
        if (TextUtils.isEmpty(msg)) {
            return false;
        }

        msg = msg.toLowerCase();

        return msg.contains("access denied") ||
                msg.contains("request has expired") ||
                msg.contains("expired") ||
                msg.contains("expiredtoken");
    }

    /**
     * Runs the real request; onSuccess calls it after the rule-config fetch finishes, whether that
     * fetch succeeded or not.
     */
    abstract void startRequest(S requestParams);

    /**
     * This is a blocking fetch, so keep it off the main thread. It returns null on any failure,
     * which is reported only when isCallback is true, on the UI thread: 7019 for a non-zero code
     * or missing body, 7005 for an exception. A good result is saved under uniqueId before it is
     * returned.
     */
    protected RuleConfig requestRuleConfig(boolean isCallback) {
        // Only businessType and objectType go in before CosHelper adds the signing fields built
        // from appId and appKey.
        Map<String, String> inParams = new HashMap<>(6);
        inParams.put("businessType", requestParam.getBusinessFolder());
        inParams.put("objectType", CommonUtil.toObjectType(requestParam.getApiType()));
        CosHelper.addSignedParams(inParams, requestParam.getAppId(), requestParam.getAppKey());
        String msg;
        try {
            Response response = ApiServiceManager.getInstance().obtainService(CosApiService.class)
                    .getRuleConfig(CommonUtil.buildBaseUrl(CosClientInfo.getInstance().getCosConfig().getHost()), inParams).execute();

            final BaseHttpResponse result = (BaseHttpResponse) response.body();

            // code is used only for logging. A missing body gets 7002 with the HTTP status and
            // reason as msg, but the callback on this path always receives 7019.
            int code;
            if (result == null) {
                code = 7002;
                msg = response.code()+ ":" + response.message();
            } else {
                code = result.getCode();
                msg = result.getMessage();
            }

            // Success needs a body, a zero code and a non-null result; a zero code with a null
            // result falls through to the failure branch.
            if (result != null && result.getCode() == 0 && result.getResult() != null) {
                Logger.d("cossdk-Abcc", "[requestRuleConfig] onSuccess result=" + result.getResult());
                CosClientInfo.getInstance().saveRuleConfig(uniqueId, (RuleConfig) result.getResult());

                return (RuleConfig) result.getResult();

            } else {
                Logger.d("cossdk-Abcc", "callGetRuleConfig onFailure code=" + code + " msg=" + msg);
                if (isCallback) {
                    final String tempMsg = msg;
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(7019, "WP_COS: The network is abnormal. Please try again" + tempMsg);
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.d("cossdk-Abcc","callGetRuleConfig" + e.toString());

            if (isCallback) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(7005, "WP_COS: " + e.toString());
                    }
                });
            }
        }
        return null;
    }

    /**
     * Returns true only when a retry was started, which needs all three of: an e() value of 403,
     * d() text that passes isExpiredMessage, and isCallbackList set. Any other case just logs c()
     * and d() and returns false, leaving the caller to report the error.
     */
    protected boolean handleServiceException(com.wellevia.cos.xml.b.b serviceException,String uid,String businessType,
                                             String objectType, boolean isEncrypt, String mediaId, boolean isCallbackList) {
        serviceException.printStackTrace();

        if (403 == serviceException.e() && isExpiredMessage(serviceException.d()) && isCallbackList) {

            Logger.d("cossdk-Abcc", "[serviceExcHandle] cos service 403 handle");

            // The id is rebuilt from mediaId, objectType and uid, and encoded when isEncrypt is
            // set. The cached service is removed only when a config is registered under that id,
            // so the next request builds a fresh one.
            String errorUniqueId = CommonUtil.buildUniqueId(mediaId,objectType,uid);
            if (isEncrypt) {
                errorUniqueId = CommonUtil.encodeUniqueId(errorUniqueId);
            }

            CosConfig errorConfig = CosConfigManager.getInstance().getConfig(errorUniqueId);
            if (errorConfig != null) {
                CosServiceFactory.getInstance().removeService(errorUniqueId);
            }

            Logger.d("cossdk-Abcc", "[serviceExcHandle] cos service 403 handle, uniqueId=" + errorUniqueId);
            // Passing this as callback sends the new credentials to onSuccess, which repeats the
            // rule fetch and then startRequest.
            CosHelper.getTmpSecretAsync(uid, businessType,objectType, mediaId, isEncrypt,requestParam.getAppId(),requestParam.getAppKey(),this);

            return true;
        } else {
            Logger.d("cossdk-Abcc","[serviceExcHandle] code=" + serviceException.c()
                    + ", msg=" + serviceException.d());
        }
        return false;
    }

    @Override
    public void onFail(int code, String msg) {
        // Forwarded on the calling thread, with no switch to the UI thread.
        callback.onFail(code, msg);
    }

    @Override
    public void onSuccess(CosConfig cosConfig) {

        Logger.d("cossdk-Abcc","[AbstractCosCallback] onSuccess");

        // The rule-config fetch blocks on execute(), so it runs inside Task.call. startRequest is
        // chained after it and runs even when the fetch returned null, because failures stay
        // silent with isCallback false.
        Task.call(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Logger.d("cossdk-Abcc","[AbstractCosCallback] requestRuleConfig uniqueId=" + uniqueId);
                requestRuleConfig(false);
                return true;
            }
        }, com.wellevia.qcloud.a.e.d.b).continueWith( new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) {
                Logger.d("cossdk-Abcc", "[AbstractCosCallback] realRequest");
                startRequest(requestParam);
                return null;
            }
        },com.wellevia.qcloud.a.e.d.a);

    }
}
