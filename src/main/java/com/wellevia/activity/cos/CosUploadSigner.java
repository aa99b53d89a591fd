package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.ActivityNetApi;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.RuleConfig;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Each instance owns its own rule cache and cache start time, so rules fetched through one signer
 * are not seen by another.
 */
public class CosUploadSigner {

    /**
     * Prefix for most upload log lines; getUploadUrl and the cache helpers log without it.
     */
    private static final String LOG_TAG = "UploadBySignature";

    /**
     * 缓存 1 小时
     */
    private static final long CACHE_TTL_MS = 60 * 60 * 1000;

    /**
     * Type codes handed to the DfgaManager reports: the image paths send 1, the video path 2 and
     * the file paths 3.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_FILE = 3;


    /**
     * The brace strings build every placeholder below, and callers also search for them after
     * replaceParams. A brace left in the result means an unknown placeholder or a user value that
     * itself contains a brace, and either one makes the path unusable.
     */
    private final String openBrace = "{";
    private final String closeBrace = "}";

    /**
     * replaceParams swaps each {name} token for the matching GameUserInfo field; {time}, {date}
     * and {businessType} come from the clock and the caller instead.
     */
    private final String placeholderUid = openBrace + "uid" + closeBrace;
    private final String placeholderAppId = openBrace + "appId" + closeBrace;
    private final String placeholderToken = openBrace + "token" + closeBrace;
    private final String placeholderServiceId = openBrace + "serviceId" + closeBrace;
    private final String placeholderServiceName = openBrace + "serviceName" + closeBrace;
    private final String placeholderRoleId = openBrace + "roleId" + closeBrace;
    private final String placeholderRoleName = openBrace + "roleName" + closeBrace;
    private final String placeholderRoleLevel = openBrace + "roleLevel" + closeBrace;
    private final String placeholderRoleVip = openBrace + "roleVip" + closeBrace;
    private final String placeholderGender = openBrace + "gender" + closeBrace;
    private final String placeholderOccupation = openBrace + "occupation" + closeBrace;
    private final String placeholderUserCharge = openBrace + "userCharge" + closeBrace;
    private final String placeholderOfflineDuration = openBrace + "offlineDuration" + closeBrace;
    private final String placeholderSect = openBrace + "sect" + closeBrace;
    private final String placeholderTime = openBrace + "time" + closeBrace;
    private final String placeholderDate = openBrace + "date" + closeBrace;
    private final String placeholderBusinessType = openBrace + "businessType" + closeBrace;
    /**
     * Literal written in place of a user field that is null or empty, so such a placeholder still
     * resolves and passes the brace check; an empty uid turns "/{uid}" into "/null".
     */
    private final String nullText = "null";

    /**
     * Maps SDK token plus businessType to the last rule fetched for it. cachePathRule adds
     * entries, removeDeniedRule drops one at a time, and getPathRule drops them all once the hour
     * has passed.
     */
    private HashMap<String, CosUploadPathRule> pathRuleCache = new HashMap<>();
    /**
     * 0 means no window is open. getPathRule then sees an age far above the TTL and clears the
     * map, and the next cachePathRule stamps the current time.
     */
    private long cacheStartTime = 0;

    /**
     * Reads the map directly, skipping the age check in getPathRule, so it neither clears the
     * cache nor returns null just because the window is old.
     */
    public CosUploadPathRule getCachedRule(String businessType) {
        // The key is the token string followed directly by businessType with no separator, the
        // same form built everywhere else in this class.
        String key = SdkConfig.getInstance().getToken() + businessType;
        return pathRuleCache.get(key);
    }

    /**
     * Works out the upload target and hands off to doUploadImage. With a cached rule this happens
     * synchronously. Otherwise the rule is fetched first and the same checks run later in the
     * response callback, after this method has returned. A caller uploadUrl must be relative, and
     * without one the rule's template must resolve with no braces left.
     */
    public void uploadImage(Context context, String fileKey, CosUploadBean cosUploadBean, String token, long expireTime, ICosUploadCallback callback) {
        Logger.d(LOG_TAG + " CosManager uploadImageByPrimaryKey businessType = " + cosUploadBean.businessType + ", customFileName = " + cosUploadBean.customFileName + ", uploadUrl = " + cosUploadBean.uploadUrl);
        // Every callback reports this id, which falls back to customFileName when uuid is empty.
        // Writing it back to the bean lets the doUpload callbacks and the reports read the same
        // value.
        String uuid = TextUtils.isEmpty(cosUploadBean.uuid) ? cosUploadBean.customFileName : cosUploadBean.uuid;
        cosUploadBean.uuid = uuid;

        // A null here means either no rule for this key or an expired cache that getPathRule just
        // cleared; both lead to the network fetch below.
        String mapKey = SdkConfig.getInstance().getToken() + cosUploadBean.businessType;
        CosUploadPathRule cosUploadPathRule = getPathRule(mapKey);
        // Read before the branch because both the cached path and the network callback resolve
        // placeholders with it; it is not null-checked here.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (cosUploadPathRule != null) {
            if (!TextUtils.isEmpty(cosUploadBean.uploadUrl)) {
                Logger.d(LOG_TAG + " uploadImageBySignature check upload url.");
                if (cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")) {
                    if (callback != null) {
                        callback.onFail(uuid, -501, "uploadImageBySignature uploadUrl params error.");
                    }
                    return;
                } else {
                    final String target = buildUrl(cosUploadPathRule.getHost(), cosUploadBean.uploadUrl);
                    Logger.d(LOG_TAG + " uploadImageBySignature target = " + target);
                    doUploadImage(context, target, cosUploadBean, token, expireTime, cosUploadPathRule.getCloudType(), cosUploadPathRule.isEnableLog(), fileKey, toRuleConfig(cosUploadPathRule), callback);
                    return;
                }
            } else {
                // Used only when no uploadUrl was given. If a cached rule's template does not
                // resolve, the call fails at once and no refetch is tried.
                String pathRule = replaceParams(cosUploadPathRule.getPath(), gameUserInfo, cosUploadBean.businessType);
                Logger.d(LOG_TAG + " uploadImageBySignature check upload url. pathRule = " + pathRule);
                if (pathRule.contains(openBrace) || pathRule.contains(closeBrace)) {
                    Logger.e(LOG_TAG + " uploadImageBySignature fail. pathRule = " + pathRule);
                    if (callback != null) {
                        callback.onFail(uuid, -501, "uploadImageBySignature fail. bracket error.");
                    }
                } else {
                    Logger.d(LOG_TAG + " uploadImageBySignature rule pass. filePath = " + cosUploadBean.filePath);
                    final String target = buildUrl(cosUploadPathRule.getHost(), pathRule);
                    Logger.d(LOG_TAG + " uploadImageBySignature rule pass. target = " + target);
                    doUploadImage(context, target, cosUploadBean, token, expireTime, cosUploadPathRule.getCloudType(), cosUploadPathRule.isEnableLog(), fileKey, toRuleConfig(cosUploadPathRule), callback);
                }
                return;
            }
        }

