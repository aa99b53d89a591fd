package com.wellevia.activity.js;

import android.content.Intent;

import com.wellevia.activity.models.AppActionInfo;
import com.wellevia.activity.models.AttachmentInfo;
import com.wellevia.activity.models.AudioPlayInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.BridgeActionInfo;
import com.wellevia.activity.models.ChatPageLayout;
import com.wellevia.activity.models.CommandInfo;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.ElementInfo;
import com.wellevia.activity.models.EventInfo;
import com.wellevia.activity.models.FileEditInfo;
import com.wellevia.activity.models.ImageListInfo;
import com.wellevia.activity.models.OpenInfo;
import com.wellevia.activity.models.PermissionInfo;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.PlayerWindowInfo;
import com.wellevia.activity.models.RecordInfo;
import com.wellevia.activity.models.SizeInfo;
import com.wellevia.activity.models.TaskInfo;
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

    void release2();

    void handleJsAction(BaseInfo baseInfo, JsCallback callback);

    void handleAppAction(AppActionInfo action, JsCallback callback);

    void handleBridgeAction(BridgeActionInfo action, JsCallback callback);

    void handleAttachment(AttachmentInfo info, JsCallback callback);

    void handleCommand(CommandInfo action, JsCallback callback);

    void handleUploadSettings(UploadSettingsInfo data, JsCallback callback);

    void handleEvent(EventInfo action, JsCallback callback);

    void handlePlayer(PlayerInfo data, JsCallback callback);

    void handlePlayerControl(PlayerControlInfo data, JsCallback callback);

    void handleChatPageLayout(ChatPageLayout action, JsCallback callback);

    void handleVodPlayer(VodPlayerInfo data, JsCallback callback);

    void handleAudioPlay(AudioPlayInfo action, JsCallback callback);

    void handleElement(ElementInfo info, JsCallback callback);

    void handleCustomerServicePage(CustomerServicePage action, JsCallback callback);

    void handleOpen(OpenInfo data, JsCallback callback);

    void handleTask(TaskInfo info, JsCallback callback);

    void handleSize(SizeInfo info, JsCallback callback);

    /**
     * file operations
     *
     * @param info
     * @param callback
     */
    void handleFileEdit(FileEditInfo info, JsCallback callback);

    void handleRecord(RecordInfo modelInfo, JsCallback callback);

    void handleImageList(ImageListInfo info, JsCallback callback);

    void handleZipList(ZipListInfo zipInfo, JsCallback callback);

    void handlePlayerWindow(PlayerWindowInfo info, JsCallback callback);

    void handlePermission(PermissionInfo data, JsCallback callback);

    void handleImagePicker(ImagePickerBean imagePickerBean, JsCallback callback);

    /**是否可以播放视频*/
    void canPlayVideo(JsCallback callback);

    void onJsCall(BaseInfo baseInfo, JsCallback callback);

    void updatePlayerControl(PlayerControlInfo data, JsCallback callback);

    void handleRecordControl(RecordInfo recordInfo, JsCallback callback);

    void handlePermissionChange(PermissionInfo data, JsCallback callback);

    void queryInfo(JsCallback callback);

    void onJsRequest(BaseInfo baseInfo, JsCallback callback);

    void queryStatus(JsCallback callback);

    void onJsCommand(BaseInfo baseInfo, JsCallback callback);

    void queryState(JsCallback callback);

    void onJsMessage(BaseInfo baseInfo, JsCallback callback);

    void queryResult(JsCallback callback);

    void onJsNotify(BaseInfo baseInfo, JsCallback callback);

    /**
     * canPlayVod
     *
     */
    void canPlayVod(JsCallback callback);

    void onJsQuery(BaseInfo baseInfo, JsCallback callback);

    void queryConfig(JsCallback callback);

    void onJsInvoke(BaseInfo baseInfo, JsCallback callback);

    void querySettings(JsCallback callback);

    void onJsEvent(BaseInfo baseInfo, JsCallback callback);

    void queryData(JsCallback callback);

    void queryDetail(JsCallback callback);

    void queryList(JsCallback callback);

    void queryCount(JsCallback callback);

    void queryValue(JsCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();
}
