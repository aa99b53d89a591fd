/*
 * Shares a ShareAction to QQ or Qzone through the Tencent SDK and relays its IUiListener callbacks
 * to ShareManager. init must run first: it builds the Tencent instance from the QQ_APPID param.
 * share then checks that instance and the QQ install, stores the action in a field that every
 * helper reads, and dispatches on content type and platform id. For QQ, the image comes from the
 * web path, the bitmap or the local file, tried in that order. Bitmaps are written to cache files
 * first. Remote images for non-web types are downloaded and return through QqShareImageCallback
 * into shareBitmapToQQ.
 */
package com.wellevia.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wellevia.share.appcheck.BitmapUtils;
import com.wellevia.share.appcheck.ShareErrorCodes;
import com.wellevia.share.core.ShareFactory;
import com.wellevia.share.core.ShareManager;
import com.wellevia.share.core.ShareParam;
import com.wellevia.share.open.ShareAction;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QqShare implements ShareFactory.Initializer, IUiListener {
    /**
     * Null until init succeeds; while it is null, share fails with 30004.
     */
    private Tencent tencent;
    /**
     * 分享的内容参数
     */
    private ShareAction shareAction = null;

    /**
     * Package-private so QqShareErrorTask can read it when it reports a failed download.
     */
    Activity activity = null;
    /**
     * Used for content type 104.
     */
    private void reportUnsupportedType() {
        ShareManager.INSTANCE.notifyFailed(activity,
                ShareErrorCodes.ERROR_CODE_30011,
                ShareErrorCodes.ERROR_MESSAGE_30011);
    }
    /**
     * Called with only 1 or 5 in this class; title, summary, targetUrl and appName go into the
     * bundle for both. The image key depends on the type: 5 puts a file path under imageLocalUrl,
     * and any other type uses imageUrl.
     */
    private void shareToQQWithType(int reqType) {
        Bundle params = new Bundle();

        //分享到QQ时必须处理的情况
        params.putInt("req_type", reqType);
        params.putString("title", shareAction.getTitle());
        params.putString("summary", shareAction.getDescription());
        params.putString("targetUrl", shareAction.getWebUrl());
        params.putString("appName", shareAction.getAppName());

        //分享一张远程图片
        if (!TextUtils.isEmpty(shareAction.getImageWebPath())) {
            // Type 1 sends the remote URL as is. Other types download the image first and then
            // continue on the main thread in shareBitmapToQQ via QqShareImageCallback, carrying
            // this same bundle.
            if (reqType == 1) {
                try {
                    params.putString("imageUrl", shareAction.getImageWebPath());
                    tencent.shareToQQ(activity, params, this);
                } catch (Exception e) {
                    ShareManager.INSTANCE.notifyException(activity, ShareErrorCodes.ERROR_MESSAGE_30013, e, ShareErrorCodes.ERROR_CODE_30013);
                }
            } else {
                //将远程图片转Bitmap分享
                BitmapUtils.downloadBitmap(shareAction.getImageWebPath(), new QqShareImageCallback(this, params, reqType));
            }
        } else if (shareAction.getImageBitmap() != null) {//分享一张bitmap图片
            final Bitmap imageBitmap = shareAction.getImageBitmap();
            //将bitmap图片转成临时文件分享
            shareBitmapToQQ(params, imageBitmap, reqType);
        } else {//分享一张本地图片
            try {
                // Reached when there is neither a web path nor a bitmap; a null local path makes
                // the File constructor throw, and the catch reports 30015.
                File file = new File(shareAction.getImageLocalPath());
                if (file.canRead()) {
                    if (reqType == 5) {
                        // The threshold is 5 * 1024 * 1024 = 5,242,880 bytes, so a 6 MB file is
                        // compressed and the action's path is replaced with the compressed copy
                        // before it goes into the bundle.
                        if (file.length() >= 5 * 1024 * 1024) {
                            // 图片不小于5M时先压缩再分享
                            String qqShareImagePath = BitmapUtils.compressImageToFile(activity, shareAction.getImageLocalPath());
                            shareAction.setImageLocalPath(qqShareImagePath);
                            //文件处理后删除。
                            File qqImage = new File(shareAction.getImageLocalPath());
                            // Deletion is scheduled for VM exit rather than done now, because the
                            // path is still put into the bundle and shared below.
                            qqImage.deleteOnExit();
                        }
                        params.putString("imageLocalUrl", shareAction.getImageLocalPath());
                    } else {
                        // For type 1 the local path is sent as imageUrl rather than imageLocalUrl.
                        params.putString("imageUrl", shareAction.getImageLocalPath());
                    }
                    tencent.shareToQQ(activity, params, this);
                } else {
                    ShareManager.INSTANCE.notifyFailed(activity,
                            ShareErrorCodes.ERROR_CODE_30003,
                            ShareErrorCodes.ERROR_MESSAGE_30003);
                }
            } catch (Exception e) {
                ShareManager.INSTANCE.notifyException(activity, ShareErrorCodes.ERROR_MESSAGE_30015, e, ShareErrorCodes.ERROR_CODE_30015);
            }
        }
    }

    /**
     * 保存bitmap到本地，将本地文件地址复制到bundle，给qq分享
     */
    final void shareBitmapToQQ(final Bundle params, Bitmap imageBitmap, final int reqType) {
        try {
            final Bundle finalParams = params;
            BitmapUtils.saveBitmapToCache(activity, imageBitmap, new BitmapUtils.FileCallback() {
                @Override
                public void onFile(File file) {
                    if (reqType == 5) {
                        finalParams.putString("imageLocalUrl", file.getAbsolutePath());
                    } else {
                        finalParams.putString("imageUrl", file.getAbsolutePath());
                    }
                    // params and finalParams are the same Bundle, so the key set just above is
                    // included.
                    tencent.shareToQQ(activity, params, QqShare.this);
                }

                @Override
                public void onException(Exception e) {
                    ShareManager.INSTANCE.notifyException(activity, ShareErrorCodes.ERROR_MESSAGE_30013, e, ShareErrorCodes.ERROR_CODE_30013);
                }
            });

        } catch (Exception e) {
            ShareManager.INSTANCE.notifyException(activity, ShareErrorCodes.ERROR_MESSAGE_30013, e, ShareErrorCodes.ERROR_CODE_30013);
        }
    }


    /**
     *
     * @param isOnlyShareImage 是否只分享图片到QQ空间，
     *                         true - 发说说，图文一起发送
     *                         false - 发日志，有标题title
     */
    private void shareToQzone(boolean isOnlyShareImage) {
	    // Share mode uses req_type 1 with the full text fields and shareToQzone; publish mode uses
	    // req_type 3, sends the title as the summary and calls publishToQzone. A non-empty path
	    // list takes priority over the single-image fields.
	    Bundle params = new Bundle();
        if (!isOnlyShareImage) {
            params.putInt("req_type", 1);
            params.putString("title", shareAction.getTitle());
            params.putString("summary", shareAction.getDescription());
            params.putString("targetUrl", shareAction.getWebUrl());
            params.putString("appName", shareAction.getAppName());
        } else {
            params.putInt("req_type", 3);
            params.putString("summary", shareAction.getTitle());//要分享的内容摘要。
        }
        //图片列表上传
	    //分享时上传图片
        if (shareAction.getPathList() != null && shareAction.getPathList().size() > 0) {
            // A raw list changed in place: each Bitmap element is replaced by the path of its
            // cache file, so it may mix Bitmaps and String paths.
            final List pathList = shareAction.getPathList();
            for (int i = 0; i < pathList.size(); i++) {
                try {
                    if (pathList.get(i) instanceof Bitmap) {
                        // Save bitmap to local file.
                        final int finalI = i;
                        BitmapUtils.saveBitmapToCache(activity, (Bitmap) pathList.get(i), new BitmapUtils.FileCallback() {
                            @Override
                            public void onFile(File file) {
                                pathList.set(finalI, file.getAbsolutePath());
                            }

                            @Override
                            public void onException(Exception e) {
                                ShareManager.INSTANCE.notifyException(activity, ShareErrorCodes.ERROR_MESSAGE_30013, e, ShareErrorCodes.ERROR_CODE_30013);
                            }
                        });
                    }
                }
                catch (Exception e) {
                    ShareManager.INSTANCE.notifyException(activity, ShareErrorCodes.ERROR_MESSAGE_30013, e, ShareErrorCodes.ERROR_CODE_30013);
                    // A save failure thrown directly reports 30013 and ends the whole share;
                    // failures delivered to onException only notify.
                    return;
                }
            }
            // getPathList must return an ArrayList for this cast to succeed, and nothing here
            // catches a ClassCastException.
            params.putStringArrayList("imageUrl", (ArrayList) pathList);
            if (!isOnlyShareImage) {
                tencent.shareToQzone(activity, params, QqShare.this);
            } else {
                tencent.publishToQzone(activity, params, QqShare.this);
            }
            return;
        }

	    //单图上传
        final ArrayList<String> pathList = new ArrayList<String>();
	    // A web URL is sent at once in share mode; in publish mode it falls through to
	    // publishToQzone at the end.
	    if (!TextUtils.isEmpty(shareAction.getImageWebPath())) {
            pathList.add(shareAction.getImageWebPath());
            if (!isOnlyShareImage) {
                params.putStringArrayList("imageUrl", pathList);
                tencent.shareToQzone(activity, params, this);
                return;
            }
        }
        else if (shareAction.getImageBitmap() != null) {
             // Save bitmap to local file.
            try {
                BitmapUtils.saveBitmapToCache(activity, shareAction.getImageBitmap(), new BitmapUtils.FileCallback() {
                    @Override
                    public void onFile(File file) {
                        pathList.add(file.getAbsolutePath());
                    }

                    @Override
                    public void onException(Exception e) {
                        ShareManager.INSTANCE.notifyException(activity, ShareErrorCodes.ERROR_MESSAGE_30013, e, ShareErrorCodes.ERROR_CODE_30013);
                    }
                });
            } catch (Exception e) {
                ShareManager.INSTANCE.notifyException(activity, ShareErrorCodes.ERROR_MESSAGE_30013, e, ShareErrorCodes.ERROR_CODE_30013);
            }
            // Any error in the save step is reported, but the share call below still runs with
            // whatever paths the list holds.
            params.putStringArrayList("imageUrl", pathList);
            if (!isOnlyShareImage) {
                tencent.shareToQzone(activity, params, this);
            } else {
                tencent.publishToQzone(activity, params, this);
            }
            return;
        }
        else {
            // Unlike the QQ path, the local path is added without a readability check, and a null
            // path is added as null.
            pathList.add(shareAction.getImageLocalPath());
            if (!isOnlyShareImage) {
                params.putStringArrayList("imageUrl", pathList);
                tencent.shareToQzone(activity, params, this);
                return;
            }
        }

        // Reached only in publish mode, with the web URL or the local path as the single entry.
        params.putStringArrayList("imageUrl", pathList);
        tencent.publishToQzone(activity, params, this);
    }

    private void shareAsLocalImage() {
        // Request type 5: the image is passed under imageLocalUrl, and files of 5 MB or more are
        // compressed.
        shareToQQWithType(5);
    }

    private void shareAsWebPage() {
        // Request type 1: the URL is passed under imageUrl, and web images are sent without
        // downloading.
        shareToQQWithType(1);
    }


    /**
     * Need to call this method in onActivityResult method of your inherit activity.
     */
    public void handleResult(Intent data){
        Tencent.handleResultData(data, this);
    }

    /**
     * Creates the Tencent instance with the QQ app id from the platform params.
     */
    @Override
    public void init(Activity context, Map<String, ShareParam> platforms) {
        // The activity is stored before the param check so that the failure notification has a
        // context.
        this.activity = context;
        ShareParam param = platforms.get("QQ_APPID");
        if (param == null || TextUtils.isEmpty(param.getValue())) {
            ShareManager.INSTANCE.notifyFailed(activity,
                    ShareErrorCodes.ERROR_CODE_30006,
                    ShareErrorCodes.ERROR_MESSAGE_30006);
            return;
        }
        try {
            // The authority is the package name plus the suffix, e.g. com.example.app becomes
            // com.example.app.onesharefileprovider.
            String authority = String.format("%s.onesharefileprovider",context.getPackageName());
            tencent = Tencent.createInstance(param.getValue(), context.getApplicationContext(), authority);
            try {
                // Reflection lets this run against SDK builds without setIsPermissionGranted; the
                // static method is invoked with true, and a failure only prints the stack trace.
                Class clz = Class.forName("com.tencent.tauth.Tencent");
                Method setIsPermissionGranted = clz.getDeclaredMethod("setIsPermissionGranted", boolean.class);
                setIsPermissionGranted.invoke(null, true);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        catch (NoSuchMethodError e) {
            // older SDK without the file provider authority parameter
            tencent = Tencent.createInstance(param.getValue(), context.getApplicationContext());
        }
        catch (Error throwable) {
            // Any other Error, such as a linkage error, leaves tencent null, so a later share
            // reports 30004 as well.
            Log.e("TencentShare", "qq init error");
            ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30004, ShareErrorCodes.ERROR_MESSAGE_30004);
        } catch (Exception e) {
            ShareManager.INSTANCE.notifyException(activity, ShareErrorCodes.ERROR_MESSAGE_30004, e, ShareErrorCodes.ERROR_CODE_30004);
        }

    }

    /**
     * This function is called when sharing contents get response.
     */
    @Override
    public void onComplete(Object response) {
        // The response content is ignored; any completion counts as success.
        ShareManager.INSTANCE.notifySucceeded(activity);
    }

    /**
     *  This function is called when error happens during sharing, get the error message.
     */
    @Override
    public void onError(UiError uiError) {

        if (uiError != null) {
            // SDK code and message are joined under 30999, e.g. code -6 with message "x" gives "-6
            // : x".
            ShareManager.INSTANCE.notifyFailed(activity,
                    ShareErrorCodes.ERROR_CODE_30999,
                    uiError.errorCode + " : " + uiError.errorMessage);
        } else {
            ShareManager.INSTANCE.notifyFailed(activity,
                    ShareErrorCodes.ERROR_CODE_30100,
                    ShareErrorCodes.ERROR_MESSAGE_30100);
        }
    }

    /**
     * This function is called when user cancel the sharing, and we notify the cancellation.
     */
    @Override
    public void onCancel() {
        ShareManager.INSTANCE.notifyCancelled(activity);
    }

    /**
     * Warnings are ignored and produce no notification.
     */
    @Override
    public void onWarning(int code) {

    }



    public void share(ShareAction shareAction) {
        // Stored before the checks so the helpers read this action; a later call replaces it even
        // while a download callback is pending.
        this.shareAction = shareAction;
	    if (tencent == null) {
            ShareManager.INSTANCE.notifyFailed(activity,
                    ShareErrorCodes.ERROR_CODE_30004,
                    ShareErrorCodes.ERROR_MESSAGE_30004);
            return;
        }
	    if (!tencent.isQQInstalled(activity)) {
            ShareManager.INSTANCE.notifyFailed(activity,
                    ShareErrorCodes.ERROR_CODE_30002,
                    ShareErrorCodes.ERROR_MESSAGE_30002);
            return;
        }
        // Content types other than 101 to 104 match no case and produce no notification.
        switch (this.shareAction.getContentType()) {
            case 101:
                ShareManager.INSTANCE.notifyFailed(activity,
                        ShareErrorCodes.ERROR_CODE_30007,
                        ShareErrorCodes.ERROR_MESSAGE_30007);
                break;
            case 102:{
                // 平台 3: QQ, 4: QQ空间
                if (shareAction.getPlatformId() == 3) {
                    shareAsLocalImage();
                }
                else if (shareAction.getPlatformId() == 4) {
                    shareToQzone(shareAction.isOnlyShareImage());
                }
                else {
                    // Any platform id other than 3 or 4 is reported as 30004, the same code as a
                    // failed init.
                    ShareManager.INSTANCE.notifyFailed(activity,
                            ShareErrorCodes.ERROR_CODE_30004,
                            ShareErrorCodes.ERROR_MESSAGE_30004);
                }

                break;
            }
            case 103:
                shareAsWebPage();
                break;
            case 104:
                this.reportUnsupportedType();
                break;
        }
    }
}