        Logger.d(LOG_TAG + " uploadImageBySignature getUploadUrlHttpEngine.");
        // Cache miss: fetch the rule for this businessType and appId. Everything from here runs
        // later in the Retrofit callback.
        ActivityNetApi.buildCosPathRuleCall(cosUploadBean.businessType, cosUploadBean.appId).enqueue(new Callback<BaseHttpResponse<CosUploadPathRule>>() {
            @Override
            public void onResponse(Call<BaseHttpResponse<CosUploadPathRule>> call, Response<BaseHttpResponse<CosUploadPathRule>> response) {
                Logger.d(LOG_TAG + " CosManager uploadImageByPrimaryKey onResponse = " + response);
                // A null response or body fails with -502, the same code this method uses for
                // transport errors.
                if (response == null || response.body() == null) {
                    Logger.e(LOG_TAG + " CosManager uploadImageByPrimaryKey onResponse is wrong.");
                    if (callback != null) {
                        callback.onFail(uuid, -502, "uploadImageByPrimaryKey fail.");
                    }
                    return;
                } else {
                    Logger.d(LOG_TAG + " getPrimaryKeyUploadHttpEngine SUCCESS uploadUrl = " + cosUploadBean.uploadUrl);
                    Logger.d(LOG_TAG + " getPrimaryKeyUploadHttpEngine response.body() = " + response.body() + ", gameUserInfo = " + gameUserInfo);
                    // Success needs code 0 and a rule. The rule is cached before uploadUrl or the
                    // template is checked, so a rule that then fails those checks stays cached for
                    // the next call.
                    if (response.body().getCode() == 0 && response.body().getResult() != null) {
                        String mapKey = SdkConfig.getInstance().getToken() + cosUploadBean.businessType;
                        cachePathRule(mapKey, response.body().getResult());
                        if (!TextUtils.isEmpty(cosUploadBean.uploadUrl)) {
                            // Same absolute-URL refusal as on the cached path, applied after the
                            // rule is already stored.
                            if (cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")) {
                                if (callback != null) {
                                    callback.onFail(uuid, -501, "uploadImageBySignature uploadUrl params error.");
                                }
                                return;
                            } else {
                                String target = buildUrl(response.body().getResult().getHost(), cosUploadBean.uploadUrl);
                                Logger.d(LOG_TAG + " target = " + target);
                                doUploadImage(context, target, cosUploadBean, token, expireTime, response.body().getResult().getCloudType(), response.body().getResult().isEnableLog(), fileKey, toRuleConfig(response.body().getResult()), callback);
                                return;
                            }
                        } else {
                            String pathRule = replaceParams(response.body().getResult().getPath(), gameUserInfo, cosUploadBean.businessType);
                            Logger.d(LOG_TAG + " getPrimaryKeyUploadHttpEngine pathRule = " + pathRule);
                            // Unlike the cached path, an unresolved template falls through to the
                            // generic onFail below, which then carries the response's code (0 on
                            // this branch) instead of -501.
                            if (!(pathRule.contains(openBrace) || pathRule.contains(closeBrace))) {
                                Logger.d(LOG_TAG + " getPrimaryKeyUploadHttpEngine rule pass. filePath = " + cosUploadBean.filePath);
                                String target = buildUrl(response.body().getResult().getHost(), pathRule);
                                Logger.d(LOG_TAG + " getPrimaryKeyUploadHttpEngine rule pass. target = " + target);
                                doUploadImage(context, target, cosUploadBean, token, expireTime, response.body().getResult().getCloudType(), response.body().getResult().isEnableLog(), fileKey, toRuleConfig(response.body().getResult()), callback);
                                return;
                            }
                        }
                    }

                    // Reached for a non-zero code, a null result or an unresolved template. The
                    // message includes the server message and the result's string form.
                    if (callback != null) {
                        callback.onFail(uuid, response.body().getCode(), "uploadImageByPrimaryKey fail."
                                + " message = " + response.body().getMessage() + ", result = " + response.body().getResult());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseHttpResponse<CosUploadPathRule>> call, Throwable throwable) {
                // getMessage() may return null, and string concatenation then prints it as "null".
                Logger.e(LOG_TAG + " CosManager uploadImageByPrimaryKey onResponse throwable = " + throwable.getMessage());
                if (callback != null) {
                    callback.onFail(uuid, -502, "uploadImageByPrimaryKey fail."
                            + " throwable = " + throwable.getMessage());
                }
            }
        });
    }

    /**
     * Builds one request param from the bean, the user info, fileKey, target, token, expiry,
     * cloudType and RuleConfig. A non-empty filePath is uploaded from disk; otherwise the bean's
     * data bytes are sent. enableLog comes from the rule, and only the value 1 turns on reporting.
     */
    private void doUploadImage(Context context, String target, CosUploadBean cosUploadBean, String token, long expireTime, int cloudType, int enableLog, String fileKey, RuleConfig ruleConfig, ICosUploadCallback callback) {
        // Read again from the holder instead of being passed in, so the param is built from the
        // user info current at send time.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (!TextUtils.isEmpty(cosUploadBean.filePath)) {
            Logger.d(LOG_TAG + " cosUploadVideo uploadImage filePath start.");
            // Both branches pass the same arguments to buildUploadRequestParam; only the source
            // given to CosManager.uploadImage differs.
            CosManager.getInstance().uploadImage(context, UploadAndDownloadManager.getInstance().buildUploadRequestParam(cosUploadBean, gameUserInfo, fileKey, target, token, expireTime, cloudType, ruleConfig), cosUploadBean.filePath, new CosTaskCallBack<UploadResult>() {
                @Override
                public void onSuccess(UploadResult uploadResult) {
                    // With no result or an empty accessUrl the url stays "", so onSuccess can
                    // carry an empty url and the success report is still sent.
                    String url = "";
                    if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                        url = uploadResult.accessUrl;
                        Logger.d(LOG_TAG + " uploadImage uploadImageByPrimaryKey.accessUrl = " + uploadResult.accessUrl);
                    }
                    Logger.d(LOG_TAG + " CosManager uploadImageByPrimaryKey uploadResult = " + uploadResult + ", uuid = " + cosUploadBean.uuid);
                    // The caller hears of success before the report runs.
                    if (callback != null) {
                        callback.onSuccess(cosUploadBean.uuid, url);
                    }
                    // 1: report the upload result
                    if (enableLog == 1) {
                        reportUploadSuccess(cosUploadBean, url, TYPE_IMAGE, true);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    Logger.e(LOG_TAG + " CosManager uploadImageByPrimaryKey onFail i = " + code + ", s = " + msg);
                    // The key is rebuilt from the token current at failure time, which may differ
                    // from the one used when the upload started.
                    String mapKey = SdkConfig.getInstance().getToken() + cosUploadBean.businessType;
                    // Drops this rule only for a 403 whose message says access denied, so the next
                    // upload refetches host and path; other failures keep it.
                    removeDeniedRule(mapKey, code, msg);
                    if (callback != null) {
                        callback.onFail(cosUploadBean.uuid, code, "uploadImageByPrimaryKey onFail. s = " + msg);
                    }
                    if (enableLog == 1) {
                        reportUploadFailure(cosUploadBean, TYPE_IMAGE, true, code, msg);
                    }
                }

                // Progress is only logged and is not forwarded to the caller.
                @Override
                public void onProgress(long complete, long target) {
                    Logger.d(LOG_TAG + " cosUploadImage onProgress complete= " + complete +", target = " + target + ", uuid = " + cosUploadBean.uuid);
                }
            });
        } else {
            // Byte branch: taken when filePath is empty, and sends whatever cosUploadBean.data
            // holds.
            Logger.d(LOG_TAG + " cosUploadVideo uploadImage bytes start.");
            CosManager.getInstance().uploadImage(context, UploadAndDownloadManager.getInstance().buildUploadRequestParam(cosUploadBean, gameUserInfo, fileKey, target, token, expireTime, cloudType, ruleConfig), cosUploadBean.data, new CosTaskCallBack<UploadResult>() {
                @Override
                public void onSuccess(UploadResult uploadResult) {
                    // Same handling as the file-path branch: an empty-url fallback, then the
                    // callback, then the optional report.
                    String url = "";
                    if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                        url = uploadResult.accessUrl;
                        Logger.d(LOG_TAG + " uploadImage uploadImageByPrimaryKey.accessUrl = " + uploadResult.accessUrl);
                    }
                    Logger.d(LOG_TAG + " CosManager uploadImageByPrimaryKey tempUrl" + uploadResult + ", uuid = " + cosUploadBean.uuid);
                    if (callback != null) {
                        callback.onSuccess(cosUploadBean.uuid, url);
                    }
                    if (enableLog == 1) {
                        reportUploadSuccess(cosUploadBean, url, TYPE_IMAGE, true);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    Logger.e(LOG_TAG + " CosManager uploadImageByPrimaryKey onFail i = " + code + ", s = " + msg);
                    // Same access-denied eviction as in the file-path branch, done before the
                    // caller is told.
                    String mapKey = SdkConfig.getInstance().getToken() + cosUploadBean.businessType;
                    removeDeniedRule(mapKey, code, msg);
                    if (callback != null) {
                        callback.onFail(cosUploadBean.uuid, code, "uploadImageByPrimaryKey onFail. s = " + msg);
                    }
                    if (enableLog == 1) {
                        reportUploadFailure(cosUploadBean, TYPE_IMAGE, true, code, msg);
                    }
                }

                @Override
                public void onProgress(long complete, long target) {
                    Logger.d(LOG_TAG + " cosUploadImage onProgress complete= " + complete +", target = " + target + ", uuid = " + cosUploadBean.uuid);
                }
            });
        }
    }

