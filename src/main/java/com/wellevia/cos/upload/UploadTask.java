/*
 * Uploads one file, given either as a local path or as a byte array, to object storage and reports
 * progress, success or failure through the CosTaskCallBack. upload() first checks init and file
 * readability, then prepareParams() derives the unique ids, object path and any signed config.
 * requestCredentialsAsync() fetches temporary credentials on a background executor when the cached
 * config is not valid, then checkSpamThenUpload() optionally runs an antispam check before
 * uploadByMode() picks either the listener-driven path (uploadViaCos, doUpload, bindListeners) or
 * the transfer-manager path (uploadAws). The steps share requestParam, uniqueId, configKey,
 * fileName, signed and coverPath. A non-empty callback.lastAccessUrl marks the second pass, in
 * which a video's cover image is uploaded after the video itself.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import bolts.Continuation;
import bolts.Task;
import com.wellevia.cos.antispam.AntispamChecker;
import com.wellevia.cos.antispam.SpamChecker;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.bean.CosXmlResultListenerProxy;
import com.wellevia.cos.bean.as.AsImageLabel;
import com.wellevia.cos.bean.as.AsImageResult;
import com.wellevia.cos.bean.as.AsRowImage;
import com.wellevia.cos.bean.as.FileLocalCheckException;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigManager;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.download.CosClientInfo;
import com.wellevia.cos.download.CosDownloadService;
import com.wellevia.cos.download.CosHelper;
import com.wellevia.cos.download.CosServiceFactory;
import com.wellevia.cos.net.service.CosApiService;
import com.wellevia.cos.util.CommonUtil;
import com.wellevia.cos.util.CosTransferUtils;
import com.wellevia.cos.util.FileUtil;
import com.wellevia.cos.util.ThreadUtils;
import com.wellevia.cos.xml.model.a_2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.wellevia.sss.g.s;
import com.wellevia.sss.k.l;
import com.wellevia.sss.k.q;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 上传任务
 *
 */
public class UploadTask<T> extends AbstractCosCallback<T, UploadRequestParam> {
    /**
     * Local source path. It is null when the byte-array constructor is used, and the
     * TextUtils.isEmpty checks on it decide between file and byte uploads.
     */
    private String filePath;
    private byte[] fileBytes;
    /**
     * Set by upload(). It gates the antispam check and the post-upload image-info step, and
     * decides whether requestParam's watermark is passed to the upload call.
     */
    private boolean addWatermark;
    /**
     * Becomes true only in prepareParams when an absolute path and a non-empty sign result are
     * both given. A signed upload uses an encoded configKey, skips cover extraction and image
     * info, and on a service error drops the cached service instead of going through
     * handleServiceException.
     */
    private boolean signed;
    /**
     * 1 marks a video upload (set by uploadVideo). That value triggers cover extraction and makes
     * the success path build an UploadVideoResult.
     */
    private int mediaType;
    /**
     * Listener created in uploadViaCos. Both onSuccess and onFail call its a() first, so any
     * encrypted temporary file is cleaned up whichever way the upload ends.
     */
    private com.wellevia.cos.xml.c.d cosListener;
    /**
     * Local cover image of a video. When it is non-empty after the main upload succeeds, the cover
     * is uploaded next through CoverUploadTask instead of reporting success.
     */
    private String coverPath;
    /**
     * Computed only by the path constructor. Together with mediaType 1, it decides whether
     * uploadViaCos calls listener.a(true).
     */
    private boolean isArchive;
    /**
     * Whole megabytes, truncated by integer division in checkFileReadable. For example, 5,500,000
     * bytes gives 5,500,000/1024 = 5371, then 5371/1024 = 5. The value is passed to
     * CosHelper.isConfigValid.
     */
    private long fileSizeMb;
    /**
     * Object name appended to the cos path for the storage key. It comes from requestParam or, if
     * that is empty, from the path or bytes in prepareParams.
     */
    private String fileName;
    /**
     * Key used to store and look up CosConfig and the uploader service. It adds the uid to
     * uniqueId's parts and is replaced by its encoded form for signed uploads.
     */
    private String configKey;

    /**
     * The archive flag is derived from the path's suffix at construction. A null path gives a null
     * suffix, so isArchive is false.
     */
    public UploadTask(Context context, String uploadFilePath, CosTaskCallBack<T> callBack) {
        this.filePath = uploadFilePath;
        isArchive = isCompressedFile(filePath);
        this.callback = callBack;
        this.context = context;
    }

    /**
     * filePath stays null here, so every later branch takes the byte-array route and isArchive
     * stays false.
     */
    public UploadTask(Context context, byte[] bytes, CosTaskCallBack<T> callBack) {
        this.fileBytes = bytes;
        this.callback = callBack;
        this.context = context;
    }

    /**
     * Appends each label's text followed by ";" to a fixed prefix. For labels "a" and "b" the
     * message ends with "reason is: a;b;".
     */
    private String buildCheckFailMessage(AsImageResult asImageResult) {
        StringBuilder messageBuilder = new StringBuilder("WP_COS: file check failed. The reason is: ");
        List<AsImageLabel> labelList = asImageResult.getLabels();
        for (AsImageLabel label: labelList) {
            messageBuilder.append(label.getLabel()).append(";");
        }

        return messageBuilder.toString();
    }

