/*
 * Download-side helpers that fetch keys and credentials with blocking calls and decrypt results.
 * decryptBody and decryptFile both start with parseHeaderAndLoadKey. It turns a slash-separated
 * header into an id, looks up the encrypt rule in CosConfigCache, and falls back to
 * requestEncryptKey on a miss. Either path leaves the key in encryptKey, and an empty key makes
 * the caller throw. requestTmpSecret separately fetches temporary credentials into
 * CosConfigManager and CosConfigCache. removeOldDirs sweeps stale numbered folders under the
 * cos_down cache directory. Network failures reach the callback on the UI thread, while the
 * methods themselves return false, throw or leave the key empty.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import bolts.Task;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigCache;
import com.wellevia.cos.config.CosConfigManager;
import com.wellevia.cos.config.EncryptRule;
import com.wellevia.cos.download.CosClientInfo;
import com.wellevia.cos.download.CosHelper;
import com.wellevia.cos.download.DownloadFileManager;
import com.wellevia.cos.net.service.CosApiService;
import com.wellevia.cos.util.CommonUtil;
import com.wellevia.cos.util.CryptoUtil;
import com.wellevia.cos.util.FileNameUtil;
import com.wellevia.cos.util.FileUtil;
import com.wellevia.cos.util.ThreadUtils;
import okhttp3.ResponseBody;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Loads the encrypt key for a download and decrypts the bytes or file. The key is kept in an
 * instance field and loaded again on each call.
 */
public class DownloadBranch<T> {

    /**
     * Gets every failure from this class, always posted through ThreadUtils.runOnMainThread.
     */
    private CosTaskCallBack<T> callback;

    /**
     * Written by parseHeaderAndLoadKey or requestEncryptKey and read right after by the decrypt
     * method that triggered the load.
     */
    private String encryptKey;

    /**
     * Used to locate the cache directory in removeOldDirs and the temp path in decryptFile.
     */
    private Context context;

    public DownloadBranch(Context context,CosTaskCallBack<T> callBack) {
        this.context = context;
        this.callback = callBack;
    }


    /**
     * Header layouts work as follows. "u1/img/album" gives uid u1, objectType img and businessType
     * album. "u1/album" gives uid u1 and businessType album, with objectType left empty. Parts
     * beyond the third are ignored, and fewer than two parts leave every value empty.
     */
    private void parseHeaderAndLoadKey(String headerValue){


        Logger.d("cossdk-DownloadBranchImp", "downloadByParam headerValue = " + headerValue);

        String uid = "";
        String businessType = "";
        String objectType = "";
        String uniqueID = "";

        String[] split = headerValue.split("/");
        if (split.length >= 3) {
            //args有效防止可能越界
            uid = split[0];
            objectType = split[1];
            businessType = split[2];

            uniqueID = CommonUtil.buildUniqueId(objectType,businessType,uid);

        } else if (split.length >= 2) {
            uid = split[0];
            businessType = split[1];

            uniqueID = CommonUtil.buildUniqueId(objectType,businessType,uid);
        }

        // Reset first so that a key from an earlier header is never reused when the lookup and
        // fetch below both fail.
        encryptKey = null;
        EncryptRule cosConfig = CosConfigCache.getInstance().getEncryptRule(uniqueID);

        // A cache miss blocks on a network request.
        if (cosConfig == null) {
            requestEncryptKey(uniqueID,uid,businessType,objectType);
        } else {
            encryptKey = cosConfig.getEncryptKey();
        }

        Logger.d("cossdk-DownloadBranchImp", "downloadByParam uniqueID = " + uniqueID);
    }

