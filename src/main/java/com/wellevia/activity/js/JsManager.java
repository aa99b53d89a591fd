package com.wellevia.activity.js;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.wellevia.activity.ActivitySDK;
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
 * The page's bridge actions as BaseWebViewBridge dispatches them, one method a funcname.
 */
public interface JsManager {

    void ajax(String sign, RequestInfo requestInfo, Map<String, String> headers, String channelId, String mediaId, JsCallback callback);

    void close();

    void openInBrowser(Context context, OpenOutInfo info, JsCallback callback);

    void share(ShareInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener);

    void getUserMessage(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener);

    void uploadImages(Context context, UploadInfo info, JsCallback callback);

    void pickImage(Context context, UploadInfo info, JsCallback callback);

    void openImagePicker(ImagePickerBean pickerBean, JsCallback callback);

    void getLoginData(JsCallback callback);

    void handleCustom(CustomInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener);

    void log(JsLogInfo info);

    void showConsole(WebView webView);

    void database(DatabaseInfo info, JsCallback callback, WebView webView);

    void clearCookie(JsCallback callback, WebView webView, String url);

    void getDeviceInfo(JsCallback callback, WebView webView, String url, String channelId, String mediaId);

    void notifyNextShow(Context context, ExpirableUrlInfo info);

    void requestPermission(PermissionInfo info, JsCallback callback);

    void queryPermission(PermissionInfo info, JsCallback callback);

    void renderPageComplete(StringResult result, PageListener listener);

    void renderPageTimeout(UrlInfo info, PageListener listener);

    void canPlayVideo(JsCallback callback);

    void canPlayVod(JsCallback callback);

    void setPlayerBackground(JsCallback callback);

    void createVideoPlayer(PlayerInfo info, JsCallback callback);

    void controlVideoPlayer(PlayerControlInfo info, JsCallback callback);

    void closeVideoPlayer(JsCallback callback);

    void screenRotate(OpenInfo info, JsCallback callback);

    void openNativeWebView(BaseInfo info, JsCallback callback);

    void savePhoto(BaseInfo info, JsCallback callback);

    void screenShots(ElementInfo info, JsCallback callback);

    void getWebViewState(JsCallback callback);

    void updateWebViewProperty(PlayerWindowInfo info, JsCallback callback);

    void closeVodPlayer(BaseInfo info, JsCallback callback);

    void controlVodPlayer(PlayerControlInfo info, JsCallback callback);

    void createVodPlayer(VodPlayerInfo info, JsCallback callback);

    void showAlbumPicker(AlbumParams params, JsCallback callback);

    void sharePageComplete(BaseInfo info, JsCallback callback);

    void editNativeFile(FileEditInfo info, JsCallback callback);

    void uploadNativeFileToCloud(UploadSettingsInfo info, JsCallback callback);

    void actSdkShare(ShareInfo2 info, JsCallback callback);

    void openImageBrowser(ImageListInfo info, JsCallback callback);

    void downloadKeyboardEmojiData(ZipListInfo info, JsCallback callback);

    void keyboardInputText(JsCallback callback);

    void cancelClosingNotice();

    void downloadCustomerServiceFile(BaseInfo info, JsCallback callback);

    void getCustomerServiceLocalMsg(BaseInfo info, JsCallback callback);

    void resendCustomerServiceMsg(BaseInfo info, JsCallback callback);

    void getCustomerServiceInfo(JsCallback callback);

    void evaluateCustomerService(BaseInfo info, JsCallback callback);

    void playCustomerServiceAudio(AudioPlayInfo info, JsCallback callback);

    void stopCustomerServiceAudio(JsCallback callback);

    void renderCustomerServicePageComplete(CustomerServicePage page, JsCallback callback);

    void getKeyboardInputHeight(JsCallback callback);

    void changeDatabaseActIdStatus(ActIdInfo info, JsCallback callback);

    void openDeeplink(DeepLinkInfo info, JsCallback callback);

    void setChatPageLeftPicWidth(ChatPageLayout layout, JsCallback callback);

    void getChatPageLeftPicWidth(JsCallback callback);

    void ajaxJsonCache(AjaxInfo info, JsCallback callback);

    void querySupportReportDebugLogFiles(JsCallback callback);

    void reportDebugLogFiles(BaseInfo info, JsCallback callback);

    void removeCloseNumView(JsCallback callback);

    void getWebViewInfo(SizeInfo info, JsCallback callback);

    void startAudioRecording(RecordInfo info, JsCallback callback);

    void stopAudioRecording(RecordInfo info, JsCallback callback);

    void uploadLogFile(AttachmentInfo info, JsCallback callback);

    void onBackPressed();

    boolean handleNativeAction(String action);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
