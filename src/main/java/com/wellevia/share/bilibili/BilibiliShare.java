/*
 * Shares one local image, with optional text and topic id, as a Bilibili dynamic through the
 * BiliDynamicShare SDK, and reports the outcome to ShareManager. Credentials are set once through
 * the static setter, and init only stores the activity that every notification uses. share checks
 * the credentials and the image path, builds the MediaRequest and AppInfo, and passes this object
 * as the listener. The SDK callbacks then become success, cancel or mapped failure notifications.
 */
package com.wellevia.share.bilibili;

import android.app.Activity;
import android.text.TextUtils;

import com.bilibili.bplus.followingshare.BiliDynamicShare;
import com.bilibili.bplus.followingshare.DynamicShareListener;
import com.bilibili.bplus.followingshare.api.entity.AppInfo;
import com.bilibili.bplus.followingshare.api.entity.MediaRequest;
import com.wellevia.share.appcheck.ShareErrorCodes;
import com.wellevia.share.core.ShareFactory;
import com.wellevia.share.core.ShareManager;
import com.wellevia.share.core.ShareParam;
import com.wellevia.share.open.ShareAction;

import java.util.Map;

public class BilibiliShare implements ShareFactory.Initializer, DynamicShareListener {
    /**
     * Static, so credentials set once apply to every instance; while either is empty, each share
     * fails with 30006.
     */
    private static String appId = "";
    private static String appSecret = "";
    private Activity activity;

    /**
     * Call before share; TextUtils.isEmpty treats null like an empty string, so passing null also
     * leads to 30006.
     */
    public static void setAppCredentials(String newAppId, String newAppSecret) {
        appId = newAppId;
        appSecret = newAppSecret;
    }


    @Override
    public void init(Activity context, Map<String, ShareParam> platforms) {
        // The platform map is ignored; the activity must be set before share because every
        // notification passes it.
        this.activity = context;
    }

    public void share(ShareAction shareAction) {
        try {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                ShareManager.INSTANCE.notifyFailed(activity,
                        ShareErrorCodes.ERROR_CODE_30006,
                        ShareErrorCodes.ERROR_MESSAGE_30006);
                return;
            }
            // Only the local path is read, so an action that carries only a bitmap or web image
            // fails here with 30003.
            if (TextUtils.isEmpty(shareAction.getImageLocalPath())) {
                ShareManager.INSTANCE.notifyFailed(activity,
                        ShareErrorCodes.ERROR_CODE_30003,
                        ShareErrorCodes.ERROR_MESSAGE_30003);
                return;
            }

            String[] localImages = {shareAction.getImageLocalPath()};

            String text = shareAction.getText();

            // Null or empty text leaves the input content unset instead of sending an empty
            // string.
            MediaRequest.Builder builder = TextUtils.isEmpty(text) ? new MediaRequest.Builder() :
                        new MediaRequest.Builder().setInputContent(text);
            MediaRequest mediaRequest = builder.setLocalImages(localImages).build();

            AppInfo appInfo;
            // A null or empty topic id selects the two-argument AppInfo constructor.
            if (shareAction.getTopicId() == null || TextUtils.isEmpty(shareAction.getTopicId())) {
                appInfo = new AppInfo(appId, appSecret);
            } else {
                appInfo = new AppInfo(appId, appSecret, shareAction.getTopicId());
            }
            // The installed-app check comes after the inputs are validated, so a missing app
            // reports 30002 only for otherwise valid requests.
            if (BiliDynamicShare.hasSupportShareApp(activity)) {
                BiliDynamicShare.shareMedia(activity, mediaRequest, this, appInfo);
            } else {
                ShareManager.INSTANCE.notifyFailed(activity,
                        ShareErrorCodes.ERROR_CODE_30002,
                        ShareErrorCodes.ERROR_MESSAGE_30002);
            }
        } catch (Exception e) {
            // Any exception, including one thrown by the SDK calls, collapses into the generic
            // 30100.
            ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30100, ShareErrorCodes.ERROR_MESSAGE_30100);
        }
    }

    @Override
    public void onShareSuccess() {
        ShareManager.INSTANCE.notifySucceeded(activity);
    }

    @Override
    public void onShareFailed(int status, String msg) {
        // Status 3 is reported with the same 30006 as missing credentials, 5 becomes 30016, and
        // any other status becomes 30100; msg is dropped.
        if (status == 3) {
            ShareManager.INSTANCE.notifyFailed(activity,
                    ShareErrorCodes.ERROR_CODE_30006,
                    ShareErrorCodes.ERROR_MESSAGE_30006);
        } else if (status == 5) {
            ShareManager.INSTANCE.notifyFailed(activity,
                    ShareErrorCodes.ERROR_CODE_30016,
                    ShareErrorCodes.ERROR_MESSAGE_30016);
        } else {
            ShareManager.INSTANCE.notifyFailed(activity,
                    ShareErrorCodes.ERROR_CODE_30100,
                    ShareErrorCodes.ERROR_MESSAGE_30100);
        }
    }

    @Override
    public void onShareCancel() {
        ShareManager.INSTANCE.notifyCancelled(activity);
    }

}
