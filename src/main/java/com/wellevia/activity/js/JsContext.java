package com.wellevia.activity.js;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.WebActivityHost;
import com.wellevia.activity.jsbridge.PageListener;
import com.wellevia.activity.models.ActIdInfo;
import com.wellevia.activity.models.AjaxInfo;
import com.wellevia.activity.models.AlbumParams;
import com.wellevia.activity.models.AttachmentInfo;
import com.wellevia.activity.models.AudioPlayInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.ChatPageLayout;
import com.wellevia.activity.models.CustomInfo;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.DatabaseInfo;
import com.wellevia.activity.models.DeepLinkInfo;
import com.wellevia.activity.models.ElementInfo;
import com.wellevia.activity.models.ExpirableUrlInfo;
import com.wellevia.activity.models.FileEditInfo;
import com.wellevia.activity.models.ImageListInfo;
import com.wellevia.activity.models.JsLogInfo;
import com.wellevia.activity.models.OpenInfo;
import com.wellevia.activity.models.OpenOutInfo;
import com.wellevia.activity.models.PermissionInfo;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.PlayerWindowInfo;
import com.wellevia.activity.models.RecordInfo;
import com.wellevia.activity.models.RequestInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.models.ShareInfo2;
import com.wellevia.activity.models.SizeInfo;
import com.wellevia.activity.models.StringResult;
import com.wellevia.activity.models.UploadInfo;
import com.wellevia.activity.models.UploadSettingsInfo;
import com.wellevia.activity.models.UrlInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.models.ZipListInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.jsbridge.JsCallback;

import java.util.Map;

/**
 * JsManager of one page: hands each bridge action to the ActivityJsImpl of the page's host under
 * the name that implements it.
 */
public class JsContext implements JsManager {

    private final Context context;
    private final ActivityJsImpl impl;

    public JsContext(Context context, WebActivityHost host) {
        this.context = context;
        this.impl = new ActivityJsImpl(host);
    }

    @Override
    public void ajax(String sign, RequestInfo requestInfo, Map<String, String> headers, String channelId, String mediaId, JsCallback callback) {
        impl.ajax(context, sign, requestInfo, headers, channelId, mediaId, callback);
    }

    @Override
    public void close() {
        impl.close();
    }

    @Override
    public void openInBrowser(Context context, OpenOutInfo info, JsCallback callback) {
        impl.openUrl(context, info, callback);
    }

    @Override
    public void share(ShareInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        impl.share(info, callback, listener);
    }

    @Override
    public void getUserMessage(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        impl.performAction(info, callback, listener);
    }

    @Override
    public void uploadImages(Context context, UploadInfo info, JsCallback callback) {
        impl.uploadImg(context, info, callback);
    }

    @Override
    public void pickImage(Context context, UploadInfo info, JsCallback callback) {
        impl.imgPicker(context, info, callback);
    }

    @Override
    public void openImagePicker(ImagePickerBean pickerBean, JsCallback callback) {
        impl.openImagePicker(pickerBean, callback);
    }

    @Override
    public void getLoginData(JsCallback callback) {
        impl.getLoginData(callback);
    }

    @Override
    public void handleCustom(CustomInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        impl.reportEvent(info, callback, listener);
    }

    @Override
    public void log(JsLogInfo info) {
        impl.logToConsole(info);
    }

    @Override
    public void showConsole(WebView webView) {
        impl.showConsole(webView);
    }

    @Override
    public void database(DatabaseInfo info, JsCallback callback, WebView webView) {
        impl.handleCache(info, callback, webView);
    }

    @Override
    public void clearCookie(JsCallback callback, WebView webView, String url) {
        impl.clearCookie(callback, webView, url);
    }

    @Override
    public void getDeviceInfo(JsCallback callback, WebView webView, String url, String channelId, String mediaId) {
        impl.getHeaderInfo(callback, webView, url, channelId, mediaId);
    }

    @Override
    public void notifyNextShow(Context context, ExpirableUrlInfo info) {
        impl.handleBizInfo(context, info);
    }

    @Override
    public void requestPermission(PermissionInfo info, JsCallback callback) {
        impl.requestPermission(info, callback);
    }

    @Override
    public void queryPermission(PermissionInfo info, JsCallback callback) {
        impl.queryPermission(info, callback);
    }

    @Override
    public void renderPageComplete(StringResult result, PageListener listener) {
        impl.returnStringResult(result, listener);
    }

    @Override
    public void renderPageTimeout(UrlInfo info, PageListener listener) {
        impl.returnTextResult(info, listener);
    }

    @Override
    public void canPlayVideo(JsCallback callback) {
        impl.canPlayVideo(callback);
    }

    @Override
    public void canPlayVod(JsCallback callback) {
        impl.canPlayVod(callback);
    }

    @Override
    public void setPlayerBackground(JsCallback callback) {
        impl.setPlayerBlackBackground(callback);
    }

    @Override
    public void createVideoPlayer(PlayerInfo info, JsCallback callback) {
        impl.createLivePlayer(info, callback);
    }

    @Override
    public void controlVideoPlayer(PlayerControlInfo info, JsCallback callback) {
        impl.controlLivePlayer(info, callback);
    }

    @Override
    public void closeVideoPlayer(JsCallback callback) {
        impl.closeLivePlayer(callback);
    }

    @Override
    public void screenRotate(OpenInfo info, JsCallback callback) {
        impl.webViewRotate(info, callback);
    }