    /**
     * Checks the cache again under a class-wide lock, so concurrent downloads that missed for the
     * same id make one request and the rest read the rule it stored. The lock spans the network
     * call, so every instance waits on it.
     */
    private void requestEncryptKey(String uniqueID, final String uid, final String businessType , final String objectType) {

        synchronized (DownloadBranch.class) {

            Logger.d("cossdk-DownloadBranchImp", "downloadByParam synchronized requestEncryptKey");

            EncryptRule cacheCosConfig = CosConfigCache.getInstance().getEncryptRule(uniqueID);
            if (cacheCosConfig == null) {
                Logger.d("cossdk-DownloadBranchImp", "requestEncryptKey no encryptRule in synchronized");

                // uid goes through CommonUtil.encode, and default parameters are added rather than
                // the signed ones used by requestTmpSecret.
                Map<String, String> inParams = new HashMap<>(6);
                inParams.put("uid", CommonUtil.encode(uid));
                inParams.put("businessType", businessType);
                CosHelper.addDefaultParams(inParams);

                String msg;
                try {
                    Response response = ApiServiceManager.getInstance().obtainService(CosApiService.class)
                            .getEncryptRule(CommonUtil.buildBaseUrl(CosClientInfo.getInstance().getCosConfig().getHost()), inParams).execute();

                    final BaseHttpResponse result = (BaseHttpResponse) response.body();

                    Logger.d("cossdk-DownloadBranchImp", "callGetTmpSync onResponse");


                    // A missing body yields code 7002 and a msg built from the HTTP status and
                    // reason, for example "500:Server Error". Otherwise the server's own code and
                    // message are passed through to onFail.
                    int code;
                    if (result == null) {
                        code = 7002;
                        msg = response.code()+ ":" + response.message();
                    } else {
                        code = result.getCode();
                        msg = result.getMessage();
                    }

                    if (result != null && result.getCode() == 0 && result.getResult() != null) {
                        // 更新缓存


                        encryptKey = ((EncryptRule) result.getResult()).getEncryptKey();

                        // Caching the rule lets later downloads with the same header skip the
                        // request.
                        CosConfigCache.getInstance().put(uniqueID,(EncryptRule) result.getResult());

                        Logger.d("cossdk-DownloadBranchImp", "callGetTmpSync onResponse success");


                    } else {
                        // This call leaves encryptKey empty, so the caller's
                        // empty-key check throws after onFail has been posted.
                        Logger.d("cossdk-DownloadBranchImp", "callGetTmpSync onFailure");

                        final int tempCode = code;
                        final String tempMsg = msg;
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(tempCode, "WP_COS: " + tempMsg);
                            }
                        });
                    }

                } catch (Exception e) {
                    Logger.d("cossdk-DownloadBranchImp","callGetTmpSync" + e.toString());

                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(7005, "WP_COS: " + e.toString());
                        }
                    });
                }
            } else {
                Logger.d("cossdk-DownloadBranchImp", "requestEncryptKey get cache encryptRule in synchronized");
                encryptKey = cacheCosConfig.getEncryptKey();
                // Re-puts the rule found by the second check; no request is made.
                CosConfigCache.getInstance().put(uniqueID,cacheCosConfig);
            }

        }

    }

    /**
     * Runs the sweep at most once while Downloader.debugEnabled stays true. The flag is set before
     * the task is scheduled, so a second call returns at once even if the sweep has not run yet.
     */
    public void removeOldDirs() {



        if (Downloader.debugEnabled) {
            return;
        }

        Downloader.debugEnabled = true;

        Logger.d("cossdk-DownloadBranchImp","my start removeOldDir action");
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {

                try {
                    String currentFileName = FileNameUtil.getFolderName();

                    Logger.d("cossdk-DownloadBranchImp","delete action currentFileName:" + currentFileName);
                    // The current folder name must parse as an int; otherwise the outer catch
                    // abandons the whole sweep.
                    int currentFolderName = Integer.valueOf(currentFileName);

                    File downLoadFolder = new File(DownloadFileManager.getCacheDirPath(context) + "/cos_down");
                    if (downLoadFolder.listFiles() != null && downLoadFolder.listFiles().length > 0) {
                        // 如果不为空
                        File[] files = downLoadFolder.listFiles();

                        for (File file :files) {
                            try {
                                // Entries whose names are not integers throw here and are skipped
                                // by the inner catch, so the remaining folders are still checked.
                                int childFolderName = Integer.valueOf(file.getName());

                                Logger.d("cossdk-DownloadBranchImp","delete action childFileName:" + childFolderName);
                                long nameDiff = FileNameUtil.getNameDiff(String.valueOf(currentFolderName), String.valueOf(childFolderName));
                                // Deletion needs a name difference of at least 3 in either
                                // direction; entries closer than that are kept.
                                if (Math.abs(nameDiff) >= 3) {

                                    Logger.d("cossdk-DownloadBranchImp","real delete file");
                                    FileUtil.deleteFile(file, true);
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }, com.wellevia.qcloud.a.e.c.a);
    }

    /**
     * Reads the entire body into memory, decrypts it with the loaded key and returns the plain
     * bytes cast to T, so T has to be byte[] for callers. An empty key throws before the body is
     * read. A failed decryption posts 7003 and then throws.
     */
    public T decryptBody(String headerValue, ResponseBody body) throws IOException {

        parseHeaderAndLoadKey(headerValue);

        if (TextUtils.isEmpty(encryptKey)) {
            throw new IOException("WP_COS: empty_cos_config");
        }

        byte[] targetBytes;
        // Uses the same class lock as requestEncryptKey, so reading a body waits for any key fetch
        // in progress.
        synchronized (DownloadBranch.class) {
            targetBytes = body.bytes();

            // A null byte array is returned as null without decrypting.
            if (targetBytes == null) return (T) targetBytes;
        }

        byte[] decrypt = CryptoUtil.decryptBytes(targetBytes, encryptKey);
        if (decrypt == null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(7003, String.format("WP_COS: %s is empty", "targetBytes in decrypt"));
                }
            });

            throw new IOException("WP_COS: empty_cos_config");
        } else {
            return (T) decrypt;
        }

    }


    /**
     * Decrypts the downloaded file at path into a temp path, then renames that to filename only
     * after decryption succeeds. A failed decryption therefore never produces filename; it posts
     * 7003 and throws instead.
     */
    public void decryptFile(String headerValue, String path, String filename,DownloadFileManager cosDownloadFileManager,Context context) throws IOException {

        parseHeaderAndLoadKey(headerValue);

        if (TextUtils.isEmpty(encryptKey)) {
            throw new IOException("WP_COS: empty_cos_config");
        }

        String tempDir;
        // Temp path creation is serialized across all instances on Downloader.class.
        synchronized (Downloader.class) {
            tempDir = cosDownloadFileManager.createTempPath(filename, this.context);
        }


        File targetFile = CryptoUtil.decryptFile(new File(path),
                tempDir, encryptKey);

        if (targetFile == null) {
            Logger.d("cossdk-DownloadBranchImp","downloadByParam covert error");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(7003, String.format("WP_COS: %s is empty", "targetFile in decryptFile"));
                }
            });

            throw new IOException("WP_COS: empty_cos_config");
        } else {
            cosDownloadFileManager.renameFile(tempDir, filename);
            Logger.d("cossdk-DownloadBranchImp","downloadByParam covert success:" + targetFile.getAbsolutePath());
        }
    }


    /**
     * Fetches temporary credentials with a blocking call and stores the result under uniqueID in
     * both CosConfigManager and CosConfigCache. Returns true only on a zero code with a non-null
     * result. Otherwise it posts the server code, 7002 for a missing body or 7005 for an
     * exception, and returns false.
     */
    public boolean requestTmpSecret(String uniqueID, DownloadRequestParam requestParam) {

        Map<String, String> inParams = new HashMap<>(6);
        inParams.put("uid", CommonUtil.encode(requestParam.getUid()));
        inParams.put("businessType", requestParam.getBusinessFolder());
        inParams.put("objectType", requestParam.getApiType());
        // mediaId and channelId come from the global client config, not from requestParam.
        inParams.put("mediaId", CosClientInfo.getInstance().getCosConfig().getMediaId());
        inParams.put("channelId", CosClientInfo.getInstance().getCosConfig().getChannelId());
        inParams.put("sdkVersion", "1.52.0.0");
        CosHelper.addSignedParams(inParams, requestParam.getAppId(), requestParam.getAppKey());

        String msg;
        try {
            Response response = ApiServiceManager.getInstance().obtainService(CosApiService.class)
                    .getTmpSecret(CommonUtil.buildBaseUrl(CosClientInfo.getInstance().getCosConfig().getHost()), inParams).execute();

            final BaseHttpResponse result = (BaseHttpResponse) response.body();

            Logger.d("cossdk-DownloadBranchImp", "callGetTmpSync onResponse");


            int code;
            if (result == null) {
                code = 7002;
                msg = response.code()+ ":" + response.message();
            } else {
                code = result.getCode();
                msg = result.getMessage();
            }

            if (result != null && result.getCode() == 0 && result.getResult() != null) {
                // 更新缓存

                CosConfigManager.getInstance().putConfig(uniqueID,(CosConfig) result.getResult());
                CosConfigCache.getInstance().putConfig(uniqueID,(CosConfig) result.getResult());

                Logger.d("cossdk-DownloadBranchImp", "callGetTmpSync onResponse success");

                return true;
            } else {
                Logger.d("cossdk-DownloadBranchImp", "callGetTmpSync onFailure");

                final int tempCode = code;
                final String tempMsg = msg;
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(tempCode, "WP_COS: " + tempMsg);
                    }
                });

                return false;
            }

        } catch (Exception e) {
            Logger.d("cossdk-DownloadBranchImp","callGetTmpSync" + e.toString());

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(7005, "WP_COS: " + e.toString());
                }
            });

            return false;
        }

    }



}