    /**
     * Returns the text after the last occurrence of character code 46, when that character exists
     * and is not the final one. Otherwise the input is returned unchanged, including null and
     * empty strings.
     */
    public static String isExpiredMessage(String extension) {
        if(null != extension && extension.length() > 0) {
            int i = extension.lastIndexOf(46);
            // The upper bound stops a trailing match from producing an empty suffix. In that case
            // the whole input is kept.
            if(i > -1 && i < extension.length() - 1) {
                extension = extension.substring(i + 1);
            }
        }
        return extension;
    }

    /**
     * 文件上传
     * @param requestParam 上传请求参数
     * @param cosService   cos上传下载工具类
     * @param listener     上传文件监听
     */
    private void doUpload(UploadRequestParam requestParam, CosDownloadService cosService, com.wellevia.cos.xml.c.d listener) {
        // Without a sign result, the upload calls get null for the sign array. Otherwise a
        // two-element array carries the sign result and the optional base64 file info.
        if (TextUtils.isEmpty(requestParam.getSignResult())) {
            String watermark = addWatermark ? requestParam.getWatermark() : null;
            // 根据字节数组上传
            if (TextUtils.isEmpty(filePath)) {
                cosService.uploadBytes(
                        CommonUtil.joinPath(new String[]{requestParam.getCosPath(), fileName}),
                        fileBytes, null, watermark, fileName, listener);

            } else {
                // 根据文件上传
                cosService.uploadFile(
                        CommonUtil.joinPath(new String[]{requestParam.getCosPath(), fileName}),
                        filePath, null, null, watermark, fileName, listener);

            }
        } else {
            // ps[1] stays null when the request has no file common info, so only ps[0] is
            // guaranteed to be set.
            String[] ps = new String[2];
            ps[0] = requestParam.getSignResult();
            if (requestParam.getFileCommonInfo() != null) {
                ps[1] = requestParam.getFileCommonInfo().getFileBase64();
            }

            String watermark = addWatermark ? requestParam.getWatermark() : null;


            if (TextUtils.isEmpty(filePath)) {
                cosService.uploadBytes(
                        CommonUtil.joinPath(new String[]{requestParam.getCosPath(), fileName}),
                        fileBytes, ps, watermark,
                        fileName, listener);

            } else {
                // uploadFile takes one more argument than uploadBytes, which is null here, before
                // the sign array.
                cosService.uploadFile(
                        CommonUtil.joinPath(new String[]{requestParam.getCosPath(), fileName}),
                        filePath, null, ps, watermark,
                        fileName, listener);

            }
        }
    }

    /**
     * 转换成CDN
     * @param cosService   cos上传下载工具类
     * @param cosXmlResult cos请求结果
     * @param uploadResult 上传结果
     */
    private void replaceCdnHost(CosDownloadService cosService, com.wellevia.cos.xml.model.b cosXmlResult, UploadResult uploadResult) {
        // An empty lastAccessUrl means this is the main upload, so the CDN URL replaces both
        // uploadResult.accessUrl and cosXmlResult.d. Otherwise this is the cover pass: the CDN URL
        // goes to videoCover, and cosXmlResult.d is reset to the video URL. When neither host pair
        // is configured, the URL is left as returned.
        if (TextUtils.isEmpty(callback.lastAccessUrl)) {
            // The full-host pair is preferred over the region-based one. String.replaceFirst
            // treats its first argument as a regular expression, so the host text is matched as a
            // pattern, and only its first occurrence is replaced.
            if (!TextUtils.isEmpty(cosService.getConfig().getFullCdnHost()) && !TextUtils.isEmpty(cosService.getConfig().getFullUploadHost())) {
                Logger.d("cossdk-upimp", "replaceCdn-新逻辑1");
                String currentUrl = cosService.getConfig().getFullUploadHost();
                String replace = cosService.getConfig().getFullCdnHost();
                uploadResult.accessUrl = cosXmlResult.d = cosXmlResult.d.replaceFirst(currentUrl, replace);
            } else if (!TextUtils.isEmpty(cosService.getConfig().getRegion())
                    && !TextUtils.isEmpty(cosService.getConfig().getCdnHost())) {
                Logger.d("cossdk-upimp", "replaceCdn-旧逻辑1");
                String currentUrl = "";
                // cos url中的domain
                if (!TextUtils.isEmpty(cosService.getConfig().getUploadHost())) {
                    currentUrl = cosService.getConfig().getUploadHost();
                } else {
                    // Without an explicit upload host, the region is substituted into the
                    // ${region} placeholder of the default host template.
                    currentUrl = "cos.${region}.myqcloud.com".replace("${region}", cosService.getConfig().getRegion());
                }
                String replace = cosService.getConfig().getCdnHost();
                if (replace != null) {
                    // 如果cdn的domain含有bucket，则需要去除非CDN上的
                    if (replace.contains(cosService.getConfig().getBucket() + ".")) {
                        replace = replace.replace(cosService.getConfig().getBucket() + ".", "");
                    }
                    uploadResult.accessUrl = cosXmlResult.d = cosXmlResult.d.replaceFirst(currentUrl, replace);
                }

                Logger.d("cossdk-upimp", "cosXmlResult.accessUrl afterCdn = " + uploadResult.accessUrl);
                Logger.d("cossdk-upimp", "cosXmlResult before get imageInfo cdn");
            }

        } else {
            if (!TextUtils.isEmpty(cosService.getConfig().getFullCdnHost()) && !TextUtils.isEmpty(cosService.getConfig().getFullUploadHost())) {
                Logger.d("cossdk-upimp", "replaceCdn-新逻辑2");
                String currentUrl =  cosService.getConfig().getFullUploadHost();
                String replace = cosService.getConfig().getFullCdnHost();
                // The cast relies on onSuccess having built an UploadVideoResult whenever
                // lastAccessUrl is non-empty.
                String videoCoverUrl = cosXmlResult.d.replaceFirst(currentUrl, replace);
                ((UploadVideoResult) uploadResult).videoCover = videoCoverUrl;
            } else if (!TextUtils.isEmpty(cosService.getConfig().getRegion())
                    && !TextUtils.isEmpty(cosService.getConfig().getCdnHost())) {
                Logger.d("cossdk-upimp", "replaceCdn-旧逻辑2");
                String currentUrl = "";
                // cos url中的domain
                if (!TextUtils.isEmpty(cosService.getConfig().getUploadHost())) {
                    currentUrl =  cosService.getConfig().getUploadHost();
                } else {
                    currentUrl = "cos.${region}.myqcloud.com".replace("${region}", cosService.getConfig().getRegion());
                }

                String replace = cosService.getConfig().getCdnHost();
                if (replace != null) {
                    // 如果cdn的domain含有bucket，则需要去除非CDN上的
                    if (replace.contains(cosService.getConfig().getBucket() + ".")) {
                        replace = replace.replace(cosService.getConfig().getBucket() + ".", "");
                    }
                    String videoCoverUrl = cosXmlResult.d.replaceFirst(currentUrl, replace);
                    ((UploadVideoResult) uploadResult).videoCover = videoCoverUrl;
                }

            }

            // 视频封面上传成功后设置最后上传时的url
            cosXmlResult.d = callback.lastAccessUrl;
        }
    }

