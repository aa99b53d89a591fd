/*
 * Downloads a stored object into memory or to a file path and reports the result through a
 * CosTaskCallBack. downloadByParam registers the task with DownloadManager, loads or requests a
 * RuleConfig in a background Task, builds an access URL from the CDN host, path, file name and a
 * cut rule, and passes it to downloadWithRule. The bucket ACL, the presence of a sign result and
 * the presence of a cut rule then decide the next step. The URL is either resolved with a
 * COSuniqueID query and a valid CosConfig, signed with COSuniqueAuth, or first checked with a
 * header request, before enqueueDownload fetches it. A response with an x-cos-meta-encode header
 * is decrypted through DownloadBranch, and a failed status can fall back to a spam or default
 * picture.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.progress.ProgressListener;
import com.one.networksdk.utils.Logger;
import bolts.Continuation;
import bolts.Task;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigCache;
import com.wellevia.cos.config.CosConfigManager;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.util.CommonUtil;
import com.wellevia.cos.util.FileNameUtil;
import com.wellevia.cos.download.CosClientInfo;
import com.wellevia.cos.download.DownloadFileManager;
import com.wellevia.cos.download.DownloadManager;
import com.wellevia.cos.net.service.CosDynamicApiService;
import com.wellevia.cos.net.service.CosGetHeadService;
import okhttp3.Headers;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * T is produced by unchecked casts: a byte[] (or whatever decryptBody returns) when no save path
 * is given, and the save path String when a file is written, so the caller's T must match the way
 * it downloads.
 */
public class Downloader<T> extends AbstractCosCallback<T, DownloadRequestParam> {

    private static final String TAG = "cossdk-DownloadImp";
    public static Boolean debugEnabled = false;
    /**
     * Shares the same callback; used here to request temporary secrets, clear old directories, and
     * decrypt files and in-memory bodies.
     */
    private final DownloadBranch<T> fileDecoder;
    /**
     * Creates temp files, writes response streams into them and renames them into place; also
     * handed to decryptFile for its output.
     */
    private final DownloadFileManager fileSaver;
    /**
     * Null until isExpiredMessage runs, so before that the picture fallbacks can only use values
     * from the request.
     */
    RuleConfig ruleConfig;
    /**
     * Cut rule passed to the four-argument constructor; it stays null with the two-argument
     * constructor, and downloadWithRule then downloads directly without rule handling.
     */
    private String queryString;


    /**
     * requestParam is not set here, so downloadByParam must run before any other download method,
     * because isCancelled and the failure paths dereference it.
     */
    public Downloader(final Context context, CosTaskCallBack<T> callback) {
        this.callback = callback;
        this.context = context;
        fileDecoder = new DownloadBranch<T>(context, callback);
        fileSaver = new DownloadFileManager();
    }

    /**
     * cutRule becomes queryString, which downloadWithRule uses to choose between rule handling and
     * a plain download.
     */
    public Downloader(final Context context, DownloadRequestParam requestParam, CosTaskCallBack<T> callback, String cutRule) {
        this.requestParam = requestParam;
        this.callback = callback;
        this.context = context;
        queryString = cutRule;
        fileDecoder = new DownloadBranch<>(context, callback);
        fileSaver = new DownloadFileManager();
    }


