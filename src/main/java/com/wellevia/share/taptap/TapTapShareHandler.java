/*
 * Shares to TapTap through its SDK builder. share checks that TapTap is usable, turns local image
 * paths into FileProvider content URIs, picks the body text, and runs the SDK share synchronously.
 * The integer result is mapped to ShareManager success or failure, and either one finishes the
 * host activity. init must run first, because share and toFileUri use the stored activity.
 */
package com.wellevia.share.taptap;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.taptapshare.TapTapShareBuilder;
import com.taptapshare.TapTapShareUtil;
import com.wellevia.share.appcheck.ShareErrorCodes;
import com.wellevia.share.appcheck.ShareLog;
import com.wellevia.share.core.ShareFactory;
import com.wellevia.share.core.ShareManager;
import com.wellevia.share.core.ShareParam;
import com.wellevia.share.open.ShareAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class TapTapShareHandler implements ShareFactory.Initializer {

    private Activity activity;

    private ShareAction shareAction = null;

    /**
     * Returns null for a missing file. Otherwise it builds a content URI whose authority is the
     * app package name plus ".onesharefileprovider"; that authority must match a FileProvider
     * declared by the app, or getUriForFile throws.
     */
    private Uri toFileUri(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        return FileProvider.getUriForFile(context,
                String.format("%s.onesharefileprovider", activity.getPackageName()),
                file);
    }

    @Override
    public void init(Activity activity, Map<String, ShareParam> params) {
        this.activity = activity;
    }

    public void share(ShareAction shareAction) {
        this.shareAction = shareAction;

        // Proceeds when either check passes; otherwise it reports 30002 without calling the SDK.
        if (TapTapShareUtil.checkTapTapInstall(activity) || TapTapShareUtil.checkTapTapSupportShare(activity)) {
            try {
                int resultCode;
                ArrayList<Uri> list = new ArrayList<>();
                // A non-empty path list takes priority, and the single local image path is then
                // ignored. Items are turned into strings with String.valueOf, and unreadable files
                // are skipped without any report.
                if (shareAction.getPathList() != null && !shareAction.getPathList().isEmpty()) {
                    ShareLog.logDebugWithTag("OneShare", "TapTap share getPathList=" + shareAction.getPathList());
                    for (Object item : shareAction.getPathList()) {

                        File file = new File(String.valueOf(item));
                        if (file.canRead()) {
                            list.add(toFileUri(activity, String.valueOf(item)));
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(shareAction.getImageLocalPath()) && new File(shareAction.getImageLocalPath()).canRead()) {
                        list.add(toFileUri(activity, shareAction.getImageLocalPath()));
                    }
                }
                TapTapShareBuilder tapTapShareBuilder = new TapTapShareBuilder()
                        .addTitle(shareAction.getTitle())
                        .addHashtagIds(shareAction.getHashTagId())
                        .addAppId(shareAction.getTapTapAppId())
                        .addGroupLabelId(shareAction.getGroupLabelId())
                        .addFooterImageUrls(list);
                // If the preferred field is empty, the other field is used instead. For example,
                // type 101 with an empty text and the description "hi" sends "hi". If both are
                // empty, the description is sent for type 101 and the text for every other type.
                String content = "";
                // content type 101 prefers the text, every other type prefers the description
                if (shareAction.getContentType() == 101) {
                    if (TextUtils.isEmpty(shareAction.getText())) {
                        content = shareAction.getDescription();
                    } else {
                        content = shareAction.getText();
                    }
                } else {
                    if (TextUtils.isEmpty(shareAction.getDescription())) {
                        content = shareAction.getText();
                    } else {
                        content = shareAction.getDescription();
                    }
                }
                tapTapShareBuilder.addContents(content);
                // addFailUrl is called only for a non-empty URL; otherwise the builder is left
                // without one.
                if (!TextUtils.isEmpty(shareAction.getFailUrl())) {
                    tapTapShareBuilder.addFailUrl(shareAction.getFailUrl());
                }
                // The SDK returns a status code directly. 0 means success, -1 and -2 both map to
                // 30002, and any other value maps to 30100.
                resultCode = tapTapShareBuilder.build().share(activity);
                ShareLog.logDebugWithTag("OneShare", "TapTap share resultCode=" + resultCode);
                if (resultCode == 0) {//成功
                    ShareManager.INSTANCE.notifySucceeded(activity);
                } else if (resultCode == -1) {
                    ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30002, ShareErrorCodes.ERROR_MESSAGE_30002);
                } else if (resultCode == -2) {
                    ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30002, ShareErrorCodes.ERROR_MESSAGE_30002);
                } else {
                    ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30100, ShareErrorCodes.ERROR_MESSAGE_30100);
                }
            } catch (Exception e) {
                // Any exception from URI creation, the builder or the SDK call is reported as
                // 30100, the same as an unrecognised result code.
                ShareLog.logDebugWithTag("OneShare", "TapTap share exception=" + e.getMessage());
                ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30100, ShareErrorCodes.ERROR_MESSAGE_30100);
            }
        } else {
            ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30002, ShareErrorCodes.ERROR_MESSAGE_30002);
        }
    }
}
