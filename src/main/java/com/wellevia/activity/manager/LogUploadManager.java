/*
 * Uploads debug logs and attachments requested from JavaScript. uploadLogFile first asks the
 * server for the path rule. PathRuleCallback reads the Android sub path from it and runs
 * ZipUploadTask on a background thread, which calls zipLogAndUpload. That method finds the log
 * directories in the app's storage, zips them with the attachments, uploads the zip through the
 * SDK's COS API, and then putAndCheckAsset registers the uploaded file. Each finished path answers
 * the JsCallback once, with failures sent through notifyResult on the main thread; -501 marks
 * local errors and -502 network or response errors.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.DebugLogUploadPathRule;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.models.AttachmentInfo;
import com.wellevia.activity.net.ActivityNetApi;
import com.wellevia.activity.utils.ActivityUtils;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ZipUtils;
import com.wellevia.jsbridge.JsCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploadManager {

    /**
     * Used for the path rule request, the COS upload and the asset registration, so all three
     * refer to the same business type.
     */
    private static final String businessType = "LaunchlogFile";

    private LogUploadManager() {
    }

    public static LogUploadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns at once. The token is read from SdkConfig at call time, so SdkConfig.init or
     * setToken must have run before this.
     */
    public void uploadLogFile(final Context context, final AttachmentInfo info, final JsCallback callback) {

        Logger.d("uploadLogFile info=" + JsonUtils.toJson(info));

        // /api/app/pathRule
        Call<BaseHttpResponse<DebugLogUploadPathRule>> call = ActivityNetApi.buildDebugPathRuleCall(
                businessType, SdkConfig.getInstance().getToken());

        call.enqueue(new PathRuleCallback(this, context, info, callback));
    }

    /**
     * Runs on a background thread started by ZipUploadTask, because it reads directories and
     * writes a zip. subPath must be non-null; PathRuleCallback only passes a non-empty value.
     */
    final void zipLogAndUpload(final Context context, final AttachmentInfo info, final String subPath, final JsCallback callback) {

        Logger.d("zipLogAndUpload subPath=" + subPath);

        if (null == context) {
            return;
        }

        // A comma list is split, its items trimmed and its empty items dropped, so "a, b," gives
        // [a, b]. A single value without a comma is kept untrimmed.
        ArrayList<String> subPathList = new ArrayList<>();
        if (subPath.contains(",")) {
            String[] paths = subPath.split(",");
            for (String sub : paths) {
                if (!TextUtils.isEmpty(sub)) {
                    subPathList.add(sub.trim());
                }
            }
        } else {
            subPathList.add(subPath);
        }

        Logger.d("[zipLogAndUpload] before filter subPathList=" + JsonUtils.toJson(subPathList));

        String dirPath = "";
        ArrayList<DebugLogUploadPathRule.LocalLogPath> logPathList = new ArrayList<>();
        // getDebugLogDir looks up each sub path under the storage roots. Only existing directories
        // are zipped, and missing ones are just logged. If no root holds the sub path,
        // getDebugLogDir returns "", so the checked path is the separator followed by the sub
        // path.
        for (String subPathItem : subPathList) {
            String tempLogPath = getDebugLogDir(context, subPathItem) + File.separator + subPathItem;
            File logDir = new File(tempLogPath);
            if (logDir.exists() && logDir.isDirectory()) {
                Logger.d("[zipLogAndUpload] logPath exist. logPath=" + tempLogPath);
                // 目录存在
                DebugLogUploadPathRule.LocalLogPath localLogPath = new DebugLogUploadPathRule.LocalLogPath(
                        logDir.getAbsolutePath(), subPathItem);
                logPathList.add(localLogPath);

                // The parent of the first log directory found, which is its storage root, becomes
                // the folder the zip is written to.
                if (TextUtils.isEmpty(dirPath)) {
                    dirPath = logDir.getParent();
                    Logger.d("[zipLogAndUpload] dirPath=" + dirPath);
                }
            } else {
                Logger.e("[zipLogAndUpload] logPath not exist. logPath=" + tempLogPath);
            }
        }

        Logger.d("[zipLogAndUpload] after filter logPathList=" + JsonUtils.toJson(logPathList));

        List<String> attachPathList = new ArrayList<>();
        if (info != null && info.attachmentPaths != null && !info.attachmentPaths.isEmpty()) {
            for (String path : info.attachmentPaths) {
                if (!TextUtils.isEmpty(path) && path.startsWith("actcustomprotocol://")) {
                    attachPathList.add(path.replace("actcustomprotocol://", ""));
                }
            }
        }

        // Having nothing to upload still counts as success, so the page always gets a reply.
        if (logPathList.isEmpty() && attachPathList.isEmpty()) {
            Logger.d("zipLogAndUpload logPath is not exist callback directly.");
            // 返回成功
            if (null != callback) {
                SdkConfig.getInstance().runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtils.callSuccess(callback);
                    }
                });
            }
            return;
        }

        // The same UUID goes into the file name and the upload bean, giving a name such as
        // log_<millis>_<uuid>.zip.
        String logUUID = UUID.randomUUID().toString();
        String zipLogName = "log_" + System.currentTimeMillis() + "_" + logUUID + ".zip";

        // When no log directory was found and only attachments remain, the zip goes into
        // WpActivity under the external cache dir.
        if (TextUtils.isEmpty(dirPath)) {
            // 走一个默认的目录
            String fpath = context.getExternalCacheDir() + File.separator + "WpActivity";
            dirPath = fpath;
        }

        if (TextUtils.isEmpty(dirPath)) {
            dirPath = context.getExternalFilesDir("") + File.separator + "WpActivity";
        }

        // Created first so the zip can be written even when the folder does not exist yet.
        FileUtils2.ensureDirectory(new File(dirPath));

        final String zipFilePath = dirPath + File.separator + zipLogName;
        Logger.d("zipLogAndUpload zipFilePath=" + zipFilePath);

        try {
            Logger.d("zipLogAndUpload zip attachPathList=" + attachPathList);
            // Both path lists go into one archive at zipFilePath.
            ZipUtils.zipDirectories(logPathList, attachPathList, zipFilePath);
            Logger.d("zipLogAndUpload zip succeed.");

            CosUploadBean bean = (new CosUploadBean.Builder()).setBusinessType(businessType)
                    .setFilePath(zipFilePath).setUuid(logUUID).setCustomFileName(zipLogName).build();

            ActivitySDK.getInstance().cosAPI().uploadFile(context, bean, new ICosUploadCallback() {
                @Override
                public void onSuccess(String uuid, String url) {
                    // The local zip is deleted whether the upload succeeds or fails, and also in
                    // the catch below, so no archive stays on disk.
                    FileUtils2.deleteFileOrDirectory(new File(zipFilePath));
                    Logger.d("zipLogAndUpload uploadFile onSuccess uuid=" + uuid + ", url=" + url);
                    // Registration reads the description from info. With a null info the result is
                    // reported as -501 even though the file was uploaded.
                    if (info != null) {
                        putAndCheckAsset(context, info, uuid, url, callback);
                    } else {
                        LogUploadManager.getInstance().notifyResult(-501, "info is null", callback);
                    }
                }

                @Override
                public void onFail(String uuid, int errorCode, String msg) {
                    // 错误
                    FileUtils2.deleteFileOrDirectory(new File(zipFilePath));
                    LogUploadManager.getInstance().notifyResult(errorCode, msg, callback);
                }
            });
        } catch (Exception e) {
            Logger.e("zipLogAndUpload error:" + e.getMessage());
            FileUtils2.deleteFileOrDirectory(new File(zipFilePath));
            notifyResult(-501, "zipLogAndUpload error:" + e.getMessage(), callback);
        }
    }

    /**
     * Registers the uploaded file with the server, sending the optional description as the content
     * field of a JSON body. Server code 0 returns uuid and url to the page, and any other code
     * returns the server's own code and message. A missing body or a transport failure returns
     * -502.
     */
    private void putAndCheckAsset(final Context context, final AttachmentInfo info,
                                  final String uuid, final String url, final JsCallback callback) {
        Call<BaseHttpResponse<Object>> call;

        JSONObject object = new JSONObject();
        if (info != null && !TextUtils.isEmpty(info.description)) {
            // If the put fails it is only logged, and the body then stays {}.
            try {
                object.put("content", info.description);
            } catch (JSONException e) {
                Logger.e("assetPutAndCheck content error:" + e.getMessage());
            }
        }
        call = ActivityNetApi.buildPutAndCheckCall(context, uuid, url, businessType,
                SdkConfig.getInstance().getToken(), object.toString());
        call.enqueue(new Callback<BaseHttpResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseHttpResponse<Object>> call, Response<BaseHttpResponse<Object>> response) {
                Logger.d("assetPutAndCheck getUploadHttpEngine onResponse = " + response);
                if (response != null && response.body() != null) {
                    Logger.d("assetPutAndCheck response.body() = " + JsonUtils.toJson(response.body()));
                    if (response.body().getCode() == 0) {
                        if (callback != null) {
                            ActivityUtils.callSuccessWithLists(Arrays.asList("uuid", "url"),
                                    Arrays.asList(uuid, url), callback);
                        }
                    } else {
                        LogUploadManager.getInstance().notifyResult(response.body().getCode(),
                                response.body().getMessage(), callback);
                    }
                } else {
                    LogUploadManager.getInstance().notifyResult(-502,
                            "api/asset/putAnCheck interface response is null.", callback);
                }
            }

            @Override
            public void onFailure(Call<BaseHttpResponse<Object>> call, Throwable throwable) {
                Logger.e("assetPutAndCheck onFailure = " + throwable.getMessage());
                LogUploadManager.getInstance().notifyResult(-502,
                        "throwable = " + throwable.getMessage(), callback);
            }
        });
    }

    /**
     * Picks the first storage root that already contains subPath. When external storage is mounted
     * or not removable, it tries the external files dir and then the external cache dir. Otherwise
     * it tries the internal files dir and then the cache dir. It returns "" when none of them has
     * the sub path.
     */
    private String getDebugLogDir(Context context, String subPath) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File filePath = context.getExternalFilesDir("");
            if (isDebugLogDirExist(filePath, subPath)) {
                Logger.d("getDebugLogDir filePath1=" + filePath.getAbsolutePath());
                return filePath.getAbsolutePath();
            }

            filePath = context.getExternalCacheDir();
            if (isDebugLogDirExist(filePath, subPath)) {
                Logger.d("getDebugLogDir filePath2=" + filePath.getAbsolutePath());
                return filePath.getAbsolutePath();
            }
        } else {
            File filePath = context.getFilesDir();
            if (isDebugLogDirExist(filePath, subPath)) {
                Logger.d("getDebugLogDir filePath3=" + filePath.getAbsolutePath());
                return filePath.getAbsolutePath();
            }

            filePath = context.getCacheDir();
            if (isDebugLogDirExist(filePath, subPath)) {
                Logger.d("getDebugLogDir filePath4=" + filePath.getAbsolutePath());
                return filePath.getAbsolutePath();
            }
        }

        return "";
    }

    /**
     * A null root, as when external storage is unavailable, counts as absent.
     */
    private boolean isDebugLogDirExist(File path, String subPath) {
        if (path == null) {
            return false;
        }

        File logDir = new File(path.getAbsolutePath() + File.separator + subPath);
        if (logDir.exists() && logDir.isDirectory()) {
            // 目录存在
            return true;
        }

        return false;
    }

    /**
     * Failure reports go to the main thread through SdkConfig.runOnMain, and a null callback makes
     * the call do nothing. It is package-private so the callbacks in this package can call it.
     */
    void notifyResult(final int errorCode, final String errorMsg, final JsCallback callback) {
        if (null != callback) {
            SdkConfig.getInstance().runOnMain(new Runnable() {
                @Override
                public void run() {
                    ActivityUtils.callFail(errorCode, errorMsg, callback);
                }
            });
        }
    }

    /**
     * 内部类单例模式
     */
    private static class InstanceHolder {
        private static final LogUploadManager instance = new LogUploadManager();
    }
}