    /**
     * The first callable looks up a RuleConfig and falls back to requestRuleConfig(true); the
     * continuation builds the URL and starts the download. The message argument is passed on as
     * the save path, and an empty value means an in-memory download.
     */
    private void isExpiredMessage(final String message) {
        Task.call(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Kept in a field because getSpamPicture and getDefaultPicture fall back to it.
                ruleConfig = CosClientInfo.getInstance().getRuleConfig(uniqueId);
                if (ruleConfig == null) {
                    ruleConfig = requestRuleConfig(true);
                    if (ruleConfig == null) {
                        return false;
                    }
                }
                return true;
            }
        }, com.wellevia.qcloud.a.e.d.b).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) {
                // A lookup that threw ends here; the task is removed from DownloadManager before
                // onFail so no stale entry is left.
                if (task.isFaulted()) {
                    DownloadManager.getInstance().removeTask(requestParam.getUniqueIdentifier());
                    callback.onFail(7005, "WP_COS: " + task.getError().toString());
                    return null;
                } else {
                    // A false result means no RuleConfig could be found or requested; the error is
                    // normally null then, so the Net Error text is reported.
                    if (!task.getResult()) {
                        DownloadManager.getInstance().removeTask(requestParam.getUniqueIdentifier());
                        callback.onFail(7005, "WP_COS: " + (task.getError() == null ? "WP_COS: Net Error" : task.getError().toString()));
                        Logger.d(TAG, "requestTmpSecret return false!");
                        return null;
                    }
                    // The request's cut rule wins over the RuleConfig's. For a joined URL P and a
                    // request rule r, the result is P?r; with no request rule but a config rule c,
                    // it is P?c; with neither, it is P unchanged.
                    String accessUrl = CommonUtil.joinPath(new String[]{"https://" + ruleConfig.getCndHost(), requestParam.getCosPath(), requestParam.getUniFileName()});

                    if (!TextUtils.isEmpty(requestParam.getCutRule())) {
                        accessUrl +=
                                "?" + requestParam.getCutRule();
                    } else if (!TextUtils.isEmpty(ruleConfig.getCutRule())) {
                        accessUrl += "?" + ruleConfig.getCutRule();
                    }
                    Logger.d(TAG, "downloadByParam convert accessUrl = " + accessUrl);

                    // isCancelled already reports 7010 to the callback, so returning is enough.
                    if (isCancelled()) {
                        return null;
                    }
                    downloadWithRule(accessUrl, message);
                }
                return null;
            }
        }, com.wellevia.qcloud.a.e.d.a);
    }


    /**
     * Receives the URL once resolveAndDownload has a valid config. The base methods do nothing, so
     * each subclass overrides only the method its mode calls; savePath and handleRule are used
     * only in mode 0.
     */
    public class DownloadTarget {
        void onUrlReady(String url) {
        }

        void onUrlReadyWithSave(String url, String savePath, boolean handleRule) {
        }

        public String savePath;
        public boolean handleRule;
    }

    /**
     * Mode 0 calls onUrlReadyWithSave with the target's savePath and handleRule, and any other
     * mode calls onUrlReady; the call happens only after a valid CosConfig for uid is cached.
     */
    private void resolveAndDownload(final String downloadUrl,
                                    final DownloadTarget target,
                                    final int mode) {
        try {
            URL url = new URL(downloadUrl);
            String query = url.getQuery();
            // A URL that already carries COSuniqueID is taken as already resolved, and is used
            // as it is.
            final boolean resolved = query != null && query.contains("COSuniqueID");

            // This id includes getUid, unlike the uniqueId built in downloadByParam, so configs
            // here are keyed per user.
            final String uid = CommonUtil.buildUniqueId(requestParam.getApiType(), requestParam.getBusinessFolder(), requestParam.getUid());
            final String accessUrl = resolved ? downloadUrl : downloadUrl + (downloadUrl.contains("?") ? ("&COSuniqueID=" + uid) : "?COSuniqueID=" + uid);
            Logger.d(TAG, "url after contact uid=" + accessUrl);

            /**
             * 检查该uid对应的config（CosConfig）是否已经过期
             */
            final CosConfig config = CosConfigManager.getInstance().getConfig(uid);
            // A missing config, or one inside the margin checked by isConfigValid, triggers a
            // background refresh before the URL is handed on.
            if (config == null || !isConfigValid(config)) {
                //如果已经过期 重新获取
                Task.call(new Callable<Long>() {
                    @Override
                    public Long call() {
                        CosConfig config;
                        config = CosConfigManager.getInstance().getConfig(uid);
                        // The config is read again inside the task, so one that became valid since
                        // the first check is reused instead of requesting a new secret.
                        if (config != null && isConfigValid(config)) {//鉴权是否有效
                            CosConfigCache.getInstance().putConfig(uid, config);
                            return RESULT_CONFIG_CACHED;
                        }
                        if (fileDecoder.requestTmpSecret(uid, requestParam)) {
                            return RESULT_FILE_CACHED;
                        } else {
                            return RESULT_FAILED;
                        }
                    }
                }, com.wellevia.qcloud.a.e.c.b).continueWith(new Continuation<Long, Object>() {
                    @Override
                    public Object then(Task<Long> task) {
                        // Both cached outcomes continue to the target. RESULT_FAILED, or a faulted
                        // task whose result is null, only removes the task from DownloadManager.
                        if (task.getResult() != null && (task.getResult().equals(RESULT_FILE_CACHED) || task.getResult().equals(RESULT_CONFIG_CACHED))) {
                            if (target != null) {
                                if (mode == 0) {
                                    target.onUrlReadyWithSave(accessUrl, target.savePath, target.handleRule);
                                } else {
                                    target.onUrlReady(accessUrl);
                                }
                            }
                        } else {
                            DownloadManager.getInstance().removeTask(requestParam.getUniqueIdentifier());
                        }
                        return null;
                    }
                }, com.wellevia.qcloud.a.e.d.a);
            } else {
                // Both paths cache the valid config in CosConfigCache before the target is called.
                CosConfigCache.getInstance().putConfig(uid, config);
                if (target != null) {
                    if (mode == 0) {
                        target.onUrlReadyWithSave(accessUrl, target.savePath, target.handleRule);
                    } else {
                        target.onUrlReady(accessUrl);
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // An unparsable URL ends the task with 7005.
            DownloadManager.getInstance().removeTask(requestParam.getUniqueIdentifier());
            callback.onFail(7005, "MalformedURLException exception");
        }

    }

    //从header中检查x-cos-meta-encode
    private void checkHeadersAndDownload(String downloadUrl, final String downloadUrlOri, final String libPath) {
        // Only a 200 response continues. When the object carries x-cos-meta-encode, the original
        // URL is downloaded without the cut rule; otherwise queryString is appended. downloadUrl
        // may carry COSuniqueID while downloadUrlOri does not.
        ApiServiceManager.getInstance().obtainService(
                CosGetHeadService.class)
                .getHeadsInfoByUrl(downloadUrl)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        int statusCode = response.code();
                        if (statusCode != 200) {
                            DownloadManager.getInstance().removeTask(requestParam.getUniqueIdentifier());
                            callback.onFail(statusCode, response.message());
                            return;
                        }
                        Headers headers = response.headers();
                        Logger.d(TAG, "headers=" + headers);
                        if (headers.names().contains("x-cos-meta-encode")) {
                            //直接下载
                            downloadByUrl(downloadUrlOri, libPath, true);
                        } else {
                            // queryString is appended with exactly one question mark: with
                            // downloadUrlOri D, both ?w=100 and w=100 give D?w=100.
                            String ruleUrl = queryString.startsWith("?") ? (downloadUrlOri + queryString) : (downloadUrlOri + "?" + queryString);
                            downloadByUrl(ruleUrl, libPath, true);
                        }

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        DownloadManager.getInstance().removeTask(requestParam.getUniqueIdentifier());
                        callback.onFail(7005, "WP_COS: " +
                                (t == null ? "WP_COS: Net Error" : t.getMessage()));

                    }
                });
    }


    /**
     * Used with mode 1: the header check goes to the resolved URL, but the download starts from
     * the unresolved url, which downloadByUrl resolves again through NoSignTarget.
     */
    private class RuleTarget extends DownloadTarget {
        final String url;

        RuleTarget(String url, String savePath) {
            this.url = url;
            handleRule = true;
            this.savePath = savePath;
        }

        @Override
        void onUrlReady(String accessUrl) {
            checkHeadersAndDownload(accessUrl, this.url, this.savePath);
        }
    }

    /**
     * Used with mode 0: enqueues the resolved URL directly with the carried save path and
     * handleRule.
     */
    private class NoSignTarget extends DownloadTarget {
        @Override
        void onUrlReadyWithSave(String accessUrl, String libPath, boolean handleRule) {
            enqueueDownload(accessUrl, libPath, handleRule);
        }
    }

    /**
     * Temp path is the parent of libPath, then /cos_down/, the folder name, a slash, the current
     * millis and the file name. For example, /d/a.png with folder F at 123 gives
     * /d/cos_down/F/123a.png, so libPath must have a parent directory.
     */
    private boolean saveAndConvert(final ResponseBody responseBody, final String libPath, final String metaData) throws IOException {
        Logger.d(TAG, "downloadByParam convert savePath = " + libPath);
        String tempPath = null;
        // The lock is on the class, so it covers every Downloader instance; only path creation and
        // the encrypted write are inside it.
        synchronized (Downloader.class) {
            if (metaData != null) {
                String frameId = FileNameUtil.getFolderName();
                final File libPathFile = new File(libPath);//可能会存在多个解码业务执行 应该加锁
                tempPath = libPathFile.getParentFile().getAbsolutePath() + "/cos_down/" + frameId + "/" + System.currentTimeMillis() + libPathFile.getName();
                fileSaver.createFile(tempPath, true);

                fileSaver.writeStreamToFile(responseBody.byteStream(), tempPath);
            } else {
                String frameId = FileNameUtil.getFolderName();
                final File libPathFile = new File(libPath);
                tempPath = libPathFile.getParentFile().getAbsolutePath() + "/cos_down/" + frameId + "/" + System.currentTimeMillis() + libPathFile.getName();
            }
        }
        if (metaData != null) {
            Logger.d(TAG, "downloadByParam start to covert " + tempPath + "-->" + libPath);
            // The encrypted body was written to the temp file inside the lock; decryption writes
            // the plain result to libPath.
            fileDecoder.decryptFile(metaData, tempPath, libPath, fileSaver, context);

        } else {
            Logger.d(TAG, "shouldDecode is false,步骤生成tempPath=" + tempPath);
            // Plain bodies are streamed to the temp path and then moved to libPath; the method
            // returns true unless an IOException propagates and faults the task.
            fileSaver.writeStreamAndRename(responseBody.byteStream(), tempPath, libPath);
        }
        return true;
    }

    /**
     * Progress is forwarded to the callback. The call is built before the cancellation check and
     * registered with updateTask only after it, so DownloadManager holds the live call of a
     * running download.
     */
    final void enqueueDownload(String downloadUrl, final String libPath, final boolean handleRule) {

        ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(long currentPosition, long totalLength) {
                callback.onProgress(currentPosition, totalLength);
            }
        };
        Call<ResponseBody> responseBodyCall = ApiServiceManager.getInstance().obtainService(
                CosDynamicApiService.class).downLoadByUrl(downloadUrl, listener);
        if (isCancelled()) {
            return;
        }
        DownloadManager.getInstance().updateTask(requestParam.getUniqueIdentifier(), responseBodyCall);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // The task may have been cancelled while the request was in flight; isCancelled
                // reports it.
                if (isCancelled()) {
                    return;
                }
                final int statusCode = response.code();
                Logger.d(TAG, "downloadByParam statusCode = " + statusCode + ", isHandleRule = " + handleRule + ", requestParam.getApiType() = " + requestParam.getApiType());
                if (statusCode == 200) {
                    final String metaData;
                    Headers headers = response.headers();
                    // metaData is the Base64-decoded header value, and it is null when the header
                    // is absent.
                    if (headers == null || !headers.names().contains("x-cos-meta-encode")) {
                        metaData = null;
                    } else {
                        String encodeHeaderVal = headers.get("x-cos-meta-encode");
                        Logger.d(TAG, "downloadByParam headerValue = " + encodeHeaderVal);
                        metaData = new String(Base64.decode(encodeHeaderVal, Base64.DEFAULT));
                    }
                    // An empty save path means the body is returned in memory: raw bytes when
                    // there is no metaData, otherwise the result of decryptBody.
                    if (TextUtils.isEmpty(libPath)) {
                        Task.call(new Callable<T>() {
                            @Override
                            public T call() throws IOException {
                                ResponseBody result = response.body();
                                if (TextUtils.isEmpty(metaData)) {
                                    if (result == null) {
                                        throw new IOException("result == null");
                                    }
                                    byte[] bytes = result.bytes();
                                    Logger.d(TAG, "bytes.length = " + bytes.length);
                                    return (T) bytes;
                                }
                                return fileDecoder.decryptBody(metaData, result);
                            }
                        }, com.wellevia.qcloud.a.e.c.a).continueWith(new Continuation<T, Object>() {
                            @Override
                            public Object then(Task<T> task) {
                                // The task is removed before either callback, so a later
                                // isCancelled check finds no entry.
                                DownloadManager.getInstance().removeTask(requestParam.getUniqueIdentifier());
                                if (task == null || task.isFaulted()) {
                                    if (task != null && task.getError() != null) {
                                        Logger.e(TAG, task.getError().getMessage());
                                    }
                                    // An error with exactly this message goes to handleEmptyConfig
                                    // and not to onFail.
                                    if (task != null && task.getError() != null && "WP_COS: empty_cos_config".equals(task.getError().getMessage())) {
                                        handleEmptyConfig();
                                    } else {
                                        if (task != null) {
                                            Logger.d(TAG, "task != null task.getError == null");
                                            callback.onFail(7005, "WP_COS: " + (task.getError() == null ? "WP_COS: Net Error" : task.getError().getMessage()));
                                        } else {
                                            callback.onFail(7005, "WP_COS: WP_COS: Net Error");
                                        }
                                    }
                                } else {
                                    callback.onSuccess(task.getResult());
                                }
                                return null;
                            }
                        }, com.wellevia.qcloud.a.e.d.a);
                    } else {
                        Task.call(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws IOException {
                                return saveAndConvert(response.body(), libPath, metaData);
                            }
                        }, com.wellevia.qcloud.a.e.c.a).continueWith(new Continuation<Boolean, Object>() {
                            @Override
                            public Object then(Task<Boolean> task) {
                                DownloadManager.getInstance().removeTask(requestParam.getUniqueIdentifier());
                                // saveAndConvert returns true or throws, and a faulted task has a
                                // null result, so every failure ends up in this branch.
                                if (task == null || task.getResult() == null || !task.getResult()) {
                                    if (task != null && task.getError() != null) {
                                        Logger.e(TAG, task.getError().getMessage());
                                    }
                                    if (task != null && task.getError() != null && "WP_COS: empty_cos_config".equals(task.getError().getMessage())) {
                                        Logger.d(TAG, "doNothing()");
                                        handleEmptyConfig();
                                    } else {
                                        if (task != null) {
                                            Logger.d(TAG, "task != null task.getError == null");
                                            callback.onFail(7005, "WP_COS: " + (task.getError() == null ? "WP_COS: Net Error" : task.getError().getMessage()));
                                        } else {
                                            callback.onFail(7005, "WP_COS: WP_COS: Net Error");
                                        }
                                    }
                                } else {
                                    // On success the callback receives the save path, cast to T.
                                    callback.onSuccess((T) libPath);
                                }
                                return null;
                            }
                        }, com.wellevia.qcloud.a.e.d.a);
                    }
                } else {
                    // Fallback pictures apply only when handleRule is true and the rule flag for
                    // the apiType is "1". The fallback downloads pass false, so a failing fallback
                    // reports its status instead of falling back again.
                    if (!handleRule || !CommonUtil.getRuleFlag(requestParam.getApiType()).equals("1")) {
                        callback.onFail(statusCode, response.message());
                        return;
                    }

                    // A 403 falls back to the spam picture; any other non-200 status falls back to
                    // the default picture.
                    if (statusCode == 403) {
                        //下载合规图
                        String spamPictureUrl = getSpamPicture();
                        Logger.d(TAG, "downloadByParam spamPicture = " + spamPictureUrl);
                        if (!TextUtils.isEmpty(spamPictureUrl)) {
                            Logger.e(TAG, "下载合规处理");
                            downloadByUrl(spamPictureUrl, libPath, false);
                        } else {
                            callback.onFail(statusCode, response.message());
                        }
                    } else {
                        //下载default图
                        String defaultPicture = getDefaultPicture();
                        Logger.d(TAG, "downloadByParam defaultPicture = " + defaultPicture);
                        if (!TextUtils.isEmpty(defaultPicture)) {
                            Logger.e(TAG, "下载失败处理");
                            downloadByUrl(defaultPicture, libPath, false);
                        } else {
                            callback.onFail(statusCode, response.message());
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The task is removed first. A cancelled call reports 7010, and any other failure
                // reports 7005 with the throwable's message.
                DownloadManager.getInstance().removeTask(requestParam.getUniqueIdentifier());
                if (call != null && call.isCanceled()) {
                    Logger.d(TAG, "onFailure cancel.");
                    callback.onFail(7010, "cancel this task.");
                } else {
                    callback.onFail(7005, "WP_COS: " +
                            (t == null ? "WP_COS: Net Error" : t.getMessage()));
                }
            }
        });
    }

    /**
     * The valid window runs from the start time to 120 before expiry. With start 1000 and expiry
     * 2000, now in 1000..1880 is valid and 1881 is not.
     */
    private boolean isConfigValid(CosConfig config) {
        long now = com.wellevia.qcloud.a.c.d.a();
        //从Config中取出的TmpSecret的有效区间中
        //过期前的120秒为无效区间，也就是说这个区间内的鉴权是无效的，不应该再用于下载
        boolean valid = now >= config.getStartTime() && now <= config.getExpiredTime() - 120;
        return valid;
    }

    /**
     * Outcomes of the background config check in resolveAndDownload; they are boxed Longs, so they
     * are compared with equals.
     */
    private static final Long RESULT_FAILED = 0L;
    private static final Long RESULT_FILE_CACHED = 1L;
    private static final Long RESULT_CONFIG_CACHED = 2L;


    /**
     * True only when requestParam is non-null and its bucket ACL value is 1; this selects the
     * unsigned or signed public paths.
     */
    private boolean isBucketAclPublic() {
        return requestParam != null && requestParam.getBucketAcl() == 1;
    }

    /**
     * The request's own picture wins over the RuleConfig's. An empty result makes the caller
     * report the HTTP status instead.
     */
    private String getSpamPicture() {
        Logger.d(TAG, "downloadByParam getSpamPicture = " + requestParam.getSpamPicture());
        if (!TextUtils.isEmpty(requestParam.getSpamPicture())) {
            return requestParam.getSpamPicture();
        }

        if (ruleConfig != null && !TextUtils.isEmpty(ruleConfig.getSpamPicture())) {
            return ruleConfig.getSpamPicture();
        }
        return "";
    }

    private String getDefaultPicture() {
        if (!TextUtils.isEmpty(requestParam.getDefaultPicture())) {
            return requestParam.getDefaultPicture();
        }

        if (ruleConfig != null && !TextUtils.isEmpty(ruleConfig.getDefaultPicture())) {
            return ruleConfig.getDefaultPicture();
        }
        return "";
    }

    private void handleEmptyConfig() {
        //do nothing
    }

    /**
     * Has a side effect: when the task is marked cancelled, it also reports 7010 through the
     * callback, so callers only return.
     */
    private boolean isCancelled() {
        boolean cancelled = DownloadManager.getInstance().checkTask(requestParam.getUniqueIdentifier());
        Logger.d(TAG, "checkDownloadMethodIsCancel isCancel = " + cancelled);
        if (cancelled && callback != null) {
            callback.onFail(7010, "cancel this task.");
        }
        return cancelled;
    }


    @Override
    void startRequest(DownloadRequestParam downloadParam) {
    }

    /**
     * uniqueId omits getUid and keys the RuleConfig lookup. addTask runs first so that later
     * isCancelled, updateTask and removeTask calls find the entry.
     */
    public void downloadByParam(DownloadRequestParam downloadParam, String message) {
        this.requestParam = downloadParam;
        uniqueId = CommonUtil.buildUniqueId(requestParam.getApiType(), requestParam.getBusinessFolder());
        DownloadManager.getInstance().addTask(requestParam.getUniqueIdentifier());
        isExpiredMessage(message);
    }


    /**
     * With no cut rule, the download is direct. A public bucket without a sign result resolves the
     * URL and checks headers via RuleTarget. A public bucket with a sign result downloads without
     * appending queryString. Any other bucket checks headers directly.
     */
    public void downloadWithRule(final String resourceName, final String libPath) {
        //检查若有旧的资源 先移除
        fileDecoder.removeOldDirs();
        if (requestParam != null) {
            Logger.d(TAG, "bucketAcl=" + requestParam.getBucketAcl() + "cuteRule=" + queryString);
        }
        if (!TextUtils.isEmpty(queryString)) {
            if (isBucketAclPublic()) {

                if (TextUtils.isEmpty(requestParam.getSignResult())) {
                    //说明接入方没有要求签名
                    resolveAndDownload(resourceName, new RuleTarget(resourceName, libPath), 1);
                } else {
                    downloadByUrl(resourceName, libPath, true);
                }

            } else {
                checkHeadersAndDownload(resourceName, resourceName, libPath);
            }
        } else {
            //没有设置裁剪参数
            downloadByUrl(resourceName, libPath, true);
        }
    }

    /**
     * A public unsigned bucket resolves the URL with COSuniqueID. A public signed bucket appends
     * COSuniqueAuth and an optional COSuniqueToken. Any other bucket downloads the URL unchanged.
     */
    public void downloadByUrl(String downloadUrl, final String libPath, final boolean handleRule) {

        if (requestParam != null) {
            Logger.d(TAG, "bucketAcl_two=" + requestParam.getBucketAcl());
        }
        Logger.d(TAG, "[downloadByUrl] downloadUrl=" + downloadUrl + ", savePath=" + libPath + ", =" + handleRule);
        if (isBucketAclPublic() && TextUtils.isEmpty(requestParam.getSignResult())) {
            DownloadTarget noSignTarget = new NoSignTarget();
            noSignTarget.handleRule = handleRule;
            noSignTarget.savePath = libPath;
            resolveAndDownload(downloadUrl, noSignTarget, 0);
            return;
        }

        if (isBucketAclPublic() && !TextUtils.isEmpty(requestParam.getSignResult())) {
            try {
                URL url = new URL(downloadUrl);
                String query = url.getQuery();
                // A URL that already carries COSuniqueAuth is left alone and downloaded as it is.
                if (query != null && query.contains("COSuniqueAuth")) {
                    //该下载地址已经包含签名
                    enqueueDownload(downloadUrl, libPath, handleRule);
                    return;
                }
                StringBuffer sb = new StringBuffer();
                sb.append(query == null ? "?" : "&");
                String base64Str;
                Logger.d(TAG, "before add sign");
                try {
                    // URL_SAFE replaces + and / with - and _, and NO_WRAP keeps the value on one
                    // line so it fits in a query parameter; the bytes use the platform default
                    // charset.
                    base64Str = Base64.encodeToString(requestParam.getSignResult().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                } catch (Exception e) {
                    e.printStackTrace();
                    DownloadManager.getInstance().removeTask(requestParam.getUniqueIdentifier());
                    callback.onFail(7005, "base64Str exception");
                    return;
                }
                Logger.d(TAG, "before add sign");
                sb.append("COSuniqueAuth=").append(base64Str);
                if (!TextUtils.isEmpty(requestParam.getToken())) {
                    // The token is appended as given, without encoding.
                    sb.append("&COSuniqueToken=").append(requestParam.getToken());
                }
                downloadUrl += sb.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                DownloadManager.getInstance().removeTask(requestParam.getUniqueIdentifier());
                callback.onFail(7005, "MalformedURLException exception");
                return;
            }
        }
        // Non-public buckets, and signed URLs after appending, all download through here.
        enqueueDownload(downloadUrl, libPath, handleRule);

    }

}