    /**
     * 初始化上传监听（进度，成功，失败等）
     * @param request       创建Cos请求
     * @param cosService    cos上传下载工具类
     * @param isErrorRetry  是否错误后重试上传
     */
    private void bindListeners(com.wellevia.cos.xml.d.b request, final CosDownloadService cosService, final boolean isErrorRetry) {
        // Progress is forwarded only while lastAccessUrl is empty, so progress of the cover upload
        // is not reported to the caller.
        request.a(new com.wellevia.cos.xml.c.b() {
            @Override
            public void a(long complete, long total) {
                if (callback != null && TextUtils.isEmpty(callback.lastAccessUrl)) {
                    callback.onProgress(complete, total);
                }
            }
        });

        request.a(new CosXmlResultListenerProxy(new com.wellevia.cos.xml.c.c() {
            @Override
            public void onSuccess(a_2 cosXmlRequest, com.wellevia.cos.xml.model.b cosXmlResult) {
                // Runs the encrypted-temp-file cleanup before any result handling.
                cosListener.a();

                Logger.d("cossdk-upimp", "cosXmlResult.accessUrl = " + cosXmlResult.d);
                // isUpload defaults to 1 when no rule config is cached for uniqueId.
                RuleConfig ruleConfig = CosClientInfo.getInstance().getRuleConfig(uniqueId);
                int isUpload = 1;
                if (ruleConfig != null) {
                    isUpload = ruleConfig.getIsUpload();
                }

                UploadResult uploadResult;
                // For a video, the cover URL is predicted from fileName: the extension is cut and
                // "_1.jpg" is appended, so "clip.mp4" becomes "clip_1.jpg". The host is the full
                // CDN host when set (the local named uploadHost holds getFullCdnHost). Otherwise
                // it is the CDN host, used as is when it contains the bucket or prefixed with
                // "bucket." when it does not.
                if (mediaType == 1) {
                    int lastIndex = fileName.lastIndexOf(".");
                    String videoCover = fileName.substring(0, lastIndex == -1 ? fileName.length() : lastIndex);
                    videoCover = videoCover + "_1.jpg";
                    String cdnHost = cosService.getConfig().getCdnHost();
                    String uploadHost = cosService.getConfig().getFullCdnHost();
                    if (!TextUtils.isEmpty(uploadHost)) {
                        videoCover = "https://" + uploadHost + "/" + CommonUtil.joinPath(new String[]{requestParam.getCosPath(), videoCover});
                    } else if (cdnHost != null && cdnHost.contains(cosService.getConfig().getBucket())) {
                        videoCover = "https://" + cdnHost + "/" + CommonUtil.joinPath(new String[]{requestParam.getCosPath(), videoCover});
                    } else {
                        videoCover = "https://" + cosService.getConfig().getBucket() + "." + cdnHost + "/" + CommonUtil.joinPath(new String[]{requestParam.getCosPath(), videoCover});
                    }
                    Logger.d("cossdk-upimp", "videoCover = " + videoCover);
                    uploadResult = new UploadVideoResult(cosXmlResult.d, isUpload, videoCover);

                } else if (!TextUtils.isEmpty(callback.lastAccessUrl)) {
                    uploadResult = new UploadVideoResult(callback.lastAccessUrl, isUpload, cosXmlResult.d);

                } else {
                    uploadResult = new UploadResult(cosXmlResult.d, isUpload);
                }

                // Captured before replaceCdnHost, so it holds the raw storage URL. The cover pass
                // uses it for the image-info request.
                String accessUrl = cosXmlResult.d;

                replaceCdnHost(cosService, cosXmlResult, uploadResult);

                if (cosXmlResult instanceof com.wellevia.cos.xml.d.b.b_2) {
                    uploadResult.cosXmlResult = (com.wellevia.cos.xml.d.b.b_2) cosXmlResult;
                } else {
                    Logger.d("cossdk-upimp", "cosXmlResult class wrong = " + cosXmlResult.getClass().getName());
                }


                // 资源视频如果有封面图，需要先上传封面图，再写入拿到的封面图地址
                if (!TextUtils.isEmpty(coverPath)) {
                    callback.lastAccessUrl = cosXmlResult.d;
                    new CoverUploadTask<>(context, callback).upload(coverPath, requestParam, fileName);
                } else {

                    // 获取鉴定结果
                    if (addWatermark && !signed && TextUtils.isEmpty(cosService.getConfig().getEncryptkey())) {
                        Logger.d("cossdk-upimp", "cosXmlResult before get imageInfo");
                        // In the cover pass, the local cover file is removed and the raw URL
                        // captured above is used. Otherwise the CDN URL is used.
                        if (!TextUtils.isEmpty(callback.lastAccessUrl)) {
                            // 资源视频（包括封面图）上传完需要将本地的封面删除
                            deleteLocalCover();
                            new ImageInfoImpl<T>(context, callback).getImageInfo(uploadResult, accessUrl, requestParam);
                        } else {
                            new ImageInfoImpl<T>(context, callback).getImageInfo(uploadResult, uploadResult.accessUrl, requestParam);
                        }

                        Logger.d("cossdk-upimp", "cosXmlResult after get imageInfo");
                    } else {
                        callback.onSuccess((T) uploadResult);
                    }
                }
            }

            @Override
            public void onFail(a_2 cosXmlRequest, com.wellevia.cos.xml.b.a clientException, com.wellevia.cos.xml.b.b cosServiceException) {
                cosListener.a();
                // The cleanup runs before reporting. deleteLocalCover acts only in the cover pass.
                deleteLocalCover();

                if (cosServiceException != null) {
                    Logger.d("cossdk-upimp", "[uploadCosByCallBack]serviceException code=" + cosServiceException.e() + " msg=" + cosServiceException.getMessage());

                    // A signed upload drops the cached service for configKey, so the next call
                    // builds a new one, and reports the error without retry.
                    if (signed) {
                        CosServiceFactory.getInstance().removeService(configKey);
                        callback.onFail(cosServiceException.e(), cosServiceException.getMessage());
                    } else {
                        // handleServiceException receives isErrorRetry and may handle the error
                        // itself. Only a false return reaches callback.onFail.
                        if (!handleServiceException(cosServiceException, requestParam.getUid(),
                                requestParam.getToken(), requestParam.getBusinessFolder(),
                                signed, requestParam.getApiType(), isErrorRetry)) {
                            callback.onFail(cosServiceException.e(), cosServiceException.getMessage());
                        }
                    }
                } else if (clientException != null) {
                    clientException.printStackTrace();
                    Logger.d("cossdk-upimp", "[uploadCosByCallBack]clientException code=" + clientException.a + " msg=" + clientException.getMessage());
                    callback.onFail(clientException.a, clientException.getMessage());
                }
            }
        }));
    }

