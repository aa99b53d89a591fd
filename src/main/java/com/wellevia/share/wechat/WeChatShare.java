/*
 * Sends text, image and web page shares to WeChat through the WeChat open SDK, acting as a
 * ShareFactory.Initializer. init must run first: it keeps the activity and registers an IWXAPI
 * under the app id read from the param map, and share later uses both. share keeps the action in a
 * field, checks that WeChat is installed and dispatches on content type. The image and web page
 * paths take their picture from a web path, then a bitmap, then a local file, in that order of
 * preference. Every successful path ends in sendMediaMessage, while failures go to ShareManager
 * with the activity and an error code.
 */
package com.wellevia.share.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellevia.share.appcheck.BitmapCompressor;
import com.wellevia.share.appcheck.BitmapUtils;
import com.wellevia.share.appcheck.ShareErrorCodes;
import com.wellevia.share.core.ShareFactory;
import com.wellevia.share.core.ShareManager;
import com.wellevia.share.core.ShareParam;
import com.wellevia.share.open.ShareAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

public class WeChatShare implements ShareFactory.Initializer {

    /**
     * Null until init creates it; share and sendMediaMessage call it directly, so they need init
     * to have run.
     */
    private IWXAPI wxApi;
    /**
     * Stays at the empty default when the param map holds no usable WeChat app id.
     */
    private String appId = "";
    Activity activity = null;
    /**
     * Replaced on each share call; the download callbacks read this field when they run on the
     * main thread, not when the download started.
     */
    private ShareAction shareAction = null;

    /**
     * Returns a FileProvider content URI string for a file path, or null when the file does not
     * exist. The authority is the activity's package name plus ".onesharefileprovider", so the
     * host app must declare a provider under that authority. Read permission on the URI is granted
     * to the com.tencent.mm package so that it can open the file.
     */
    private String getShareFileUri(Context context, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        Uri fileUri = FileProvider.getUriForFile(context,
                String.format("%s.onesharefileprovider", activity.getPackageName()), file);

        //grant permission
        context.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return fileUri.toString();
    }

    /**
     * Builds a transaction tag from the type and the current time in milliseconds; for example
     * "img" and 12345 give "img12345", and a null type yields just the digits.
     */
    private String createTransactionId(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + System.currentTimeMillis();
    }

    /**
     * Picks the picture from the first available source. A web path is downloaded asynchronously
     * and finished on the main thread, a bitmap is encoded at once, and a readable local file is
     * passed as a shared URI with a thumbnail read from that file. If none of the three is
     * present, the share fails with the 30003 code.
     */
    private void shareImage() {
        final WXImageObject wxImageObj = new WXImageObject();
        if (!TextUtils.isEmpty(shareAction.getImageWebPath())) {
            BitmapUtils.downloadBitmap(shareAction.getImageWebPath(), new BitmapUtils.BitmapCallback() {
                @Override
                public void onBitmap(final Bitmap bitmap) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            byte[] bytes;
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Encodes at JPEG quality 100 first, and falls back to compression
                            // only if the SDK's checkArgs rejects that data.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            bytes = baos.toByteArray();
                            wxImageObj.imageData = bytes;
                            try {
                                if (!wxImageObj.checkArgs()) {
                                    // the full quality image was rejected, compress it to the size limit
                                    bytes = BitmapCompressor.getJpegBytes(bitmap, 26214400);
                                    wxImageObj.imageData = bytes;
                                }
                            } catch (Exception e) {
                                // If checkArgs throws, the bytes are compressed only when they
                                // exceed that same limit; otherwise the full-quality bytes are
                                // kept.
                                if (!BitmapUtils.isLessOrEqual(bytes.length, 26214400)) {
                                    bytes = BitmapCompressor.getJpegBytes(bitmap, 26214400);
                                }
                            }
                            // Every thumbnail in this class is built with the same arguments:
                            // 32768, 500 and 500.
                            byte[] thumb = BitmapCompressor.getResizedJpegBytes(bitmap,
                                    32768,
                                    500,
                                    500);
                            // Reassigning here keeps imageData in step with bytes, which the catch
                            // branch may have replaced without updating the object.
                            wxImageObj.imageData = bytes;
                            sendMediaMessage(wxImageObj, "img", thumb);
                        }
                    });
                }

