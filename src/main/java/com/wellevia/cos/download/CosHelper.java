/*
 * Builds signed request parameters for the temporary-secret endpoint, fetches that secret either
 * asynchronously or blocking, and stores the returned CosConfig in CosConfigManager under an id
 * derived from object type, business type and uid. addSignedParams must run after every other
 * parameter is put, because signParams hashes the values present at that moment and the sign is
 * added last. The remaining static checks gate later work: SDK initialisation, a non-null response
 * body, and whether a stored config has a bucket and enough time left before expiry for a given
 * file size. Failures reach callers through CosCallback or CosTaskCallBack with numeric codes and
 * a "WP_COS: " prefix, several of them posted to the main thread through ThreadUtils.
 */
package com.wellevia.cos.download;

import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.CosCallback;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.InnerInterface;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigCache;
import com.wellevia.cos.config.CosConfigManager;
import com.wellevia.cos.net.service.CosApiService;
import com.wellevia.cos.util.CommonUtil;
import com.wellevia.cos.util.HashUtils;
import com.wellevia.cos.util.ThreadUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CosHelper {
    /**
     * 签名算法
     *
     * @param params 请求的CommonParams参数
     */
    private static String signParams(Map<String, String> params, String appKey) {
        // Keys are sorted in String natural order and only their values are concatenated, with
        // null as empty; then the given appKey, or the init config's appKey when that is empty, is
        // appended and the whole string is hashed. Example: {t=5, appId=x, channel=c} gives "xc5"
        // followed by the appKey.
        List<String> keys = new ArrayList<String>(params.keySet());
        // 对key排序
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });
        StringBuilder baseString = new StringBuilder();
        for (String key : keys) {
            baseString.append(params.get(key) == null ? "" : params.get(key));
        }
        // 加上appKey
        baseString.append(TextUtils.isEmpty(appKey) ? CosClientInfo.getInstance().getInitConfig().getAppKey() : appKey);
        return HashUtils.hash(baseString.toString());
    }


    public static void getTmpSecretAsync(String uid, String token, String businessType,
                                         String objectType, boolean useEncrypt, String appId,
                                         String appKey, InnerInterface.TmpSrtCallback callback) {
        // uid and token are encoded and sent only when non-empty; objectType goes through
        // CommonUtil.toObjectType for the request, while the storage key on success uses the raw
        // objectType argument.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", CommonUtil.encode(uid));
        }

        if (!TextUtils.isEmpty(token)) {
            params.put("token", CommonUtil.encode(token));
        }
        params.put("businessType", businessType);
        params.put("objectType", CommonUtil.toObjectType(objectType));
        params.put("mediaId", CosClientInfo.getInstance().getCosConfig().getMediaId());
        params.put("channelId", CosClientInfo.getInstance().getCosConfig().getChannelId());
        params.put("sdkVersion", "1.52.0.0");
        // Signing has to come after every put above so those values are part of the hash.
        addSignedParams(params, appId,appKey);

        ApiServiceManager.getInstance().obtainService(CosApiService.class)
                .getTmpSecret(CommonUtil.buildBaseUrl(CosClientInfo.getInstance().getCosConfig().getHost()), params)
                .enqueue(new Callback<BaseHttpResponse<CosConfig>>() {
                    @Override
                    public void onResponse(Call<BaseHttpResponse<CosConfig>> call,
                                           Response<BaseHttpResponse<CosConfig>> response) {
                        BaseHttpResponse<CosConfig> res = response.body();
                        if (res != null && res.getCode() == 0 && res.getResult() != null) {
                            Logger.d("cossdk-CosHelper", "[getTmpSecret] onResponse: "
                                    + res.getResult());

                            // Built the same way as isConfigValid builds its key when no custom id
                            // is given, so a later check can find this config; with useEncrypt the
                            // key is passed through CommonUtil.encodeUniqueId, so such configs are
                            // found only under the encoded id.
                            String xmlParserKey = CommonUtil.buildUniqueId(objectType, businessType, uid);
                            if (useEncrypt) {
                                xmlParserKey = CommonUtil.encodeUniqueId(xmlParserKey);
                            }
                            // A cached service built from an older config under this key is
                            // dropped first, so CosServiceFactory builds the next service from the
                            // config stored below.
                            if (CosConfigManager.getInstance().getConfig(xmlParserKey) != null) {
                                CosServiceFactory.getInstance().removeService(xmlParserKey);
                            }
                            CosConfigManager.getInstance().updateUid(uid);
                            CosConfigManager.getInstance().putConfig(xmlParserKey, res.getResult());
                            callback.onSuccess(res.getResult());
                        } else {
                            // A null body reports 7002 with the HTTP status and message, e.g.
                            // "WP_COS: 500:Internal Server Error"; a body with a non-zero code or
                            // no result reports the server's own code and message.
                            int code = res == null ? 7002 : res.getCode();
                            String errorMsg = res == null
                                    ? response.code() + ":" + response.message() : res.getMessage();
                            callback.onFail(code, "WP_COS: " + errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseHttpResponse<CosConfig>> call, Throwable t) {
                        // Transport failures are reported as 7005 with the throwable's message.
                        callback.onFail(7005, t == null ? "WP_COS: Net Error" : "WP_COS: " + t.getMessage());
                    }

                });
    }


    /**
     * 添加默认的参数
     */
    public static void addDefaultParams(Map<String, String> params) {
        // Empty appId and appKey make addSignedParams fall back to the init config's values.
        addSignedParams(params, "", "");
    }

    /**
     * Adds appId, channel and a millisecond timestamp t, then the sign over every parameter
     * present so far; sign is put last so it is not hashed into itself. A caller-supplied appId is
     * used as is, while the init config fallback is encoded with CommonUtil.encode. Because t
     * changes per call, the sign differs between calls even for equal inputs.
     */
    public static void addSignedParams(Map<String, String> params, String appId, String appKey) {
        // 加上需要的参数
        params.put("appId", TextUtils.isEmpty(appId)
                ? CommonUtil.encode(CosClientInfo.getInstance().getInitConfig().getAppId())
                : appId);
        params.put("channel", CosClientInfo.getInstance().getInitConfig().getChannel());
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("sign", signParams(params,appKey));
    }



    /* **** 初始化检查 **** */

    /**
     * 检查SdkInit是否已经初始化
     */
    public static boolean isSdkInit() {
        return CosClientInfo.getInstance().getInitConfig() != null;
    }

    /**
     * 检查是否已经初始化
     *
     * @param callback 初始化的返回
     */
    public static boolean checkInit(final CosCallback callback) {
        // When not initialised, onFail(7001) is posted to the main thread and false is returned,
        // so the caller must stop.
        if (!CosHelper.isSdkInit()) {
            Logger.e("cossdk-CosHelper", "SDK not init version new");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(7001, "WP_COS: SDK not init version new");
                }
            });
            return false;
        }
        return true;
    }

    /* **** cosConfig正确性校验 **** */

    /**
     * 判断该Config的时间是否是正确的
     *
     * @param config 用于调用的Config
     */
    public static boolean isCredentialValid(CosConfig config) {
        // Valid only from startTime to expiredTime minus 120. Example: start 1000 and expiry 2000
        // accept values 1000 through 1880 from com.wellevia.qcloud.a.c.d.a().
        long nowSec = com.wellevia.qcloud.a.c.d.a();
        return nowSec >= config.getStartTime()
                && nowSec <= config.getExpiredTime() - 120L;
    }


    /**
     * 判断该Config的时间是否是正确的, 根据文件的大小进行判断，大文件和小文件所允许的过期时间是不一样的
     *
     * @param config 用于调用的Config
     * @param fileSize  判断是否失效的文件的大小
     */
    public static boolean isValidForFileSize(CosConfig config, long fileSize) {
        long nowStamp = com.wellevia.qcloud.a.c.d.a();
        Logger.d("cossdk-CosHelper", "isValidByFileSize.fileSize=" + fileSize);
        // The margin grows with file size: up to 60 it is 120, from 61 to 500 it is fileSize plus
        // 60, above 500 it stays at 560, so it is continuous at both bounds. Example: fileSize 300
        // gives 360, so with expiry 2000 the value must be at most 1640.
        long mergin = fileSize <= 60L
                ? 120L
                : (fileSize <= 500L ? fileSize + 60L : 560L);
        return nowStamp >= config.getStartTime() && nowStamp <= config.getExpiredTime() - mergin;

    }

    public static boolean checkResponseBody(Response response, final CosCallback callback) {
        // Only a null body fails; a body carrying an error code still passes this check.
        if (response.body() == null) {
            Logger.e("cossdk-CosHelper", "ResponseBody is null ");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(7002, "WP_COS: response is empty");
                }
            });
            return false;
        }
        return true;
    }

    public static boolean requestTmpSecretSync(String uniqueId, UploadRequestParam requestParam,
                                               final CosTaskCallBack callback) {
        // Same parameters as getTmpSecretAsync but taken from the request object, with apiType
        // sent as objectType unchanged; execute() below blocks the calling thread until the
        // response arrives.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(requestParam.getUid())) {
            params.put("uid", CommonUtil.encode(requestParam.getUid()));
        }

        if (!TextUtils.isEmpty(requestParam.getToken())) {
            params.put("token", CommonUtil.encode(requestParam.getToken()));
        }
        params.put("businessType", requestParam.getBusinessFolder());
        params.put("objectType", requestParam.getApiType());
        params.put("mediaId", CosClientInfo.getInstance().getCosConfig().getMediaId());
        params.put("channelId", CosClientInfo.getInstance().getCosConfig().getChannelId());
        params.put("sdkVersion", "1.52.0.0");
        addSignedParams(params, requestParam.getAppId(), requestParam.getAppKey());
        try {
            Response<BaseHttpResponse<CosConfig>> response =
                    ApiServiceManager.getInstance().obtainService(CosApiService.class)
                            .getTmpSecret(CommonUtil.buildBaseUrl(CosClientInfo.getInstance().getCosConfig().getHost()),
                                    params).execute();
            BaseHttpResponse<CosConfig> res = response.body();
            Logger.d("cossdk-CosHelper", "[requestTmpSecret] onResponse: "
                    + (res == null ? null : res.getResult()));
            if (res != null && res.getCode() == 0 && res.getResult() != null) {
                // On success the config is stored under the caller's uniqueId in both
                // CosConfigManager and CosConfigCache and true is returned; every other path posts
                // onFail to the main thread and reaches the final return false.
                CosConfigManager.getInstance().putConfig(uniqueId, res.getResult());
                CosConfigCache.getInstance().putConfig(uniqueId, res.getResult());
                Logger.d("cossdk-CosHelper", "callGetTmpSync onResponse:" + res.getResult());
                return true;
            } else {
                int code = res == null ? 7002 : res.getCode();
                String errorMsg = res == null
                        ? response.code() + ":" + response.message() : res.getMessage();
                // Copied into final locals so the Runnable below can capture them.
                final int getTmpsecretCode = code;
                final String getTmpsecretErrorMsg = errorMsg;
                Logger.d("cossdk-CosHelper", "callGetTmpSync onFailure");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(getTmpsecretCode, "WP_COS: "
                                + getTmpsecretErrorMsg);
                    }
                });
            }
        } catch (Exception ex) {
            Logger.d("cossdk-CosHelper", "callGetTmpSync" + ex.toString());
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Any exception from the call or from reading the response is reported as 7005
                    // with its toString().
                    callback.onFail(7005, "WP_COS: " + ex.toString());
                }
            });
        }
        return false;
    }

    public static boolean isConfigValid(String uid, String objectType,
                                        String businessFolder, String customUniqueId,
                                        boolean skipCheck, long fileSize) {
        CosConfig cosConfig;
        // Only null selects the built key; an empty customUniqueId is looked up as is.
        if (customUniqueId == null) {
            cosConfig = CosConfigManager.getInstance().getConfig(
                    CommonUtil.buildUniqueId(objectType,businessFolder,uid));
        } else {
            cosConfig = CosConfigManager.getInstance().getConfig(customUniqueId);
        }
        if (cosConfig == null) {
            Logger.d("cossdk-CosHelper", "cosConfig is empty, uid is " + uid
                    + ", objectType=" + objectType
                    + ", businessFolder=" + businessFolder);
            return false;
        }
        // A config without a bucket is rejected even when skipCheck is set, since the time check
        // is skipped only after this.
        if (TextUtils.isEmpty(cosConfig.getBucket())) {
            Logger.d("cossdk-CosHelper", "CosServiceMsg.getInstance().getBucket()"
                    + " is empty, this should not happen");
            return false;
        }
        if (skipCheck) {
            // 跳过时间检查
            return true;
        }

        // Uses the size-dependent margin of isValidForFileSize rather than the fixed 120 of
        // isCredentialValid.
        if (!CosHelper.isValidForFileSize(cosConfig, fileSize)) {
            Logger.d("cossdk-CosHelper", "--time invalid-- HttpConfiguration."
                    + "getDeviceTimeWithOffset() = " + com.wellevia.qcloud.a.c.d.a()
                    + " CosServiceMsg.getInstance().getExpiredTime() = "
                    + cosConfig.getExpiredTime());
            return false;
        }
        return true;
    }

}
