/*
 * Runs one upload of either a local file or an in-memory byte array to the object path
 * cosPath/fileName, reporting progress, success and failure through the inherited CosTaskCallBack.
 * upload() checks SDK init and file readability, stores the config, derives uniqueId and fileName,
 * then startUpload builds a fresh uploader from that config and hands it a listener; startRequest
 * reaches startUpload without those checks, so cosConfig and fileName must already be set. When
 * the listener receives the upload request, uploadWithListeners attaches progress and result
 * listeners. On success the access URL is wrapped in an UploadResult and may be rewritten to the
 * CDN host.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.one.networksdk.utils.Logger;
import bolts.Task;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.bean.CosXmlResultListenerProxy;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.download.CosClientInfo;
import com.wellevia.cos.download.CosDownloadService;
import com.wellevia.cos.download.CosHelper;
import com.wellevia.cos.download.CosServiceFactory;
import com.wellevia.cos.util.CommonUtil;
import com.wellevia.cos.xml.model.a_2;
import com.wellevia.cos.xml.model.CosXmlResult;

import java.io.File;
import java.util.concurrent.Callable;

public class OuterUpload<T> extends AbstractCosCallback<T, UploadRequestParam> {
    private byte[] fileBytes;
    private String fileName;
    private String filePath;
    private int fileType;

    private com.wellevia.cos.xml.c.d uploadListener;

    private CosConfig cosConfig;

    /**
     * 上传任务
     */
    public OuterUpload(Context context, String filePath, CosTaskCallBack<T> taskCallBack) {
        // Only one of filePath and fileBytes is set per instance; doUpload picks the byte upload
        // when filePath is empty.
        this.filePath = filePath;
        this.callback = taskCallBack;
        this.context = context;
    }

    /**
     * 文件传递字节流上传
     */
    public OuterUpload(Context context, byte[] bytes, CosTaskCallBack<T> taskCallBack) {
        this.fileBytes = bytes;
        this.callback = taskCallBack;
        this.context = context;
    }

    private CosDownloadService getUploader(CosConfig config) {
        // createUploader builds a new, uncached uploader on each call, without encryption
        // settings.
        return CosServiceFactory
                .getInstance()
                .createUploader(context, config);
    }

    private void initFileInfo() {
        // This id uses only apiType and businessFolder, no uid.
        uniqueId = CommonUtil.buildUniqueId(
                requestParam.getApiType(),
                requestParam.getBusinessFolder());
        // An explicit uniFileName wins; otherwise the name comes from the path or, for byte
        // uploads, from the bytes, and when neither is present it keeps the request's value with
        // only a log.
        fileName = requestParam.getUniFileName();
        if (TextUtils.isEmpty(fileName)){
            if (!TextUtils.isEmpty(filePath)) {
                fileName = CommonUtil.getFileName(filePath);
            } else if (this.fileBytes != null) {
                fileName = CommonUtil.getFileName(this.fileBytes);
            } else {
                Logger.e("cossdk-upimp", "init unifile name error, filePath and bytes all empty");
            }
        }
    }

    private void doUpload(UploadRequestParam param, CosDownloadService cosxmlService,
                          com.wellevia.cos.xml.c.d uploadListener) {
        if (TextUtils.isEmpty(filePath)) {
            // Both branches use cosPath joined with fileName as the object key and leave the other
            // optional arguments null.
            cosxmlService.uploadBytes(CommonUtil.joinPath(new String[]{param.getCosPath(), fileName}),
                    fileBytes,
                    null, null,
                    null, uploadListener);
        } else {
            cosxmlService.uploadFile(CommonUtil.joinPath(new String[]{param.getCosPath(), fileName}),
                    filePath,
                    null, null,
                    null, null,
                    uploadListener);
        }
    }


    private void startUpload(UploadRequestParam param, boolean encryptFlag) {
        CosDownloadService uploader = getUploader(cosConfig);
        this.uploadListener = new com.wellevia.cos.xml.c.d() {
            @Override
            public void a() {
                // Deletion runs only when c() is non-empty: its value is read, a(null) is called,
                // and the file at that path, if it exists, is deleted on the executor
                // com.wellevia.qcloud.a.e.c.a; exceptions are printed rather than passed to the
                // callback.
                if (!TextUtils.isEmpty(c())) {
                    // 上传结束后在后台删除加密生成的临时文件
                    Task.call(new Callable<Object>() {
                        @Override
                        public Object call() {
                            try {
                                Logger.d("cossdk-upimp", "has encrypt file");
                                String uploadFilePath = c();
                                a((String) null);
                                File file = new File(uploadFilePath);
                                if (file.exists()) {
                                    Logger.d("cossdk-upimp", "encrypt file to delete:" + file.length());
                                    boolean res = file.delete();
                                    Logger.d("cossdk-upimp", "encrypt file delete success is:" + res);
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
            public void a(com.wellevia.cos.xml.d.b cosxmlRequest) {
                // The request is wired to progress and result listeners here, using the uploader
                // captured above.
                uploadWithListeners(cosxmlRequest, uploader, encryptFlag);
            }

            @Override
            public void a(String msg, Throwable throwable) {
                // Reports 7003 with the message inserted, e.g. msg "bucket" gives "WP_COS: bucket
                // is empty".
                callback.onFail(7003, String.format("WP_COS: %s is empty", msg));
            }
        };
        this.uploadListener.a(true);
        doUpload(param, uploader, this.uploadListener);
    }


    private void applyCdnHost(CosDownloadService uploader, CosXmlResult cosXmlResult, UploadResult uploadResult) {
        if (!TextUtils.isEmpty(uploader.getConfig().getUploadHost())
                && !TextUtils.isEmpty(uploader.getConfig().getCdnHost())) {
            String originalHost = uploader.getConfig().getUploadHost();
            String newHost = uploader.getConfig().getCdnHost();
            if (newHost != null) {
                if (newHost.contains(uploader.getConfig().getBucket() + ".")) {
                    newHost = newHost.replace(uploader.getConfig().getBucket() + ".", "");
                }
                cosXmlResult.accessUrl = cosXmlResult.accessUrl.
                        replaceFirst(originalHost, newHost);
                uploadResult.accessUrl = cosXmlResult.accessUrl;
            }
            Logger.d("cossdk-upimp", "cosXmlResult.accessUrl afterCdn = " + uploadResult.accessUrl);
            Logger.d("cossdk-upimp", "cosXmlResult before get imageInfo cdn");
        }
    }

    private void uploadWithListeners(com.wellevia.cos.xml.d.b request, CosDownloadService uploader,
                                     boolean encryptFlag) {
        request.a(new com.wellevia.cos.xml.c.b() {
            @Override
            public void a(long progress, long total) {
                callback.onProgress(progress, total);
            }
        });

        com.wellevia.cos.xml.c.c listener = new com.wellevia.cos.xml.c.c() {
            @Override
            public void onFail(a_2 request, com.wellevia.cos.xml.b.a clientException,
                               com.wellevia.cos.xml.b.b serviceException) {
                if (serviceException != null) {
                    // A service exception takes precedence and supplies its code from e();
                    // otherwise the client exception's field a is passed as the code.
                    callback.onFail(serviceException.e(), serviceException.getMessage());
                } else if (clientException != null) {
                    clientException.printStackTrace();
                    callback.onFail(clientException.a, clientException.getMessage());
                }
            }

            @Override
            public void onSuccess(a_2 request, com.wellevia.cos.xml.model.b result) {
                Log.d("cosXmlResult", result.accessUrl);
                Logger.d("cossdk-upimp",
                        "cosXmlResult.accessUrl = " + result.accessUrl);
                RuleConfig config = CosClientInfo.getInstance().getRuleConfig(uniqueId);
                // isUpload defaults to 1 when no rule config exists for this uniqueId.
                int isUpload = 1;
                if (config != null) {
                    isUpload = config.getIsUpload();
                }
                UploadResult uploadVideoResult;
                if (fileType == 1) {
                    // The cover name replaces the last extension with "_1.jpg": "clip.mp4" gives
                    // "clip_1.jpg", and a name without a dot gets the suffix appended.
                    int index = fileName.lastIndexOf(".");
                    String videoCoverFileName = fileName.substring(0, index == -1 ? fileName.length() : index) +
                            "_1.jpg";
                    String newHost = uploader.getConfig().getCdnHost();
                    String hostUrl = "";
                    String videoCoverUrl = "";
                    if (newHost != null && newHost.contains(uploader.getConfig().getBucket())) {
                        hostUrl = "https://" + newHost + "/";
                        videoCoverUrl = CommonUtil.joinPath(new String[]{
                                requestParam.getCosPath(), videoCoverFileName});
                        videoCoverUrl = hostUrl + videoCoverUrl;

                    } else {
                        hostUrl = "https://" + uploader.getConfig().getBucket() + "." + newHost + "/";
                        videoCoverUrl = CommonUtil.joinPath(new String[]{
                                requestParam.getCosPath(), videoCoverFileName});
                        videoCoverUrl = hostUrl + videoCoverUrl;
                    }
                    Logger.d("cossdk-upimp", "videoCover = " + videoCoverUrl);
                    uploadVideoResult = new UploadVideoResult(result.accessUrl, isUpload, videoCoverUrl);

                } else {
                    // A non-empty lastAccessUrl on the callback makes this a paired result: that
                    // URL goes first and this upload's URL is passed as the third argument.
                    if (!TextUtils.isEmpty(callback.lastAccessUrl)) {
                        uploadVideoResult = new UploadVideoResult(callback.lastAccessUrl, isUpload, result.accessUrl);
                    } else {
                        uploadVideoResult = new UploadResult(result.accessUrl, isUpload);
                    }
                }

                applyCdnHost(uploader, result, uploadVideoResult);
                // The raw result is attached only when it is of type b_2; otherwise just its class
                // name is logged.
                if (result instanceof com.wellevia.cos.xml.d.b.b_2) {
                    uploadVideoResult.cosXmlResult = (com.wellevia.cos.xml.d.b.b_2)result;
                } else {
                    Logger.d("cossdk-upimp",
                            "cosXmlResult class wrong = " + result.getClass().getName());
                }
                callback.onSuccess((T)uploadVideoResult);
            }
        };
        request.a(new CosXmlResultListenerProxy(listener));

    }

    private boolean isExpiredMessage(String filePath) {
        try {
            // An empty path, as in byte uploads, passes; a missing file reports 7009 and an
            // unreadable one 7008, both returning false so upload() stops. Exceptions from these
            // checks are printed and the method returns true.
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (!file.exists()) {
                    this.callback.onFail(7009, "file not found");
                    return false;
                } else if (!file.canRead()) {
                    this.callback.onFail(7008, "no permission to read file");
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 执行上传请求
     */
    @Override
    void startRequest(UploadRequestParam requestParam) {
        Logger.d("cossdk-upimp", "[realRequest] OuterUploadImp");
        // Passes false as encryptFlag and skips the init and file checks done in upload().
        startUpload(requestParam, false);
    }

    public void upload(final UploadRequestParam requestParam, CosConfig config) {
        if (!CosHelper.checkInit(callback)) {
            return;
        }
        // requestParam must be stored before initFileInfo, which reads it.
        this.requestParam = requestParam;
        if (!isExpiredMessage(this.filePath)) {
            return;
        }

        this.cosConfig = config;
        initFileInfo();
        Logger.d("cossdk-upimp", "[upload] OuterUploadImp");
        startUpload(requestParam, true);
    }

}