                @Override
                public void onException(final Exception e) {
                    // Download errors are also moved to the main thread before they are reported,
                    // matching the success path.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ShareManager.INSTANCE.notifyException(
                                    activity,
                                    ShareErrorCodes.ERROR_MESSAGE_30012,
                                    e, ShareErrorCodes.ERROR_CODE_30012);
                        }
                    });
                }
            });
        } else if (shareAction.getImageBitmap() != null) {
            // Any exception while encoding the bitmap or its thumbnail is reported through
            // notifyException with the 30013 code instead of sending.
            try {
                byte[] bytes = BitmapCompressor.getJpegBytes(shareAction.getImageBitmap(), 26214400);
                byte[] thumb = BitmapCompressor.getResizedJpegBytes(shareAction.getImageBitmap(),
                        32768,
                        500,
                        500);
                wxImageObj.imageData = bytes;
                sendMediaMessage(wxImageObj, "img", thumb);
            } catch (Exception e) {
                ShareManager.INSTANCE.notifyException(
                        activity,
                        ShareErrorCodes.ERROR_MESSAGE_30013,
                        e, ShareErrorCodes.ERROR_CODE_30013);
            }
        } else if (!TextUtils.isEmpty(shareAction.getImageLocalPath())) {
            try {
                // An unreadable file, or any exception while building the URI or the thumbnail,
                // fails with the 30003 code; the 30010 code is used only when checkArgs rejects
                // the object built from the URI.
                if (new File(shareAction.getImageLocalPath()).canRead()) {
                    wxImageObj.imagePath = getShareFileUri(activity, shareAction.getImageLocalPath());
                    if (wxImageObj.checkArgs()) {
                        sendMediaMessage(wxImageObj, "img",
                                BitmapCompressor.getImageFileJpegBytes(activity.getApplicationContext(),
                                        shareAction.getImageLocalPath(),
                                        32768,
                                        500,
                                        500));
                    } else {
                        ShareManager.INSTANCE.notifyFailed(
                                activity, ShareErrorCodes.ERROR_CODE_30010,
                                ShareErrorCodes.ERROR_MESSAGE_30010);
                    }
                } else {
                    ShareManager.INSTANCE.notifyFailed(
                            activity,
                            ShareErrorCodes.ERROR_CODE_30003,
                            ShareErrorCodes.ERROR_MESSAGE_30003);
                }
            } catch (Exception ignored) {
                ShareManager.INSTANCE.notifyFailed(
                        activity,
                        ShareErrorCodes.ERROR_CODE_30003,
                        ShareErrorCodes.ERROR_MESSAGE_30003);
            }
        } else {
            ShareManager.INSTANCE.notifyFailed(
                    activity,
                    ShareErrorCodes.ERROR_CODE_30003,
                    ShareErrorCodes.ERROR_MESSAGE_30003);
        }
    }

    /**
     * Fills the message from the current action. The title is always set; the description is the
     * action's text for the "text" transaction and its description otherwise; messageExt is the
     * app name. The scene is the timeline for WX_MOMENT and the chat session for WX.
     */
    final void sendMediaMessage(WXMediaMessage.IMediaObject mediaObject, String transaction, byte[] thumb) {
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        msg.title = shareAction.getTitle();
        msg.description = TextUtils.equals("text", transaction)
                ? shareAction.getText() : shareAction.getDescription();
        msg.messageExt = shareAction.getAppName();
        msg.thumbData = thumb;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId(transaction);
        req.message = msg;
        if (shareAction.getPlatformId() == ShareAction.WX_MOMENT) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (shareAction.getPlatformId() == ShareAction.WX) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30004, ShareErrorCodes.ERROR_MESSAGE_30004);
        }
        wxApi.sendReq(req);
    }

    /**
     * Sends no thumbnail. OneShareAPI.share rejects a text action with empty text before it starts
     * the share activity.
     */
    private void shareText() {
        WXTextObject textObj = new WXTextObject();
        textObj.text = shareAction.getText();
        sendMediaMessage(textObj, "text", null);
    }

    /**
     * Requires a title or a description, then a web URL, both checked before any image work
     * begins. The thumbnail comes from the same three sources as in shareImage, and if none of
     * them is present the share fails with the 30003 code.
     */
    private void shareWebpage() {
        if (TextUtils.isEmpty(shareAction.getTitle()) &&
                TextUtils.isEmpty(shareAction.getDescription())) {
            ShareManager.INSTANCE.notifyFailed(
                    activity, ShareErrorCodes.ERROR_CODE_30008,
                    ShareErrorCodes.ERROR_MESSAGE_30008);
            return;
        }
        if (TextUtils.isEmpty(shareAction.getWebUrl())) {
            ShareManager.INSTANCE.notifyFailed(
                    activity, ShareErrorCodes.ERROR_CODE_30005,
                    ShareErrorCodes.ERROR_MESSAGE_30005);
            return;
        }
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareAction.getWebUrl();

        if (!TextUtils.isEmpty(shareAction.getImageWebPath())) {
            BitmapUtils.downloadBitmap(shareAction.getImageWebPath(), new BitmapUtils.BitmapCallback() {
                @Override
                public void onBitmap(final Bitmap bitmap) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            byte[] thumb = BitmapCompressor.getResizedJpegBytes(bitmap,
                                    32768,
                                    500,
                                    500);
                            sendMediaMessage(webpage, "webpage", thumb);
                        }
                    });
                }

                @Override
                public void onException(final Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ShareManager.INSTANCE.notifyException(
                                    activity,
                                    ShareErrorCodes.ERROR_MESSAGE_30012,
                                    e, ShareErrorCodes.ERROR_CODE_30012);
                        }
                    });
                }
            });
        } else if (shareAction.getImageBitmap() != null) {
            try {
                byte[] thumb = BitmapCompressor.getResizedJpegBytes(shareAction.getImageBitmap(),
                        32768,
                        500,
                        500);
                sendMediaMessage(webpage, "webpage", thumb);
            } catch (Exception e) {
                ShareManager.INSTANCE.notifyException(activity, ShareErrorCodes.ERROR_MESSAGE_30013,
                        e, ShareErrorCodes.ERROR_CODE_30013);
            }
        } else if (!TextUtils.isEmpty(shareAction.getImageLocalPath())) {
            // This path has no readability check; any exception while reading the file for the
            // thumbnail is reported with the 30003 code.
            try {
                sendMediaMessage(webpage, "webpage",
                        BitmapCompressor.getImageFileJpegBytes(activity.getApplicationContext(),
                                shareAction.getImageLocalPath(),
                                32768,
                                500,
                                500));
            } catch (Exception ignored) {
                ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30003,
                        ShareErrorCodes.ERROR_MESSAGE_30003);
            }
        } else {
            ShareManager.INSTANCE.notifyFailed(activity, ShareErrorCodes.ERROR_CODE_30003,
                    ShareErrorCodes.ERROR_MESSAGE_30003);
        }
    }

    @Override
    public void init(Activity activity, Map<String, ShareParam> paramMap) {
        this.activity = activity;
        // Reads the key under which OneShareAPI.init stores the WeChat app id; a missing or empty
        // value is reported with the 30006 code.
        ShareParam wxAppIdParam = paramMap.get("Wechat_AppId");
        if (wxAppIdParam != null && !TextUtils.isEmpty(wxAppIdParam.getValue())) {
            appId = wxAppIdParam.getValue();
        } else {
            ShareManager.INSTANCE.notifyFailed(
                    this.activity, ShareErrorCodes.ERROR_CODE_30006, ShareErrorCodes.ERROR_MESSAGE_30006);
        }
        // The API is created and registered with whatever appId holds, including the empty
        // default.
        wxApi = WXAPIFactory.createWXAPI(activity, appId);
        wxApi.registerApp(appId);
    }

    public void share(ShareAction shareAction) {
        this.shareAction = shareAction;
        // Checked before dispatching, so no content branch runs when WeChat is not installed.
        if (!wxApi.isWXAppInstalled()) {
            ShareManager.INSTANCE.notifyFailed(
                    activity, ShareErrorCodes.ERROR_CODE_30002,
                    ShareErrorCodes.ERROR_MESSAGE_30002);
            return;
        }
        // 101 = text, 102 = image, 103 = web page
        switch (this.shareAction.getContentType()) {
            case 101:
                shareText();
                break;
            case 102:
                shareImage();
                break;
            case 103:
                shareWebpage();
                break;
            // Content types other than 101, 102 and 103 send nothing and report no outcome.
            default:
                break;
        }
    }
}
