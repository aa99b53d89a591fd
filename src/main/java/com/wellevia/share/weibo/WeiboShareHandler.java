/*
 * Drives sharing to Weibo. init creates the SDK API and registers the app unless it is already
 * marked initialized. share builds a WeiboMultiMessage for the requested content type and sends
 * it, and the WbShareCallback methods pass the SDK's result to ShareManager. Images from a URL or
 * local file load asynchronously through the helper callback classes, which fill in shareMessage
 * and call sendWeiboMessage later. The static flags are shared by every instance. A share that
 * fails because the SDK is not yet initialized sets noInitError, and onInitSuccess or onError
 * restarts it through OneShareActivity.
 */
package com.wellevia.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.sina.weibo.sdk.a_2;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.wellevia.share.appcheck.BitmapCompressor;
import com.wellevia.share.appcheck.BitmapUtils;
import com.wellevia.share.appcheck.ShareErrorCodes;
import com.wellevia.share.appcheck.ShareLog;
import com.wellevia.share.core.OneShareActivity;
import com.wellevia.share.core.ShareFactory;
import com.wellevia.share.core.ShareManager;
import com.wellevia.share.core.ShareParam;
import com.wellevia.share.open.ShareAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class WeiboShareHandler implements ShareFactory.Initializer, WbShareCallback {
    /**
     * Set by init and used for SDK calls and every ShareManager notification. The helper callback
     * classes read it directly, so it is package-visible.
     */
    Activity activity;
    private IWBAPI weiboApi;
    AuthInfo authInfo = null;
    /**
     * Package-visible so asynchronous callbacks can attach media before sending. share replaces it
     * each time, so fields from an earlier share do not leak into the next.
     */
    WeiboMultiMessage shareMessage = new WeiboMultiMessage();
    /**
     * Kept so a share that failed before the SDK was initialized can be handed back to
     * ShareManager and started again.
     */
    private ShareAction shareAction = null;
    /**
     * Static and volatile, so a value written inside an SDK listener is seen by later handler
     * instances and other threads.
     */
    private static volatile boolean sdkInitialized = false; // 标记 SDK 是否初始化完成
    private static volatile boolean noInitError = false; // 记录是否出现过没初始化错误

    @Override
    public void init(Activity activity, Map<String, ShareParam> initParams) {
        // A missing or empty Weibo_AppKey is reported as failure 30006 and leaves authInfo null.
        this.activity = activity;
        // 获取 appKey
        ShareParam shareParamAppKey = initParams.get("Weibo_AppKey");
        if (shareParamAppKey == null || TextUtils.isEmpty(shareParamAppKey.getValue())) {
            ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30006, ShareErrorCodes.ERROR_MESSAGE_30006);
        } else {
            authInfo = new AuthInfo(activity, shareParamAppKey.getValue(), "https://api.weibo.com/oauth2/default.html", null);// 在 registerApp 前创建 AuthInfo
        }
        // Created on every init, even when the SDK is already initialized, so each handler
        // instance uses its own API object for sharing and result handling.
        weiboApi = WBAPIFactory.createWBAPI(activity);


        ShareLog.logDebugWithTag("OneShareAPI", "isWeiboInit:" + sdkInitialized);
        // Registration is skipped when the SDK is already marked initialized or when the SDK probe
        // reports ready. The probe result is cached in the static flag.
        if (sdkInitialized) {
            ShareLog.logDebugWithTag("OneShareAPI", "isWeiboInit true");
            return;
        }
        if (isWeiboSdkReady()) {
            sdkInitialized = true;                                          // 初始化是否成功
            ShareLog.logDebugWithTag("OneShareAPI", "isWeiboInit true");
            return;
        }

        registerWeibo(authInfo);
    }

    /**
     * Hands the SDK's result intent to weiboApi, which then calls onComplete, onError or onCancel
     * on this handler.
     */
    public void handleResult(Intent callbackIntent) {
        if (callbackIntent != null && weiboApi != null) {
            weiboApi.doResultIntent(callbackIntent, this);
            return;
        }
        // 如果Intent为空或者weiboApi为空，通知取消分享
        ShareManager.INSTANCE.notifyCancelled(activity);
    }

    // 注册微博 SDK；初始化成功后补发因未初始化而失败的分享
    public void registerWeibo(AuthInfo authInfo) {
        ShareLog.logDebugWithTag("OneShareAPI", "start WeiboInit");
        // Listener callbacks can come after init has returned. That is why the retry and failure
        // paths switch to the UI thread before touching ShareManager or starting an activity.
        weiboApi.registerApp(activity, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
                ShareLog.logDebugWithTag("OneShareAPI", "onWeiboInitSuccess");
                sdkInitialized = true;                                   // 初始化是否成功
                // 延迟分享
                if (noInitError) {
                    ShareLog.logDebugWithTag("OneShareAPI", "registerApp:" + noInitError);
                    noInitError = false;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShareManager.INSTANCE.setShareAction(shareAction);
                            OneShareActivity.actionStart(activity);
                        }
                    });
                }
            }

            @Override
            public void onInitFailure(Exception e) {
                ShareLog.logDebug("onWeiboInitFailure");
                // sdkInitialized stays false after this failure, so the next init tries to
                // register again.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30001, ShareErrorCodes.ERROR_MESSAGE_30001);
                    }
                });
            }
        });
    }

    /**
     * Requires init to have run, because weiboApi is used without a null check. A fresh message is
     * created before the install check, so a failure here still discards the previous share's
     * content.
     */
    public void share(ShareAction shareAction) {
        ShareLog.logDebugWithTag("OneShareAPI", "start share");
        shareMessage = new WeiboMultiMessage();
        this.shareAction = shareAction;
        if (!weiboApi.isWBAppInstalled()) {
            ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30002, ShareErrorCodes.ERROR_MESSAGE_30002);
        } else {
            // Any other content type falls through without sending or notifying. A value such as
            // 104 is one example.
            switch (this.shareAction.getContentType()) {
                case 101: // 文本
                    shareText();
                    break;
                case 102: // 图片
                    shareImage();
                    break;
                case 103: // 网页
                    shareWebPage();
                    break;
                case 105: // 超话文本
                    shareSuperGroup(0);
                    break;
                case 106: // 超话图片
                    shareSuperGroup(1);
                    break;
                case 107: // 超话网页
                    shareSuperGroup(2);
                    break;
            }
        }
    }

    /**
     * Attaches the super group fields, then delegates to the plain builder for the content type.
     * Both objects travel in the same message. A type other than 0, 1 or 2 leaves the message
     * unsent.
     */
    private void shareSuperGroup(int type) {
        ShareLog.logDebugWithTag("OneShareAPI", "shareSuperGroup");
        SuperGroupObject superGroupObject = new SuperGroupObject();
        superGroupObject.sgName = this.shareAction.getmSgName();
        superGroupObject.secName = this.shareAction.getmSecName();
        superGroupObject.sgExtParam = this.shareAction.getmSgExtParam();
        shareMessage.superGroupObject = superGroupObject;
        if (type == 0) {
            shareText();
        } else if (type == 1) {
            shareImage();
        } else if (type == 2) {
            shareWebPage();
        }
    }

    // 分享文本
    private void shareText() {
        // Text shares need no loading and are sent straight away.
        ShareLog.logDebugWithTag("OneShareAPI", "shareText");

        TextObject textObject = new TextObject();
        textObject.text = shareAction.getText();
        textObject.title = shareAction.getTitle();
        shareMessage.textObject = textObject;
        sendWeiboMessage(shareMessage);
    }

    /**
     * An empty URL fails with 30005 before anything is built. Thumbnail sources are tried in
     * order: web path, then in-memory bitmap, then local path. If none is set, the share fails
     * with 30003.
     */
    private void shareWebPage() {
        String webUrl = this.shareAction.getWebUrl();
        if (TextUtils.isEmpty(webUrl)) {
            ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30005, ShareErrorCodes.ERROR_MESSAGE_30005);
            return;
        }
        ShareLog.logDebugWithTag("OneShareAPI", "shareWebPage");
        TextObject textObject = new TextObject();
        textObject.text = shareAction.getText();
        shareMessage.textObject = textObject;
        WebpageObject webpageObject = new WebpageObject();
        webpageObject.actionUrl = shareAction.getWebUrl();
        webpageObject.description = shareAction.getDescription();
        webpageObject.title = shareAction.getTitle();

        if (!TextUtils.isEmpty(shareAction.getImageWebPath())) {
            // The download finishes asynchronously, and WebpageThumbCallback completes the send.
            // This method returns before the message goes out.
            BitmapUtils.downloadBitmap(shareAction.getImageWebPath(), new WebpageThumbCallback(this, webpageObject));
        } else if (shareAction.getImageBitmap() != null) {
            try {
                byte[] thumbData = BitmapCompressor.getResizedJpegBytes(shareAction.getImageBitmap(), 32 * 1024, 500, 500);
                webpageObject.thumbData = thumbData;
                shareMessage.mediaObject = webpageObject;
                sendWeiboMessage(shareMessage);
            } catch (Exception e) {
                // Encoding errors from an in-memory bitmap are reported with their exception under
                // 30013. A local file error is reported below as plain failure 30003.
                ShareManager.INSTANCE.notifyException(activity, ShareErrorCodes.ERROR_MESSAGE_30013, e, ShareErrorCodes.ERROR_CODE_30013);
            }
        } else if (!TextUtils.isEmpty(shareAction.getImageLocalPath())) {
            try {
                byte[] thumbData = BitmapCompressor.getImageFileJpegBytes(activity.getApplicationContext(), shareAction.getImageLocalPath(), 32 * 1024, 500, 500);
                webpageObject.thumbData = thumbData;
                shareMessage.mediaObject = webpageObject;
                sendWeiboMessage(shareMessage);
            } catch (Exception e) {
                ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30003, ShareErrorCodes.ERROR_MESSAGE_30003);
            }
        } else {
            ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30003, ShareErrorCodes.ERROR_MESSAGE_30003);
        }
    }

    /**
     * Image sources are tried in the same order as for web pages: web path, then bitmap, then
     * local path. A missing source fails with 30003.
     */
    private void shareImage() {
        ShareLog.logDebugWithTag("OneShareAPI", "shareImage");

        TextObject textObject = new TextObject();
        textObject.text = shareAction.getText();
        shareMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        imageObject.title = shareAction.getTitle();
        imageObject.description = shareAction.getDescription();
        if (!TextUtils.isEmpty(this.shareAction.getImageWebPath())) {
            BitmapUtils.downloadBitmap(shareAction.getImageWebPath(), new ImageUrlCallback(this, imageObject));
            return;
        }
        if (shareAction.getImageBitmap() != null) {
            try {
                // Passes a 10 MiB limit, the same value ImageBitmapRunnable uses for downloaded
                // images.
                byte[] compressed = BitmapCompressor.getJpegBytes(shareAction.getImageBitmap(), 1024 * 1024 * 10);
                imageObject.imageData = compressed;
                shareMessage.imageObject = imageObject;
                sendWeiboMessage(shareMessage);
            } catch (Exception e) {
                ShareManager.INSTANCE.notifyException(activity, ShareErrorCodes.ERROR_MESSAGE_30013, e, ShareErrorCodes.ERROR_CODE_30013);
            }
        } else if (!TextUtils.isEmpty(shareAction.getImageLocalPath())) {
            // On Android 11 and later, the local file is first copied into the app's external
            // files directory and shared as a FileProvider content URI inside a MultiImageObject.
            // Any exception from the copy or URI step skips the return and ends in failure 30003.
            if (isAndroidROrLater()) {
                try {
                    // The name is built from the current time in milliseconds, for example
                    // one_share_1700000000000.jpg. It always ends in .jpg, whatever the source
                    // format.
                    String saveFilePath = activity.getExternalFilesDir(null).getAbsolutePath() + "/" + "one_share_" + System.currentTimeMillis() + ".jpg";
                    BitmapUtils.copyFile(shareAction.getImageLocalPath(), saveFilePath);
                    Uri uri = toFileUri(activity, saveFilePath);

                    MultiImageObject multiImageObject = new MultiImageObject();
                    ArrayList<Uri> uriList = new ArrayList<>();
                    uriList.add(uri);
                    multiImageObject.imageList = uriList;
                    shareMessage.multiImageObject = multiImageObject;
                    sendWeiboMessage(shareMessage);
                    return;
                } catch (Exception ignored) {
                }
                ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30003, ShareErrorCodes.ERROR_MESSAGE_30003);
            } else {
                String imageLocalPath = shareAction.getImageLocalPath();
                // Before Android 11, paths under the internal files or cache directory are decoded
                // and re-encoded through the LocalImageCallback chain. Paths under the external
                // app directories are passed to the SDK as imagePath. Any other location fails
                // with 30003.
                if (imageLocalPath.startsWith(activity.getFilesDir().getAbsolutePath()) || imageLocalPath.startsWith(activity.getCacheDir().getAbsolutePath())) {
                    shareImageFromFile(imageObject, shareMessage);
                } else if (imageLocalPath.startsWith(activity.getExternalFilesDir(null).getAbsolutePath()) || imageLocalPath.startsWith(activity.getExternalCacheDir().getAbsolutePath())) {
                    imageObject.imagePath = shareAction.getImageLocalPath();
                    shareMessage.imageObject = imageObject;
                    sendWeiboMessage(shareMessage);
                } else {
                    ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30003, ShareErrorCodes.ERROR_MESSAGE_30003);
                }
            }
        } else {
            ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30003, ShareErrorCodes.ERROR_MESSAGE_30003);
        }
    }

    /**
     * Called with this handler's shareMessage. The callback chain fills in imageObject on that
     * message and sends it.
     */
    private void shareImageFromFile(final ImageObject imageObject, final WeiboMultiMessage shareMessage) {
        BitmapUtils.fileToBitmap(shareAction.getImageLocalPath(), new LocalImageCallback(this, imageObject, shareMessage));
    }

    /**
     * Package-visible because the asynchronous helper classes call it once their image data is
     * ready. The SDK reports the outcome later through the WbShareCallback methods.
     */
    void sendWeiboMessage(WeiboMultiMessage shareMessage) {
        ShareLog.logDebugWithTag("OneShareAPI", "weiboSend");
        weiboApi.shareMessage(activity, shareMessage, false);
    }

    @Override
    public void onError(UiError uiError) {
        ShareLog.logDebugWithTag("OneShareAPI"
                , "onError" + (null != uiError ? ("uiError.errorDetail:" + uiError.errorDetail + ", uiError.errorMessage:" + uiError.errorMessage + "uiError.errorCode:," + uiError.errorCode) : ""));
        if (uiError != null) {
            // The not-initialized case is recognised only by this substring of the SDK's error
            // message.
            if (uiError.errorMessage.contains("please init sdk before use it. Wb.install()")) {
                ShareLog.logDebugWithTag("OneShareAPI", "INTO ERROR");
                noInitError = true;
                ShareLog.logDebugWithTag("OneShareAPI", "errorShareNoInit:" + noInitError + ",isWeiboInit:" + sdkInitialized);
                ShareManager.INSTANCE.finishActivity(activity);         // 出现未初始化错误，不要弹出取消分享的 toast
                // If the SDK is already initialized, the share restarts at once. Otherwise it
                // waits for onInitSuccess, which sees noInitError and restarts it.
                if (sdkInitialized) {
                    ShareLog.logDebugWithTag("OneShareAPI", "uiError weibo is init ");
                    // 失败后，再次发起分享
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShareManager.INSTANCE.setShareAction(shareAction);
                            OneShareActivity.actionStart(activity);
                        }
                    });
                }
            } else {
                // Other SDK errors carry the SDK's code and message under 30999, and a null error
                // is reported as 30100.
                ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30999, uiError.errorCode + " : " + uiError.errorMessage);
            }
        } else {
            ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30100, ShareErrorCodes.ERROR_MESSAGE_30100);

        }
    }

    private boolean isAndroidROrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    @Override
    public void onComplete() {
        ShareLog.logDebugWithTag("OneShareAPI", "onComplete");

        ShareManager.INSTANCE.notifySucceeded(activity);
    }

    @Override
    public void onCancel() {
        ShareLog.logDebugWithTag("OneShareAPI", "onCancel");
        ShareManager.INSTANCE.notifyCancelled(activity);
    }

    /**
     * Catches Throwable rather than Exception, so errors thrown by the probe also count as not
     * ready.
     */
    public static boolean isWeiboSdkReady() {
        try {
            a_2.a();                // 在此调用 a_2 类的方法，如果发生异常，说明 Sdk 未初始化
            return true;
        } catch (Throwable e) {
            ShareLog.logDebugWithTag("OneShareAPI", "isSinaInit:" + e);
            return false;
        }
    }

    /**
     * Returns null when the file does not exist. The authority is the package name plus
     * ".onesharefileprovider", for example com.example.app.onesharefileprovider, and it must match
     * a FileProvider declared in the manifest.
     */
    private Uri toFileUri(Context context, String cacheFilePath) {
        File file = new File(cacheFilePath);
        if (!file.exists()) {
            return null;
        }
        String fileAuthority = String.format("%s.onesharefileprovider", activity.getPackageName());
        return FileProvider.getUriForFile(context, fileAuthority, file);
    }

}