    /**
     * Same flow as uploadImage, but sends through CosManager.uploadFile and reports TYPE_FILE. A
     * transport failure while fetching the rule reports -501 here rather than -502.
     */
    public void uploadFile(Context context, String fileKey, CosUploadBean cosUploadBean, String token, long expireTime, ICosUploadCallback callback) {
        Logger.d(LOG_TAG + " CosManager uploadFileByPrimaryKey businessType = " + cosUploadBean.businessType + ", customFileName = " + cosUploadBean.customFileName + ", uploadUrl = " + cosUploadBean.uploadUrl);
        // Same uuid fallback as uploadImage: customFileName stands in when uuid is empty.
        String uuid = TextUtils.isEmpty(cosUploadBean.uuid) ? cosUploadBean.customFileName : cosUploadBean.uuid;
        cosUploadBean.uuid = uuid;

        String mapKey = SdkConfig.getInstance().getToken() + cosUploadBean.businessType;
        CosUploadPathRule cosUploadPathRule = getPathRule(mapKey);
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (cosUploadPathRule != null) {
            if (!TextUtils.isEmpty(cosUploadBean.uploadUrl)) {
                Logger.d(LOG_TAG + " uploadFileBySignature check upload url.");
                if (cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")) {
                    if (callback != null) {
                        callback.onFail(uuid, -501, "uploadImageBySignature uploadUrl params error.");
                    }
                    return;
                } else {
                    final String target = buildUrl(cosUploadPathRule.getHost(), cosUploadBean.uploadUrl);
                    Logger.d(LOG_TAG + " uploadFileBySignature target = " + target);
                    doUploadFile(context, target, cosUploadBean, token, expireTime, cosUploadPathRule.getCloudType(), cosUploadPathRule.isEnableLog(), fileKey, toRuleConfig(cosUploadPathRule), callback);
                    return;
                }
            } else {
                String pathRule = replaceParams(cosUploadPathRule.getPath(), gameUserInfo, cosUploadBean.businessType);
                Logger.d(LOG_TAG + " uploadFileBySignature check upload url. pathRule = " + pathRule);
                // A cached template that still has braces fails at once with -501; no fetch is
                // tried.
                if (pathRule.contains(openBrace) || pathRule.contains(closeBrace)) {
                    Logger.e(LOG_TAG + " uploadImageBySignature fail. pathRule = " + pathRule);
                    if (callback != null) {
                        callback.onFail(uuid, -501, "uploadImageBySignature fail.");
                    }
                } else {
                    Logger.d(LOG_TAG + " uploadImageBySignature rule pass. filePath = " + cosUploadBean.filePath);
                    final String target = buildUrl(cosUploadPathRule.getHost(), pathRule);
                    Logger.d(LOG_TAG + " uploadFileBySignature target = " + target);
                    doUploadFile(context, target, cosUploadBean, token, expireTime, cosUploadPathRule.getCloudType(), cosUploadPathRule.isEnableLog(), fileKey, toRuleConfig(cosUploadPathRule), callback);
                }
                return;
            }
        }

        Logger.d(LOG_TAG + " uploadFileBySignature getUploadUrlHttpEngine.");
        // Cache miss: the rule fetch and all checks after it run later in this callback.
        ActivityNetApi.buildCosPathRuleCall(cosUploadBean.businessType, cosUploadBean.appId).enqueue(new Callback<BaseHttpResponse<CosUploadPathRule>>() {
            @Override
            public void onResponse(Call<BaseHttpResponse<CosUploadPathRule>> call, Response<BaseHttpResponse<CosUploadPathRule>> response) {
                Logger.d(LOG_TAG + " getPrimaryKeyUploadHttpEngine response = " + response);
                if (response == null || response.body() == null) {
                    Logger.e(LOG_TAG + " CosManager uploadFileByPrimaryKey onResponse is wrong.");
                    if (callback != null) {
                        callback.onFail(uuid, -502, "uploadFileByPrimaryKey error.");
                    }
                    return;
                } else {
                    Logger.d(LOG_TAG + " getPrimaryKeyUploadHttpEngine SUCCESS ");
                    // As in uploadImage, the rule is cached before the uploadUrl and template
                    // checks.
                    if (response.body().getCode() == 0 && response.body().getResult() != null) {
                        String mapKey = SdkConfig.getInstance().getToken() + cosUploadBean.businessType;
                        cachePathRule(mapKey, response.body().getResult());
                        if (!TextUtils.isEmpty(cosUploadBean.uploadUrl)) {
                            if (cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")) {
                                if (callback != null) {
                                    callback.onFail(uuid, -501, "uploadImageBySignature uploadUrl params error.");
                                }
                                return;
                            } else {
                                final String target = buildUrl(response.body().getResult().getHost(), cosUploadBean.uploadUrl);
                                Logger.d(LOG_TAG + " target = " + target);
                                doUploadFile(context, target, cosUploadBean, token, expireTime, response.body().getResult().getCloudType(), response.body().getResult().isEnableLog(), fileKey, toRuleConfig(response.body().getResult()), callback);
                                return;
                            }
                        } else {
                            String pathRule = replaceParams(response.body().getResult().getPath(), gameUserInfo, cosUploadBean.businessType);
                            Logger.d(LOG_TAG + " getPrimaryKeyUploadHttpEngine pathRule = " + pathRule);
                            // An unresolved template falls through to the onFail below with the
                            // response's code, which is 0 on this branch.
                            if (!(pathRule.contains(openBrace) || pathRule.contains(closeBrace))) {
                                Logger.d(LOG_TAG + " getPrimaryKeyUploadHttpEngine rule pass. filePath = " + cosUploadBean.filePath);
                                String target = buildUrl(response.body().getResult().getHost(), pathRule);
                                Logger.d(LOG_TAG + " uploadFileBySignature target = " + target);
                                doUploadFile(context, target, cosUploadBean, token, expireTime, response.body().getResult().getCloudType(), response.body().getResult().isEnableLog(), fileKey, toRuleConfig(response.body().getResult()), callback);
                                return;
                            }
                        }
                    }

                    if (callback != null) {
                        callback.onFail(uuid, response.body().getCode(), "uploadImageByPrimaryKey fail."
                                + " message = " + response.body().getMessage() + ", result = " + response.body().getResult());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseHttpResponse<CosUploadPathRule>> call, Throwable throwable) {
                Logger.e(LOG_TAG + " CosManager uploadFileByPrimaryKey onResponse throwable = " + throwable.getMessage());
                if (callback != null) {
                    callback.onFail(uuid, -501, "CosManager uploadFileByPrimaryKey onResponse throwable = " + throwable.getMessage());
                }
            }
        });
    }

    /**
     * Does the same as doUploadImage but goes through CosManager.uploadFile and reports TYPE_FILE.
     * It uses filePath when that is non-empty and the data bytes otherwise.
     */
    private void doUploadFile(Context context, String target, CosUploadBean cosUploadBean, String token, long expireTime, int cloudType, int enableLog, String fileKey, RuleConfig ruleConfig, ICosUploadCallback callback) {
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (!TextUtils.isEmpty(cosUploadBean.filePath)) {
            Logger.d(LOG_TAG + " cosUploadVideo uploadFile filePath start.");
            CosManager.getInstance().uploadFile(context, UploadAndDownloadManager.getInstance().buildUploadRequestParam(cosUploadBean, gameUserInfo, fileKey, target, token, expireTime, cloudType, ruleConfig), cosUploadBean.filePath, new CosTaskCallBack<UploadResult>() {
                @Override
                public void onSuccess(UploadResult uploadResult) {
                    // Empty string when there is no result or accessUrl; the success report then
                    // gets "" too.
                    String url = "";
                    if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                        url = uploadResult.accessUrl;
                        Logger.d(LOG_TAG + " uploadImage uploadFileByPrimaryKey.accessUrl = " + uploadResult.accessUrl);
                    }
                    Logger.d(LOG_TAG + " CosManager uploadFileByPrimaryKey tempUrl" + uploadResult + ", uuid = " + cosUploadBean.uuid);
                    if (callback != null) {
                        callback.onSuccess(cosUploadBean.uuid, url);
                    }
                    if (enableLog == 1) {
                        reportUploadSuccess(cosUploadBean, url, TYPE_FILE, true);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    Logger.e(LOG_TAG + " CosManager uploadFileByPrimaryKey onFail i = " + code + ", s = " + msg);
                    // A 403 access-denied evicts this business type's rule before the caller is
                    // told.
                    String mapKey = SdkConfig.getInstance().getToken() + cosUploadBean.businessType;
                    removeDeniedRule(mapKey, code, msg);
                    if (callback != null) {
                        callback.onFail(cosUploadBean.uuid, code, "uploadFileByPrimaryKey onFail. s = " + msg);
                    }
                    if (enableLog == 1) {
                        reportUploadFailure(cosUploadBean, TYPE_FILE, true, code, msg);
                    }
                }

                @Override
                public void onProgress(long complete, long target) {
                    Logger.d(LOG_TAG + " cosUploadFile onProgress complete= " + complete +", target = " + target + ", uuid = " + cosUploadBean.uuid);
                }
            });
        } else {
            // Byte branch, taken whenever filePath is empty.
            Logger.d(LOG_TAG + " cosUploadVideo uploadFile bytes start.");
            CosManager.getInstance().uploadFile(context, UploadAndDownloadManager.getInstance().buildUploadRequestParam(cosUploadBean, gameUserInfo, fileKey, target, token, expireTime, cloudType, ruleConfig), cosUploadBean.data, new CosTaskCallBack<UploadResult>() {
                @Override
                public void onSuccess(UploadResult uploadResult) {
                    // Same empty-url fallback and callback-then-report order as the file-path
                    // branch.
                    String url = "";
                    if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                        url = uploadResult.accessUrl;
                        Logger.d(LOG_TAG + " uploadImage uploadFileByPrimaryKey.accessUrl = " + uploadResult.accessUrl);
                    }
                    Logger.d(LOG_TAG + " CosManager uploadFileByPrimaryKey tempUrl" + uploadResult + ", uuid = " + cosUploadBean.uuid);
                    if (callback != null) {
                        callback.onSuccess(cosUploadBean.uuid, url);
                    }
                    if (enableLog == 1) {
                        reportUploadSuccess(cosUploadBean, url, TYPE_FILE, true);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    Logger.e(LOG_TAG + " CosManager uploadFileByPrimaryKey onFail i = " + code + ", s = " + msg);
                    String mapKey = SdkConfig.getInstance().getToken() + cosUploadBean.businessType;
                    removeDeniedRule(mapKey, code, msg);
                    if (callback != null) {
                        callback.onFail(cosUploadBean.uuid, code, "uploadFileByPrimaryKey onFail. s = " + msg);
                    }
                    if (enableLog == 1) {
                        reportUploadFailure(cosUploadBean, TYPE_FILE, true, code, msg);
                    }
                }

                @Override
                public void onProgress(long complete, long target) {
                    Logger.d(LOG_TAG + " cosUploadFile onProgress complete= " + complete +", target = " + target + ", uuid = " + cosUploadBean.uuid);
                }
            });
        }
    }

    /**
     * Returns the cached rule only while the whole map is younger than CACHE_TTL_MS. Past that it
     * empties the map, resets the start time and returns null, which every caller treats as a
     * miss. Example: first rule cached at T; a lookup at T + 59 min hits, and one at T + 61 min
     * clears everything, even a rule added at T + 50 min.
     */
    public CosUploadPathRule getPathRule(String mapKey) {
        // With cacheStartTime at 0, delta is the full epoch time, far above an hour, so a cache
        // that was never filled or was just reset takes the clear branch.
        long delta = System.currentTimeMillis() - cacheStartTime;
        if (delta < CACHE_TTL_MS) {
            return pathRuleCache.get(mapKey);
        } else {
            try {
                // Resetting to 0 lets the next cachePathRule open a fresh one-hour window.
                cacheStartTime = 0;
                pathRuleCache.clear();
                Logger.d("[getCosUploadPathRuleCache] out of time");
            } catch (Exception e) {
                Logger.e("[getCosUploadPathRuleCache] error = " + e.getMessage());
            }
            return null;
        }
    }

    /**
     * Same rule lookup and uploadUrl handling as uploadImage. The upload itself always uses
     * filePath.
     */
    public void uploadVideo(Context context, String fileKey, CosUploadBean cosUploadBean, String token, long expireTime, ICosUploadVideoCallback callback) {
        Logger.d(LOG_TAG + " CosManager uploadVideoBySignature businessType = " + cosUploadBean.businessType + ", customFileName = " + cosUploadBean.customFileName + ", uploadUrl = " + cosUploadBean.uploadUrl);
        String uuid = TextUtils.isEmpty(cosUploadBean.uuid) ? cosUploadBean.customFileName : cosUploadBean.uuid;
        cosUploadBean.uuid = uuid;

        String mapKey = SdkConfig.getInstance().getToken() + cosUploadBean.businessType;
        // Goes through getPathRule, so an expired cache is cleared here as well.
        CosUploadPathRule cosUploadPathRule = getPathRule(mapKey);
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (cosUploadPathRule != null) {
            if (!TextUtils.isEmpty(cosUploadBean.uploadUrl)) {
                Logger.d(LOG_TAG + " uploadVideoBySignature check upload url.");
                if (cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")) {
                    if (callback != null) {
                        callback.onFail(uuid, -501, "uploadImageBySignature uploadUrl params error.");
                    }
                    return;
                } else {
                    final String target = buildUrl(cosUploadPathRule.getHost(), cosUploadBean.uploadUrl);
                    Logger.d(LOG_TAG + " uploadVideoBySignature target = " + target);
                    // A relative uploadUrl is joined to the cached rule's host, exactly as for
                    // images.
                    doUploadVideo(context, target, cosUploadBean, token, expireTime, cosUploadPathRule.getCloudType(), cosUploadPathRule.isEnableLog(), fileKey, toRuleConfig(cosUploadPathRule), callback);
                    return;
                }
            } else {
                String pathRule = replaceParams(cosUploadPathRule.getPath(), gameUserInfo, cosUploadBean.businessType);
                Logger.d(LOG_TAG + " uploadVideoBySignature check upload url. pathRule = " + pathRule);
                // A cached template that still has braces fails with -501 without refetching.
                if (pathRule.contains(openBrace) || pathRule.contains(closeBrace)) {
                    Logger.e(LOG_TAG + " uploadVideoBySignature fail. pathRule = " + pathRule);
                    if (callback != null) {
                        callback.onFail(uuid, -501, "uploadVideoBySignature fail.");
                    }
                } else {
                    Logger.d(LOG_TAG + " uploadVideoBySignature rule pass. filePath = " + cosUploadBean.filePath);
                    final String target = buildUrl(cosUploadPathRule.getHost(), pathRule);
                    Logger.d(LOG_TAG + " uploadVideoBySignature target = " + target);
                    doUploadVideo(context, target, cosUploadBean, token, expireTime, cosUploadPathRule.getCloudType(), cosUploadPathRule.isEnableLog(), fileKey, toRuleConfig(cosUploadPathRule), callback);
                }
                return;
            }
        }

        Logger.d(LOG_TAG + " uploadVideoBySignature getUploadUrlHttpEngine.");
        // Cache miss: fetch and cache the rule, then run the uploadUrl or template checks in the
        // callback.
        ActivityNetApi.buildCosPathRuleCall(cosUploadBean.businessType, cosUploadBean.appId).enqueue(new Callback<BaseHttpResponse<CosUploadPathRule>>() {
            @Override
            public void onResponse(Call<BaseHttpResponse<CosUploadPathRule>> call, Response<BaseHttpResponse<CosUploadPathRule>> response) {
                Logger.d(LOG_TAG + " getPrimaryKeyUploadHttpEngine response = " + response);
                if (response == null || response.body() == null) {
                    Logger.e(LOG_TAG + " CosManager uploadVideoBySignature onResponse is wrong.");
                    if (callback != null) {
                        callback.onFail(uuid, -502, "uploadVideoBySignature fail.");
                    }
                    return;
                } else {
                    Logger.d(LOG_TAG + " getPrimaryKeyUploadHttpEngine SUCCESS ");
                    // Caches the rule before checking uploadUrl or the template, the same order as
                    // the other uploads.
                    if (response.body().getCode() == 0 && response.body().getResult() != null) {
                        String mapKey = SdkConfig.getInstance().getToken() + cosUploadBean.businessType;
                        cachePathRule(mapKey, response.body().getResult());
                        if (!TextUtils.isEmpty(cosUploadBean.uploadUrl)) {
                            if (cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")) {
                                if (callback != null) {
                                    callback.onFail(uuid, -501, "uploadImageBySignature uploadUrl params error.");
                                }
                                return;
                            } else {
                                String target = buildUrl(response.body().getResult().getHost(), cosUploadBean.uploadUrl);
                                Logger.d(LOG_TAG + " target = " + target);
                                doUploadVideo(context, target, cosUploadBean, token, expireTime, response.body().getResult().getCloudType(), response.body().getResult().isEnableLog(), fileKey, toRuleConfig(response.body().getResult()), callback);
                                return;
                            }
                        } else {
                            String pathRule = replaceParams(response.body().getResult().getPath(), gameUserInfo, cosUploadBean.businessType);
                            Logger.d(LOG_TAG + " getPrimaryKeyUploadHttpEngine pathRule = " + pathRule);
                            // An unresolved template drops to the generic onFail with the
                            // response's code, which is 0 on this branch.
                            if (!(pathRule.contains(openBrace) || pathRule.contains(closeBrace))) {
                                Logger.d(LOG_TAG + " getPrimaryKeyUploadHttpEngine rule pass. filePath = " + cosUploadBean.filePath);
                                String target = buildUrl(response.body().getResult().getHost(), pathRule);
                                Logger.d(LOG_TAG + " getPrimaryKeyUploadHttpEngine rule pass. target = " + target);
                                doUploadVideo(context, target, cosUploadBean, token, expireTime, response.body().getResult().getCloudType(), response.body().getResult().isEnableLog(), fileKey, toRuleConfig(response.body().getResult()), callback);
                                return;
                            }
                        }
                    }

                    if (callback != null) {
                        callback.onFail(uuid, response.body().getCode(), "uploadImageByPrimaryKey fail."
                                + " message = " + response.body().getMessage() + ", result = " + response.body().getResult());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseHttpResponse<CosUploadPathRule>> call, Throwable throwable) {
                Logger.e(LOG_TAG + " CosManager uploadVideoByPrimaryKey onResponse throwable = " + throwable.getMessage());
                if (callback != null) {
                    callback.onFail(uuid, -502, "CosManager uploadVideoByPrimaryKey onResponse throwable = " + throwable.getMessage());
                }
            }
        });
    }

    /**
     * Sends filePath through CosManager.uploadVideo. There is no data-bytes branch here, unlike
     * the image and file uploads. Success hands the caller both a cover url and a video url.
     */
    private void doUploadVideo(Context context, String target, CosUploadBean cosUploadBean, String token, long expireTime, int cloudType, int enableLog, String fileKey, RuleConfig ruleConfig, ICosUploadVideoCallback callback) {
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        Logger.d(LOG_TAG + " cosUploadVideo uploadVideo start.");
        CosManager.getInstance().uploadVideo(context, UploadAndDownloadManager.getInstance().buildUploadRequestParam(cosUploadBean, gameUserInfo, fileKey, target, token, expireTime, cloudType, ruleConfig), cosUploadBean.filePath, new CosTaskCallBack<UploadVideoResult>() {
            @Override
            public void onSuccess(UploadVideoResult uploadResult) {
                Logger.d(LOG_TAG + " uploadImage uploadVideoByPrimaryKey.uploadResult = " + uploadResult);
                String videoUrl = "";
                if (callback != null) {
                    // Cover and url each fall back to "" when the result or the field is missing.
                    String cover = (uploadResult != null && !TextUtils.isEmpty(uploadResult.videoCover)) ? uploadResult.videoCover : "";
                    videoUrl = (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) ? uploadResult.accessUrl : "";
                    Logger.d(LOG_TAG + " CosManager uploadVideoByPrimaryKey videoCover = " + cover + ", videoUrl = " + videoUrl + ", uuid = " + cosUploadBean.uuid);
                    callback.onSuccess(cosUploadBean.uuid, cover, videoUrl);
                }
                // Reporting depends only on the rule's enableLog, not on whether a callback was
                // given.
                if (enableLog == 1) {
                    reportUploadSuccess(cosUploadBean, videoUrl, TYPE_VIDEO, true);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.e(LOG_TAG + " CosManager uploadVideoByPrimaryKey onFail i = " + code + ", s = " + msg);
                // Same access-denied eviction as the image and file uploads.
                String mapKey = SdkConfig.getInstance().getToken() + cosUploadBean.businessType;
                removeDeniedRule(mapKey, code, msg);
                if (callback != null) {
                    callback.onFail(cosUploadBean.uuid, code, "uploadVideoByPrimaryKey onFail. s = " + msg);
                }
                if (enableLog == 1) {
                    reportUploadFailure(cosUploadBean, TYPE_VIDEO, true, code, msg);
                }
            }

            @Override
            public void onProgress(long complete, long target) {
                Logger.d(LOG_TAG + " cosUploadVideo onProgress complete= " + complete +", target = " + target + ", uuid = " + cosUploadBean.uuid);
            }
        });
    }

    /**
     * Returns only the resolved path for a business type, not a full URL. An empty businessType or
     * missing user info fails at once with -501. A cached rule is used only if its template
     * resolves fully; otherwise the method moves on to a fresh fetch instead of failing. A fetched
     * rule is cached only after it resolves to a non-empty, brace-free path.
     */
    public void getUploadUrl(Context context, String businessType, String appId, ICosGetUploadUrlCallback callback) {
        Logger.d("getCosUploadUrl businessType = " + businessType);
        if (TextUtils.isEmpty(businessType)) {
            if (callback != null) {
                callback.onFail(-501, "businessType is null.");
            }
            return;
        }
        // This is the only method here that checks user info for null before calling
        // replaceParams.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (gameUserInfo == null) {
            if (callback != null) {
                callback.onFail(-501, "gameUserInfo is null.");
            }
            return;
        }
        String mapKey = SdkConfig.getInstance().getToken() +  businessType;
        CosUploadPathRule cosUploadPathRule = getPathRule(mapKey);
        if (cosUploadPathRule != null) {
            Logger.d("cosUploadPathRule start.");
            String pathRule = replaceParams(cosUploadPathRule.getPath(), gameUserInfo, businessType);
            // An unresolved cached template skips to the network fetch below. An empty template
            // resolves to "" and is returned as success.
            if (!(pathRule.contains(openBrace) || pathRule.contains(closeBrace))) {
                if (callback != null) {
                    callback.onSuccess(pathRule);
                }
                return;
            }
        }
        Logger.d("getUploadUrlHttpEngine start.");
        ActivityNetApi.buildCosPathRuleCall(businessType, appId).enqueue(new Callback<BaseHttpResponse<CosUploadPathRule>>() {
            @Override
            public void onResponse(Call<BaseHttpResponse<CosUploadPathRule>> call, Response<BaseHttpResponse<CosUploadPathRule>> response) {
                Logger.d("getCosUploadUrl response = " + response);
                if (response == null || response.body() == null) {
                    if (callback != null) {
                        callback.onFail(-502, "getCosUploadUrl content error.");
                    }
                } else {
                    Logger.d("getCosUploadUrl response.body() = " + JsonUtils.toJson(response.body()));
                    // Needs code 0, a rule and a non-empty path template; any other body goes to
                    // the generic onFail with the response's code.
                    if (response.body().getCode() == 0) {
                        Logger.d("getCosUploadUrl SUCCESS ");
                        if (response.body().getResult() != null && !TextUtils.isEmpty(response.body().getResult().getPath())) {
                            CosUploadPathRule ruleResult = response.body().getResult();
                            String pathRule = replaceParams(ruleResult.getPath(), gameUserInfo, businessType);
                            Logger.d("getCosUploadUrl pathRule = " + pathRule);
                            // Unlike the upload methods, the rule is stored only after this check
                            // passes, so this method never caches a rule whose template cannot be
                            // used.
                            if (!(TextUtils.isEmpty(pathRule) || pathRule.contains(openBrace) || pathRule.contains(closeBrace))) {

                                String mapKey = SdkConfig.getInstance().getToken() + businessType;
                                cachePathRule(mapKey, ruleResult);
                                if (callback != null) {
                                    callback.onSuccess(pathRule);
                                }
                                return;
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onFail(response.body().getCode(), "uploadImageByPrimaryKey fail."
                                + " message = " + response.body().getMessage() + ", result = " + response.body().getResult());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseHttpResponse<CosUploadPathRule>> call, Throwable throwable) {
                Logger.e("getCosUploadUrl getUploadUrlHttpEngine onError. throwable = " + throwable.getMessage());
                if (callback != null) {
                    // -502 covers both an empty response and a transport error in this method.
                    callback.onFail(-502, "throwable = " + throwable.getMessage());
                }
            }
        });
    }

    /**
     * 拼接下载地址：cdnHost + pathPrefix（为空时按路径规则生成）+ "/" + customFileName，规则未缓存时先请求。
     */
    public void getDownloadUrl(Context context, String businessType, String customFileName, String pathPrefix, UrlCallback callback) {
        // The key uses the current token, so rules cached under an earlier token are not found
        // here.
        String mapKey = SdkConfig.getInstance().getToken() + businessType;
        CosUploadPathRule cosUploadPathRule = getPathRule(mapKey);
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        Logger.d("getDownloadUrl cosUploadPathRule = " + cosUploadPathRule + ", pathPrefix = " + pathPrefix + ", customFileName = " + customFileName + ", businessType = " + businessType);
        if (cosUploadPathRule != null) {
            Logger.d(LOG_TAG + " getDownloadUrl pathPrefix = " + pathPrefix);
            // A caller prefix wins over the template and is normalized, so "img/a/" becomes
            // "/img/a". The template result is used as replaceParams returns it: one trailing
            // slash removed, no leading slash added, and on this cached path no brace check.
            String pathEnd = TextUtils.isEmpty(pathPrefix) ? replaceParams(cosUploadPathRule.getPath(), gameUserInfo, businessType) : normalizePath(pathPrefix);
            String url = "https://" + cosUploadPathRule.getCdnHost() + pathEnd + "/" + customFileName;
            Logger.d(LOG_TAG + " downloadImage getDownloadUrl url = " + url);
            if (callback != null) {
                callback.onResult(url);
            }
            return;
        }
        // Cache miss; the second argument passed here is the SDK token.
        ActivityNetApi.buildCosPathRuleCall(businessType, SdkConfig.getInstance().getToken()).enqueue(new Callback<BaseHttpResponse<CosUploadPathRule>>() {
            @Override
            public void onResponse(Call<BaseHttpResponse<CosUploadPathRule>> call, Response<BaseHttpResponse<CosUploadPathRule>> response) {
                Logger.d("getDownloadUrl response = " + response);
                if (response != null && response.body() != null) {
                    Logger.d("getDownloadUrl SUCCESS ");
                    Logger.d("getDownloadUrl response.getResult() = " + response.body().getResult() + ", gameUserInfo = " + gameUserInfo);
                    if (response.body().getCode() == 0 && response.body().getResult() != null) {
                        CosUploadPathRule ruleResult = response.body().getResult();
                        String mapKey = SdkConfig.getInstance().getToken() + businessType;
                        // Cached before the path check, as in the upload methods.
                        cachePathRule(mapKey, ruleResult);
                        Logger.d("getDownloadUrl pathPrefix = " + pathPrefix);
                        String pathRule = !TextUtils.isEmpty(pathPrefix) ? normalizePath(pathPrefix) : replaceParams(ruleResult.getPath(), gameUserInfo, businessType);
                        Logger.d("getDownloadUrl pathRule = " + pathRule);
                        // The path must be non-empty and brace-free. Otherwise onFail gets the
                        // response's code, which is 0 on this branch.
                        if (!(TextUtils.isEmpty(pathRule) || pathRule.contains(openBrace) || pathRule.contains(closeBrace))) {
                            String url = "https://" + ruleResult.getCdnHost() + pathRule + "/" + customFileName;
                            Logger.d("downloadImage getDownloadUrl url = " + url);
                            if (callback != null) {
                                callback.onResult(url);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(response.body().getCode(), "getDownloadUrl onFail. response = " + response);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(response.body().getCode(), "getDownloadUrl onFail. response = " + response);
                        }
                    }
                } else {
                    if (callback != null) {
                        // Failure codes here are -502 for an empty response, -503 for a transport
                        // error, and the server code otherwise.
                        callback.onFail(-502, "getDownloadUrl onFail. response is empty.");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseHttpResponse<CosUploadPathRule>> call, Throwable throwable) {
                Logger.e("getDownloadUrl getUploadUrlHttpEngine onError.");
                if (callback != null) {
                    callback.onFail(-503, "getDownloadUrl onFail. message = " + throwable.getMessage());
                }
            }
        });
    }

    public String buildUrl(String host, String pathRule) {
        String path = normalizePath(pathRule);

        return "https://" + host + path;
    }

    /**
     * Makes sure of one leading slash and drops one trailing slash; null or empty gives "".
     * Examples: "x/" becomes "/x", "/" becomes "", and "x//" becomes "/x/" because only one slash
     * is cut.
     */
    private String normalizePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            return path;
        }
        return "";
    }

    /**
     * Copies the rule into the RuleConfig carried by the upload request: the rule's host becomes
     * uploadHost and its cdnHost goes to setCndHost. Each upload builds a new one from the rule it
     * used.
     */
    public RuleConfig toRuleConfig(CosUploadPathRule result) {
        RuleConfig ruleConfig = new RuleConfig();
        ruleConfig.setCndHost(result.getCdnHost());
        ruleConfig.setIsSpam(result.getIsSpam());
        ruleConfig.setBucket(result.getBucket());
        ruleConfig.setRegion(result.getRegion());
        ruleConfig.setCutRule(result.getCutRule());
        ruleConfig.setDefaultPicture(result.getDefaultPicture());
        ruleConfig.setSpamPicture(result.getSpamPicture());
        ruleConfig.setUploadHost(result.getHost());

        return ruleConfig;
    }

    /**
     * Fills placeholders one at a time with String.replace, which changes every occurrence, and
     * leaves unknown {names} in place for callers to detect. Empty user fields become "null",
     * while appId first falls back to the SDK token. Example: "/{businessType}/{uid}/" with
     * businessType "avatar" and an empty uid gives "/avatar/null".
     */
    private String replaceParams(String target, GameUserInfo gameUserInfo, String businessType) {
        Logger.d("replaceParams target = " + target);
        // A null or empty template returns "" before gameUserInfo is used.
        if (TextUtils.isEmpty(target)) {
            return "";
        }
        target = target.replace(placeholderUid, TextUtils.isEmpty(gameUserInfo.getUid()) ? nullText : gameUserInfo.getUid());
        String appId = gameUserInfo.getAppId();
        // The user info's appId wins. The SDK token is used only when it is empty, and "null" only
        // when both are empty.
        if (TextUtils.isEmpty(appId)) {
            appId = SdkConfig.getInstance().getToken();
        }
        target = target.replace(placeholderAppId, TextUtils.isEmpty(appId) ? nullText : appId);
        target = target.replace(placeholderToken, TextUtils.isEmpty(gameUserInfo.getToken()) ? nullText : gameUserInfo.getToken());
        target = target.replace(placeholderServiceId, TextUtils.isEmpty(gameUserInfo.getServiceId()) ? nullText : gameUserInfo.getServiceId());
        target = target.replace(placeholderServiceName, TextUtils.isEmpty(gameUserInfo.getServiceName()) ? nullText : gameUserInfo.getServiceName());
        target = target.replace(placeholderRoleId, TextUtils.isEmpty(gameUserInfo.getRoleId()) ? nullText : gameUserInfo.getRoleId());
        target = target.replace(placeholderRoleName, TextUtils.isEmpty(gameUserInfo.getRoleName()) ? nullText : gameUserInfo.getRoleName());
        target = target.replace(placeholderRoleLevel, TextUtils.isEmpty(gameUserInfo.getRoleLevel()) ? nullText : gameUserInfo.getRoleLevel());
        target = target.replace(placeholderRoleVip, TextUtils.isEmpty(gameUserInfo.getRoleVip()) ? nullText : gameUserInfo.getRoleVip());
        target = target.replace(placeholderGender, TextUtils.isEmpty(gameUserInfo.getGender()) ? nullText : gameUserInfo.getGender());
        target = target.replace(placeholderOccupation, TextUtils.isEmpty(gameUserInfo.getOccupation()) ? nullText : gameUserInfo.getOccupation());
        target = target.replace(placeholderUserCharge, TextUtils.isEmpty(gameUserInfo.getUserCharge()) ? nullText : gameUserInfo.getUserCharge());
        target = target.replace(placeholderOfflineDuration, TextUtils.isEmpty(gameUserInfo.getOfflineDuration()) ? nullText : gameUserInfo.getOfflineDuration());
        target = target.replace(placeholderSect, TextUtils.isEmpty(gameUserInfo.getSect()) ? nullText : gameUserInfo.getSect());
        // {time} becomes epoch milliseconds, so resolving the same template twice can give
        // different paths.
        target = target.replace(placeholderTime, String.valueOf(System.currentTimeMillis()));
        // The formatter is built only when {date} is present. It gives eight digits in the default
        // time zone and locale.
        if (target.contains(placeholderDate)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            String date = simpleDateFormat.format(new Date());
            target = target.replace(placeholderDate, date);
        }
        // businessType is inserted as given, not replaced by "null" the way the user fields are.
        target = target.replace(placeholderBusinessType, businessType);
        Logger.d("replaceParams finalResult = " + target);
        // Strips one trailing slash but keeps a lone "/"; a leading slash is neither added nor
        // removed.
        if (target.length() > 1 && target.endsWith("/")) {
            target = target.substring(0, target.length() - 1);
        }
        return target;
    }

    /**
     * Pass-through to DfgaManager. Every upload report in this class passes isChecked as true and
     * is sent only when the rule's enableLog is 1.
     */
    public void reportUploadSuccess(CosUploadBean cosUploadBean, String accessUrl, int type, boolean isChecked) {
        DfgaManager.getInstance().reportCosUploadSuccess(cosUploadBean, accessUrl, type, isChecked);
    }

    public void reportUploadFailure(CosUploadBean cosUploadBean, int type, boolean isChecked, int code, String msg) {
        DfgaManager.getInstance().reportCosUploadFailure(cosUploadBean, type, isChecked, code, msg);
    }

    /**
     * The download reports are not called from this class; they only forward to DfgaManager.
     */
    public void reportDownloadSuccess(CosDownloadBean cosDownloadBean, int type, boolean isChecked) {
        DfgaManager.getInstance().reportCosDownloadSuccess(cosDownloadBean, type, isChecked);
    }

    public void reportDownloadFailure(CosDownloadBean cosDownloadBean, int type, boolean isChecked, int code, String msg) {
        DfgaManager.getInstance().reportCosDownloadFailure(cosDownloadBean, type, isChecked, code, msg);
    }

    /**
     * Sets the window start only when no window is open, so later puts neither extend the hour nor
     * get their own timer. A put for an existing key replaces the old rule. Example: puts at T and
     * T + 30 min both expire at T + 60 min.
     */
    public void cachePathRule(String mapKey, CosUploadPathRule response) {
        if (cacheStartTime == 0) {
            cacheStartTime = System.currentTimeMillis();
        }
        pathRuleCache.put(mapKey, response);
    }

    /**
     * Removes the entry only when code is 403 and msg, lower-cased, contains both "access" and
     * "denied". A 403 "Access Denied" evicts; a 403 "Forbidden" or a 500 "access denied" does not.
     * The window start is left as it is, so other entries keep their expiry.
     */
    public void removeDeniedRule(String mapKey, int code, String msg) {
        Logger.d("mapKey=" + mapKey + ", code=" + code + ", msg=" + msg);
        if (code == 403 && !TextUtils.isEmpty(msg) && !TextUtils.isEmpty(mapKey)) {
            if (msg.toLowerCase().contains("access") && msg.toLowerCase().contains("denied")) {
                try {
                    Logger.d("mapKey=" + mapKey);
                    pathRuleCache.remove(mapKey);
                } catch (Exception e) {
                    Logger.e("error = " + e.getMessage());
                }
            }
        }
    }

    /**
     * Result channel for getDownloadUrl: onResult gets the full https URL, and onFail gets a code
     * (-502, -503 or the server code) with a message.
     */
    interface UrlCallback {
        void onResult(String url);
        void onFail(int i, String message);
    }
}
