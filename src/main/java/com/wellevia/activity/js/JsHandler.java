/*
 * Extends JsBridge with every other operation a page can call. These cover live and on-demand
 * players, audio and recording, chat messages, permissions, image and album pickers, file upload
 * and editing, deep links, window size and rotation, and capture. Nearly every method takes a
 * parsed request model and a JsCallback for its JSON reply, so implementations must answer through
 * that callback. BaseJsImpl implements the shared parts; the rest is left to its subclasses.
 * onActivityResult has the same shape as the Activity method, so results of activities started for
 * the page can be passed in, and release ends the handler's work.
 */
package com.wellevia.activity.js;

import android.content.Intent;

import com.wellevia.activity.models.ActIdInfo;
import com.wellevia.activity.models.AjaxInfo;
import com.wellevia.activity.models.AlbumParams;
import com.wellevia.activity.models.AttachmentInfo;
import com.wellevia.activity.models.AudioPlayInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.ChatPageLayout;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.DeepLinkInfo;
import com.wellevia.activity.models.ElementInfo;
import com.wellevia.activity.models.FileEditInfo;
import com.wellevia.activity.models.ImageListInfo;
import com.wellevia.activity.models.OpenInfo;
import com.wellevia.activity.models.PermissionInfo;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.PlayerWindowInfo;
import com.wellevia.activity.models.RecordInfo;
import com.wellevia.activity.models.ShareInfo2;
import com.wellevia.activity.models.SizeInfo;
import com.wellevia.activity.models.UploadSettingsInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.models.ZipListInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.jsbridge.JsCallback;

/**
 * Js接口
 * <p>
 */
public interface JsHandler extends JsBridge {

    void cancelClosingNotice();

    /**
     * Methods that take a plain BaseInfo read their fields from the page's original JSON
     * themselves, since no typed model is parsed for them.
     */
    void uploadDebugLogs(BaseInfo baseInfo, JsCallback callback);

    void handleActId(ActIdInfo info, JsCallback callback);

    void actSDKShare(ShareInfo2 info, JsCallback callback);

    void uploadLogFile(AttachmentInfo info, JsCallback callback);

    void ajaxJsonCache(AjaxInfo info, JsCallback callback);

    void uploadNativeFile(UploadSettingsInfo info, JsCallback callback);

    void showAlbumPicker(AlbumParams albumParams, JsCallback callback);

    void createLivePlayer(PlayerInfo info, JsCallback callback);

    void controlLivePlayer(PlayerControlInfo info, JsCallback callback);

    void setLeftPicWidth(ChatPageLayout info, JsCallback callback);

    void createVodPlayer(VodPlayerInfo info, JsCallback callback);

    void playAudioFile(AudioPlayInfo info, JsCallback callback);

    void webViewCapture(ElementInfo info, JsCallback callback);

    void renderCustomerServicePage(CustomerServicePage info, JsCallback callback);

    void webViewRotate(OpenInfo info, JsCallback callback);

    void openDeepLink(DeepLinkInfo info, JsCallback callback);

    void resizeWindow(SizeInfo info, JsCallback callback);

    /**
     * file operations
     *
     * @param info
     * @param callback
     */
    void editNativeFile(FileEditInfo info, JsCallback callback);

    void startRecord(RecordInfo info, JsCallback callback);

    void openImageListPreView(ImageListInfo info, JsCallback callback);

    void getEmojiDataInfo(ZipListInfo info, JsCallback callback);

    void setPlayerWindow(PlayerWindowInfo info, JsCallback callback);

    void requestPermission(PermissionInfo info, JsCallback callback);

    /**
     * Takes the moment module's picker bean, not the UploadInfo used by the JsBridge picker
     * methods.
     */
    void openImagePicker(ImagePickerBean pickerBean, JsCallback callback);

    /**是否可以播放视频*/
    void canPlayVideo(JsCallback callback);

    void sharePageComplete(BaseInfo baseInfo, JsCallback callback);

    void onPlayerControl(PlayerControlInfo info, JsCallback callback);

    void stopRecord(RecordInfo info, JsCallback callback);

    void queryPermission(PermissionInfo info, JsCallback callback);

    void getScalePercent(JsCallback callback);

    void innerOpenWebView(BaseInfo baseInfo, JsCallback callback);

    void getLoginData(JsCallback callback);

    void savePhoto(BaseInfo baseInfo, JsCallback callback);

    void getLeftPicWidth(JsCallback callback);

    void queryChatMessage(BaseInfo baseInfo, JsCallback callback);

    void closeLivePlayer(JsCallback callback);

    void closeVodPlayer(BaseInfo baseInfo, JsCallback callback);

    /**
     * canPlayVod
     *
     */
    void canPlayVod(JsCallback callback);

    void updateChatMessageState(BaseInfo baseInfo, JsCallback callback);

    void stopAudioPlayback(JsCallback callback);

    void sendChatMessage(BaseInfo baseInfo, JsCallback callback);

    void getKeyboardHeight(JsCallback callback);

    void fetchChatHistory(BaseInfo baseInfo, JsCallback callback);

    void subscribeChatMessages(JsCallback callback);

    void setPlayerBlackBackground(JsCallback callback);

    void showInputDialog(JsCallback callback);

    void checkDebugSdk(JsCallback callback);

    void removeCloseArea(JsCallback callback);

    /**
     * Same parameters as Activity.onActivityResult, so a host can pass the request code, result
     * code and data through unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Separate from JsBridge.close, which BaseJsImpl leaves empty; release has no implementation
     * in BaseJsImpl.
     */
    void release();
}