    /**
     * Aws上传模式
     * @param appKey        应用id
     * @param businessType  业务类型
     */
    private void uploadAws(String appKey, final String businessType) {
        Logger.d("cossdk-upimp", "[uploadAwsMode] appId=" + appKey + ", businessType=" + businessType);
        // An empty appKey falls back to the app id from the init config.
        if (TextUtils.isEmpty(appKey)) {
            appKey = CosClientInfo.getInstance().getInitConfig().getAppId();
        }

        // This reads the config that requestTmpSecret stored under configKey.
        CosConfig cosConfig = CosConfigManager.getInstance().getConfig(configKey);

        // 如果是视频文件，则需要上传视频封面图
        if (mediaType == 1) {
            coverPath = FileUtil.getVideoCover(context, filePath);

            Logger.d("cossdk-upimp", "localVideoCover=" + coverPath);
            if (TextUtils.isEmpty(coverPath)) {
                callback.onFail(7018, "WP_COS: The cover of video get failed");
                return;
            }
        }

        // Any exception while building the key or starting the transfer is reported as 7003 on the
        // calling thread.
        try {
            q transferManager = CosTransferUtils.getTransfer(context, uniqueId, cosConfig);

            // The key is cosPath joined with fileName and passed through s.a with true. The same
            // key is used for the upload and for the access URL.
            String key = s.a(CommonUtil.joinPath(new String[]{requestParam.getCosPath(), fileName}), true);
            String bucket = cosConfig.getBucket();
            String cdnHost = cosConfig.getFullCdnHost();
            // Progress and error callbacks are posted to the main thread via ThreadUtils. Only the
            // COMPLETED state is acted on in the state callback.
            com.wellevia.sss.k.h transferListener = new com.wellevia.sss.k.h() {
                @Override
                public void a(int id, long current, long total) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(current, total);
                        }
                    });
                }

                @Override
                public void a(int id, l state) {
                    if (state == l.COMPLETED) {
                        RuleConfig ruleConfig = CosClientInfo.getInstance().getRuleConfig(uniqueId);
                        int isUpload = 1;
                        if (ruleConfig != null) {
                            isUpload = ruleConfig.getIsUpload();
                        }

                        String accessUrl = "https://" + cdnHost + "/" + key;
                        UploadResult uploadResult;
                        if (mediaType == 1) {
                            // The cover of a video starts as an empty string. The real cover URL
                            // is set later by the cover pass, through lastAccessUrl.
                            uploadResult = new UploadVideoResult(accessUrl, isUpload, "");

                        } else if (!TextUtils.isEmpty(callback.lastAccessUrl)) {
                            deleteLocalCover();
                            uploadResult = new UploadVideoResult(callback.lastAccessUrl, isUpload, accessUrl);

                        } else {
                            uploadResult = new UploadResult(accessUrl, isUpload);
                        }

                        Runnable runnable;
                        // With a cover pending, this URL is saved as lastAccessUrl and the cover
                        // upload is started on the main thread instead of reporting success.
                        if (!TextUtils.isEmpty(coverPath)) {
                            // 资源视频如果有封面图，需要先上传封面图，再写入拿到的封面图地址
                            callback.lastAccessUrl = accessUrl;
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    new CoverUploadTask<>(context, callback).upload(coverPath, requestParam, fileName);
                                }
                            };
                        } else {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Logger.d("cossdk-upimp", "transferListener accessUrl=" + uploadResult.accessUrl);
                                    callback.onSuccess((T) uploadResult);
                                }
                            };
                        }
                        ThreadUtils.runOnMainThread(runnable);
                    }
                }

                @Override
                public void a(int id, Exception e) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(7003, e.getMessage());
                        }
                    });
                }
            };

            // A null check is used here, unlike the empty checks elsewhere. An empty non-null path
            // would therefore be sent as a File.
            if (filePath != null) {
                File file = new File(filePath);
                transferManager.a(bucket, key, new com.wellevia.sss.i.e(appKey, businessType), file).a(transferListener);
            } else {
                transferManager.a(bucket, key, new com.wellevia.sss.i.e(appKey, businessType), fileBytes, transferListener);
            }

        } catch (Exception e) {
            callback.onFail(7003, e.getMessage());
        }
    }

    /**
     * 准备各种参数
     * @return true:参数准备就绪，false:失败
     */
    private boolean prepareParams() {
        // 唯一标识一个用户的某一个业务文件夹，不同name不同的临时秘钥对
        uniqueId = CommonUtil.buildUniqueId(requestParam.getApiType(), requestParam.getBusinessFolder());
        configKey = CommonUtil.buildUniqueId(requestParam.getApiType(), requestParam.getBusinessFolder(), requestParam.getUid());
        fileName = requestParam.getUniFileName();

        // 上传文件自定义cos后缀
        if (!TextUtils.isEmpty(requestParam.getAbsolutePath())) {
            try {
                URI uri = new URI(requestParam.getAbsolutePath());
                String path = uri.getPath();

                if (TextUtils.isEmpty(path)) {
                    path = "/";
                }
                if (path != null && path.startsWith("/") && path.length() >= 2) {
                    path = path.substring(1, path.length());
                }

                // requestParam is replaced by a rebuilt copy. Later steps read the new cos path
                // from this field.
                requestParam = new UploadRequestParam.Builder(requestParam).setCosPath(path).build();
            } catch (URISyntaxException e) {
                callback.onFail(7003, "WP_COS: " + String.format("WP_COS: %s", "absoulute is invalid"));
                e.printStackTrace();
                return false;
            }

            boolean isEncryptBusinessType = false;
            if (!TextUtils.isEmpty(requestParam.getSignResult())) {
                // The encrypt-business check uses configKey before it is encoded two lines below.
                if (CosConfigManager.getInstance().isEncryptBusiness(configKey)) {
                    isEncryptBusinessType = true;
                    Logger.e("cossdk-upimp", "encrypt businessType=" + configKey);
                }

                signed = true;
                configKey = CommonUtil.encodeUniqueId(configKey);

                // Signed uploads need a rule config with a region. Either one missing ends
                // preparation with 7003.
                if (requestParam.getRuleConfig() == null) {
                    callback.onFail(7003, "WP_COS: " + String.format("WP_COS: %s is empty", "rule config"));
                    return false;

                }

                if (TextUtils.isEmpty(requestParam.getRuleConfig().getRegion())) {
                    callback.onFail(7003, "WP_COS: " + String.format("WP_COS: %s is empty", "region"));
                    return false;
                }

                // 秘钥签名过的需要更新一下规则配置
                CosClientInfo.getInstance().saveRuleConfig(uniqueId, requestParam.getRuleConfig());
                CosConfig cosConfig = buildCosConfig(requestParam, isEncryptBusinessType);
                CosConfigManager.getInstance().putSignedConfig(configKey, cosConfig);
            }
        }

        // 未指定文件名时生成文件名
        if (TextUtils.isEmpty(fileName)) {
            if (!TextUtils.isEmpty(filePath)) {
                // 根据文件路径命名
                fileName = CommonUtil.getFileName(filePath);
            } else if (fileBytes != null) {
                fileName = CommonUtil.getFileName(fileBytes);
            } else {
                Logger.e("cossdk-upimp", "init unifile name error, filePath and bytes all empty");
                return true;
            }
        }

        return true;
    }

    /**
     * 构建Cos配置
     * @param requestParam  上传请求对象
     * @param isEncrypt     是否加密
     * @return 构建Cos配置结果
     */
    private CosConfig buildCosConfig(UploadRequestParam requestParam, boolean isEncrypt) {
        // The temporary credential fields are set to empty strings, and the full hosts are copied
        // unchanged. For the short upload host, a "bucket." prefix is removed: bucket "b1" with
        // "b1.cos.r.example" gives "cos.r.example". If the host is missing, it is filled from the
        // region template.
        CosConfig cosConfig = new CosConfig();
        cosConfig.setSessionToken("");
        cosConfig.setTmpSecretId("");
        cosConfig.setTmpSecretKey("");
        String uploadHost = requestParam.getRuleConfig().getUploadHost();
        String bucket = requestParam.getRuleConfig().getBucket();
        cosConfig.setFullUploadHost(requestParam.getRuleConfig().getUploadHost());
        cosConfig.setFullCdnHost(requestParam.getRuleConfig().getCndHost());
        if (!TextUtils.isEmpty(uploadHost) && !TextUtils.isEmpty(bucket) && uploadHost.contains(bucket + ".")) {
            uploadHost = uploadHost.replace(bucket + ".", "");
        }

        if (TextUtils.isEmpty(uploadHost) && !TextUtils.isEmpty(requestParam.getRuleConfig().getRegion())) {
            uploadHost = "cos.${region}.myqcloud.com".replace("${region}", requestParam.getRuleConfig().getRegion());
        }

        cosConfig.setUploadHost(uploadHost);
        cosConfig.setBucket(bucket);
        cosConfig.setCdnHost(requestParam.getRuleConfig().getCndHost());
        // A null region is stored as an empty string. The region-based branches of replaceCdnHost
        // test it with TextUtils.isEmpty, so they are skipped.
        cosConfig.setRegion(requestParam.getRuleConfig().getRegion() != null ? requestParam.getRuleConfig().getRegion() : "");

        // 如果业务是加密的，需要设置默认秘钥
        if (isEncrypt) {
            // The fixed non-empty key makes getEncryptkey non-empty, so later steps skip cover
            // extraction and image info for this config.
            cosConfig.setEncryptkey("no_encrypt_string");
            Logger.e("cossdk-upimp", "set default encrypt");
        }

        return cosConfig;
    }

    /**
     * 检测是否违规上传
     * @param addWatermark 是否生成水印
     */
    private void checkSpamThenUpload(boolean addWatermark) {
        // 走校验后再上传
        RuleConfig ruleConfig = CosClientInfo.getInstance().getRuleConfig(uniqueId);
        // isSpam defaults to 1 when no rule config is cached. The check runs only when it is 1 and
        // a watermark was requested.
        int isSpam = 1;
        if (ruleConfig != null) {
            isSpam = ruleConfig.getIsSpam();
        }

        if (isSpam == 1 && addWatermark) {
            AsRowImage fileToCheck = new AsRowImage();
            fileToCheck.filePath = filePath;
            fileToCheck.bytes = fileBytes;
            fileToCheck.uniFileName = fileName;
            List<AsRowImage> list = new ArrayList<>(1);
            list.add(fileToCheck);
            SpamChecker checker = new AntispamChecker(context, requestParam);
            // Path uploads are checked with progress and byte uploads without it. When neither a
            // path nor bytes exist, nothing further happens and no callback is made. The result
            // arrives in ImageCheckCallback.
            if (!TextUtils.isEmpty(filePath)) {
                checker.checkDataWithProgress(list, new ImageCheckCallback(), null);
            } else {
                if (fileBytes != null) {
                    checker.checkData(list, new ImageCheckCallback());
                }
            }
        } else {
            uploadByMode(requestParam, true);
        }
    }

    /**
     * 获取临时秘钥
     */
    private boolean requestTmpSecret() {
        // Runs synchronously through execute() and is called from the background task in
        // requestCredentialsAsync. The uid and token are encoded and added only when present, and
        // CosHelper adds the signing parameters derived from the app id and key.
        Map<String, String> signParams = new HashMap<>(6);
        if (!TextUtils.isEmpty(requestParam.getUid())) {
            signParams.put("uid", CommonUtil.encode(requestParam.getUid()));
        }
        if (!TextUtils.isEmpty(requestParam.getToken())) {
            signParams.put("token", CommonUtil.encode(requestParam.getToken()));
        }
        signParams.put("businessType", requestParam.getBusinessFolder());
        signParams.put("objectType", CommonUtil.toObjectType(requestParam.getApiType()));

        signParams.put("mediaId", CosClientInfo.getInstance().getCosConfig().getMediaId());
        signParams.put("channelId", CosClientInfo.getInstance().getCosConfig().getChannelId());
        signParams.put("sdkVersion", "1.52.0.0");
        CosHelper.addSignedParams(signParams, requestParam.getAppId(), requestParam.getAppKey());

        // isAwsMode selects which credential endpoint is called. Both endpoints use the same base
        // URL built from the configured host.
        try {
            // 后台区分签名和aws
            Call srv = !requestParam.isAwsMode() ?
                    ApiServiceManager.getInstance().obtainService(CosApiService.class)
                            .getTmpSecret(CommonUtil.buildBaseUrl(CosClientInfo.getInstance().getCosConfig().getHost()), signParams)
                    : ApiServiceManager.getInstance().obtainService(CosApiService.class)
                    .getTmpAWSSecret(CommonUtil.buildBaseUrl(CosClientInfo.getInstance().getCosConfig().getHost()), signParams);

            Response resp = srv.execute();

            BaseHttpResponse<CosConfig> rsp = (BaseHttpResponse<CosConfig>) resp.body();
            Logger.d("cossdk-upimp", "callGetTmpSync onResponse");

            // A null body reports 7002 with the HTTP status code and message. A non-zero code or a
            // missing result reports the server's code and message. Both are posted to the main
            // thread.
            if (rsp == null || rsp.getCode() != 0 || rsp.getResult() == null) {
                int code = rsp == null ? 7002 : rsp.getCode();
                String msg = rsp == null ? resp.code() + ":" + resp.message() : rsp.getMessage();
                Logger.d("cossdk-upimp", "callGetTmpSync onFailure");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(code, "WP_COS: " + msg);
                    }
                });
                return false;
            }

            // 如果之前已创建过Cos服务，需要先置空
            if (CosConfigManager.getInstance().getConfig(configKey) != null) {
                CosServiceFactory.getInstance().removeService(configKey);
            }

            CosConfigManager.getInstance().updateUid(requestParam.getUid());
            CosConfigManager.getInstance().putConfig(configKey, rsp.getResult());

            // AWS模式初始化，不需要初始化Cos
            if (requestParam.isAwsMode()) {
                CosTransferUtils.initTransfer(uniqueId, rsp.getResult());
            }

            Logger.d("cossdk-upimp", "callGetTmpSync onResponse:" + rsp.getResult());

            return true;

        } catch (final Exception e) {
            Logger.d("cossdk-upimp", "callGetTmpSync" + e);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(7005, "WP_COS: " + String.valueOf(e));
                }
            });
            return false;
        }
    }

    /**
     * 判定是否为压缩文件
     * @param filePath 文件路径
     * @return true:是，false:否
     */
    private boolean isCompressedFile(String filePath) {
        // The comparison is case-sensitive, so a path ending in ".ZIP" is not treated as an
        // archive.
        String suffix = isExpiredMessage(filePath);
        return "zip".equals(suffix) || "rar".equals(suffix) || "7z".equals(suffix);
    }

    /**
     * 删除本地封面图
     */
    private void deleteLocalCover() {
        // Acts only while lastAccessUrl is non-empty, that is, in the cover pass, and then deletes
        // the file at this task's filePath if it exists. Exceptions are printed and swallowed.
        if (callback != null && !TextUtils.isEmpty(callback.lastAccessUrl)) {
            try {
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        FileUtil.deleteFile(file, false);
                        Logger.d("cossdk-upimp", "delete video image success:=" + filePath);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据云模式上传
     * @param requestParam  请求参数
     * @param isErrorRetry  错误重试
     */
    private void uploadByMode(UploadRequestParam requestParam, boolean isErrorRetry) {
        // The mode flag on the request selects the route. The transfer-manager route ignores
        // isErrorRetry.
        if (!requestParam.isAwsMode()) {
            uploadViaCos(requestParam, isErrorRetry);
        } else {
            uploadAws(requestParam.getAppId(), requestParam.getBusinessFolder());
        }
    }

    /**
     * 异步请求认证
     * @param isCheckViolation 是否检测违规
     */
    private void requestCredentialsAsync(final boolean isCheckViolation) {
        // The credential work runs on executor d.b and the continuation on d.a. For signed
        // uploads, configKey is passed as the encrypt key so that isConfigValid checks the signed
        // entry.
        Task.call(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String encryptkey = !TextUtils.isEmpty(requestParam.getSignResult()) ? configKey : null;
                boolean bSuccess = true;
                if (!CosHelper.isConfigValid(requestParam.getUid(), requestParam.getApiType(),
                        requestParam.getBusinessFolder(), encryptkey, signed, fileSizeMb)) {
                    bSuccess = requestTmpSecret();
                } else {
                    Logger.d("cossdk-upimp", "isInitCosService is true");
                }
                // 如果秘钥获取成功，且规则配置取缓存没拿到，需要重新获取
                if (bSuccess && CosClientInfo.getInstance().getRuleConfig(uniqueId) == null) {
                    requestRuleConfig(false);
                }

                return bSuccess;
            }

        }, com.wellevia.qcloud.a.e.d.b).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) {
                // A faulted task reports 7005. A false result only logs, because requestTmpSecret
                // has already reported its failure.
                if (task.isFaulted()) {
                    callback.onFail(7005, "WP_COS: " + task.getError().toString());

                } else if (task.getResult()) {
                    checkSpamThenUpload(isCheckViolation);
                } else {
                    Logger.d("cossdk-upimp", "requestTmpSecret return false!");
                }

                return null;
            }
        }, com.wellevia.qcloud.a.e.d.a);
    }

    /**
     * 检测文件读取权限
     * @param filePath  文件路径
     */
    private boolean checkFileReadable(String filePath) {
        // An empty path, meaning a byte upload, passes unchecked. A missing file fails with 7009
        // and an unreadable one with 7008. Exceptions are swallowed and the method returns true.
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (!file.exists()) {
                    callback.onFail(7009, "WP_COS:file not found");
                    return false;
                }
                if (!file.canRead()) {
                    callback.onFail(7008, "WP_COS:no permission to read file");
                    return false;
                }
                fileSizeMb = file.length() / 1024 / 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 腾讯云模式上传
     * @param requestParam  上传请求参数
     * @param isErrorRetry  错误重试
     */
    private void uploadViaCos(final UploadRequestParam requestParam, final boolean isErrorRetry) {
        // The uploader is looked up by configKey, so it uses whatever config requestTmpSecret or
        // prepareParams stored there.
        final CosDownloadService cosService = CosServiceFactory.getInstance().getUploader(context, configKey);
        com.wellevia.cos.xml.c.d listener = this.cosListener = new com.wellevia.cos.xml.c.d() {
            @Override
            public void a() {
                // When c() holds an encrypted temporary file path, it is cleared with a(null)
                // before deletion on executor c.a. A repeated call then finds it empty.
                if (!TextUtils.isEmpty(c())) {

                    Task.call(new Callable<Object>() {
                        @Override
                        public Object call() {
                            try {
                                Logger.d("cossdk-upimp", "has encrypt file");
                                String path = c();
                                a((String) null);

                                File file = new File(path);
                                if (file.exists()) {
                                    Logger.d("cossdk-upimp", "encrypt file to delete:" + file.length());
                                    boolean result = file.delete();
                                    Logger.d("cossdk-upimp", "encrypt file delete success is:" + result);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    }, com.wellevia.qcloud.a.e.c.a);
                }
            }

            @Override
            public void a(com.wellevia.cos.xml.d.b request) {
                // The listener receives the request built for the upload, and bindListeners
                // attaches progress and result handling to it.
                bindListeners(request, cosService, isErrorRetry);
            }

            @Override
            public void a(final String title, final Throwable throwable) {
                // This error path reports 7020 whatever title and throwable are passed in.
                callback.onFail(7020, "WP_COS: The encrypt key is nil");
            }
        };

        if (mediaType == 1 || isArchive) {
            listener.a(true);
        }

        // 资源视频之前获取封面，如果有封面，则需要先上传封面图，再写入拿到的封面图地址
        if (mediaType == 1 && !signed && TextUtils.isEmpty(cosService.getConfig().getEncryptkey())) {
            coverPath = FileUtil.getVideoCover(context, filePath);
            Logger.d("cossdk-upimp", "localVideoCover=" + coverPath);
            if (TextUtils.isEmpty(coverPath)) {
                callback.onFail(7018, "WP_COS: The cover of video get failed");
                return;
            }
        }

        doUpload(requestParam, cosService, listener);
    }

    @Override
    void startRequest(UploadRequestParam requestParam) {
        uploadByMode(requestParam, false);
    }

    /**
     * 文件上传
     * @param requestParam  上传请求参数
     * @param addWatermark  是否添加水印
     */
    public void upload(UploadRequestParam requestParam, boolean addWatermark) {
        // The file check runs before prepareParams, so fileSizeMb is set before isConfigValid
        // reads it. Either one failing stops the call after it has reported its own error.
        if (CosHelper.checkInit(callback)) {
            this.requestParam = requestParam;
            this.addWatermark = addWatermark;

            if (checkFileReadable(filePath) && prepareParams()) {
                requestCredentialsAsync(addWatermark);
            }
        }
    }

    /**
     * 上传视频
     * @param requestParam  上传请求参数
     */
    public void uploadVideo(UploadRequestParam requestParam) {
        // Passes false for addWatermark, so video uploads skip both the antispam check and the
        // image-info step.
        mediaType = 1;
        upload(requestParam, false);
    }

    class ImageCheckCallback implements Callback<BaseHttpResponse<List<AsImageResult>>> {
        @Override
        public void onFailure(Call<BaseHttpResponse<List<AsImageResult>>> call, Throwable t) {
            // A local check failure, signalled by a null call with FileLocalCheckException,
            // reports that exception's own code. Any other failure reports 7005.
            if (call == null && t instanceof FileLocalCheckException) {
                FileLocalCheckException e = (FileLocalCheckException) t;
                callback.onFail(e.getCode(), e.getMessage());
                Logger.e("cossdk-upimp", "FileLocalCheckException = " + e.getMessage());
                return;
            }
            callback.onFail(7005, "WP_COS: " + t.getMessage());
        }

        @Override
        public void onResponse(Call<BaseHttpResponse<List<AsImageResult>>> call, Response<BaseHttpResponse<List<AsImageResult>>> response) {
            // Returns early when CosHelper.checkResponseBody rejects the response.
            if (!CosHelper.checkResponseBody(response, callback)) {
                return;
            }

            BaseHttpResponse<List<AsImageResult>> rsp = response.body();
            List<AsImageResult> imageResults = rsp.getResult();

            // Only the first result is inspected. A checkResult of 0 uploads with isErrorRetry
            // true, any other value fails with 7004 and the joined labels, and an empty or null
            // list reports the response's code and message.
            if (imageResults != null && imageResults.size() > 0) {
                if (imageResults.get(0).getCheckResult() == 0) {
                    uploadByMode(requestParam, true);
                } else {
                    // 图片检测错误
                    String message = buildCheckFailMessage(imageResults.get(0));
                    Logger.e("cossdk-upimp", message);
                    callback.onFail(7004, message);
                }
            } else {
                callback.onFail(rsp.getCode(), rsp.getMessage());
            }
        }
    }
}