    @Override
    public void openNativeWebView(BaseInfo info, JsCallback callback) {
        impl.innerOpenWebView(info, callback);
    }

    @Override
    public void savePhoto(BaseInfo info, JsCallback callback) {
        impl.savePhoto(info, callback);
    }

    @Override
    public void screenShots(ElementInfo info, JsCallback callback) {
        impl.webViewCapture(info, callback);
    }

    @Override
    public void getWebViewState(JsCallback callback) {
        impl.getScalePercent(callback);
    }

    @Override
    public void updateWebViewProperty(PlayerWindowInfo info, JsCallback callback) {
        impl.setPlayerWindow(info, callback);
    }

    @Override
    public void closeVodPlayer(BaseInfo info, JsCallback callback) {
        impl.closeVodPlayer(info, callback);
    }

    @Override
    public void controlVodPlayer(PlayerControlInfo info, JsCallback callback) {
        impl.onPlayerControl(info, callback);
    }

    @Override
    public void createVodPlayer(VodPlayerInfo info, JsCallback callback) {
        impl.createVodPlayer(info, callback);
    }

    @Override
    public void showAlbumPicker(AlbumParams params, JsCallback callback) {
        impl.showAlbumPicker(params, callback);
    }

    @Override
    public void sharePageComplete(BaseInfo info, JsCallback callback) {
        impl.sharePageComplete(info, callback);
    }

    @Override
    public void editNativeFile(FileEditInfo info, JsCallback callback) {
        impl.editNativeFile(info, callback);
    }

    @Override
    public void uploadNativeFileToCloud(UploadSettingsInfo info, JsCallback callback) {
        impl.uploadNativeFile(info, callback);
    }

    @Override
    public void actSdkShare(ShareInfo2 info, JsCallback callback) {
        impl.actSDKShare(info, callback);
    }

    @Override
    public void openImageBrowser(ImageListInfo info, JsCallback callback) {
        impl.openImageListPreView(info, callback);
    }

    @Override
    public void downloadKeyboardEmojiData(ZipListInfo info, JsCallback callback) {
        impl.getEmojiDataInfo(info, callback);
    }

    @Override
    public void keyboardInputText(JsCallback callback) {
        impl.showInputDialog(callback);
    }

    @Override
    public void cancelClosingNotice() {
        impl.cancelClosingNotice();
    }

    @Override
    public void downloadCustomerServiceFile(BaseInfo info, JsCallback callback) {
        impl.sendChatMessage(info, callback);
    }

    @Override
    public void getCustomerServiceLocalMsg(BaseInfo info, JsCallback callback) {
        impl.fetchChatHistory(info, callback);
    }

    @Override
    public void resendCustomerServiceMsg(BaseInfo info, JsCallback callback) {
        impl.queryChatMessage(info, callback);
    }

    @Override
    public void getCustomerServiceInfo(JsCallback callback) {
        impl.subscribeChatMessages(callback);
    }

    @Override
    public void evaluateCustomerService(BaseInfo info, JsCallback callback) {
        impl.updateChatMessageState(info, callback);
    }

    @Override
    public void playCustomerServiceAudio(AudioPlayInfo info, JsCallback callback) {
        impl.playAudioFile(info, callback);
    }

    @Override
    public void stopCustomerServiceAudio(JsCallback callback) {
        impl.stopAudioPlayback(callback);
    }

    @Override
    public void renderCustomerServicePageComplete(CustomerServicePage page, JsCallback callback) {
        impl.renderCustomerServicePage(page, callback);
    }

    @Override
    public void getKeyboardInputHeight(JsCallback callback) {
        impl.getKeyboardHeight(callback);
    }

    @Override
    public void changeDatabaseActIdStatus(ActIdInfo info, JsCallback callback) {
        impl.handleActId(info, callback);
    }

    @Override
    public void openDeeplink(DeepLinkInfo info, JsCallback callback) {
        impl.openDeepLink(info, callback);
    }

    @Override
    public void setChatPageLeftPicWidth(ChatPageLayout layout, JsCallback callback) {
        impl.setLeftPicWidth(layout, callback);
    }

    @Override
    public void getChatPageLeftPicWidth(JsCallback callback) {
        impl.getLeftPicWidth(callback);
    }

    @Override
    public void ajaxJsonCache(AjaxInfo info, JsCallback callback) {
        impl.ajaxJsonCache(info, callback);
    }

    @Override
    public void querySupportReportDebugLogFiles(JsCallback callback) {
        impl.checkDebugSdk(callback);
    }

    @Override
    public void reportDebugLogFiles(BaseInfo info, JsCallback callback) {
        impl.uploadDebugLogs(info, callback);
    }

    @Override
    public void removeCloseNumView(JsCallback callback) {
        impl.removeCloseArea(callback);
    }

    @Override
    public void getWebViewInfo(SizeInfo info, JsCallback callback) {
        impl.resizeWindow(info, callback);
    }

    @Override
    public void startAudioRecording(RecordInfo info, JsCallback callback) {
        impl.startRecord(info, callback);
    }

    @Override
    public void stopAudioRecording(RecordInfo info, JsCallback callback) {
        impl.stopRecord(info, callback);
    }

    @Override
    public void uploadLogFile(AttachmentInfo info, JsCallback callback) {
        impl.uploadLogFile(info, callback);
    }

    @Override
    public void onBackPressed() {
        impl.release();
    }

    @Override
    public boolean handleNativeAction(String action) {
        return impl.executeWebViewAction(action);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        impl.onActivityResult(requestCode, resultCode, data);
    }
}
