/*
 * Exposes the SDK as one lazily created ActivitySDKImpl and defines the callback interfaces its
 * calls report through. The older data listeners return a success flag with a raw data string.
 * Most of the others split into onSuccess and onFail, where onFail carries an int code and a
 * message.
 */
package com.wellevia.activity;

import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.record.RecordScreenResult;
import com.wellevia.activity.redeem.RoleBean;

import java.util.List;

/**
 * The SDK's entry point: one process-wide ActivitySDKImpl, and the listener types of its public
 * calls.
 */
public class ActivitySDK extends ActivitySDKImpl {

    /**
     * Holder idiom: the JVM builds INSTANCE when getInstance first touches this class. That
     * happens once and is thread-safe, and later calls need no lock.
     */
    private static class InstanceHolder {
        private static final ActivitySDK INSTANCE = new ActivitySDK();
    }

    public static ActivitySDK getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The constructor is private, so the object from getInstance is the only one.
     */
    private ActivitySDK() {
    }

    public interface OnActivityDataListener {
        void onActivityData(boolean success, String data);
    }

    public interface OnActivityListListener {
        void onActivityList(boolean success, String data);
    }

    public interface OnActivityDetailListener {
        void onActivityDetail(boolean success, String data);
    }

    public interface OnActivityListByTypeListener {
        /**
         * The data arrives as a single string, and any parsing of it is left to the receiver.
         */
        void onSuccess(String data);

        void onFail(int code, String msg);
    }

    public interface OnActivityAwardsListListener {
        void onSuccess(String data);

        void onFail(int code, String msg);
    }

    public interface OnGetArticleMaterialActIdListListener {
        void onSuccess(List<String> actIdList);

        void onFail(int code, String msg);
    }

    public interface OnGetArticleMaterialStatusListListener {
        void onSuccess(boolean exist);

        void onFail(int code, String msg);
    }

    public interface IOutOfServerTipsListener {
        /**
         * serverStatus arrives together with the content and the toast text in a single success
         * call.
         */
        void onSuccess(String content, String errorToast, int serverStatus);

        void onFail(int code, String msg);
    }

    public interface OnShowActivityListByTypeListener {
        void onFail(int code, String msg);
    }

    public interface OnWebCompleteListener {
        void onComplete();
    }

    public interface OnWebCloseListener {
        void onWebClose();
    }

    public interface OnSurveyFinishListener {
        void onSurveyFinish(String surveyId, String answerId);
    }

    public interface OnJsActionListener {
        /**
         * The host answers a script action through callBack rather than through a return value.
         */
        void onJsAction(String json, ResultCallBack callBack);
    }

    public interface OnJsResponseListener {
        void onJsResponse(String json);
    }

    public interface OnCaptureCallback {
        /**
         * A capture is delivered both as a file path and as bytes.
         */
        void onSuccess(String path, byte[] bytes);

        void onFail(int code, String msg);
    }

    public interface ISaveAlbumPhotoListener {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public interface ISaveAlbumVideoListener {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public interface IOpenDeeplinkUrlListener {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public interface IImageEditorListener {
        void onSuccess(byte[] imageData);

        void onFail(int code, String msg);
    }

    public interface IRequestPermissionListener {
        /**
         * The result is two ints: which permission was asked for, and a code.
         */
        void onRequestResult(int permissionType, int code);
    }

    public interface IRecordingScreenListener {
        /**
         * There are three outcomes: a start notice, a result object, or a failure code with a
         * message.
         */
        void onStartRecord();

        void onSuccess(RecordScreenResult recordScreenResult);

        void onFail(int code, String msg);
    }

    public interface OnRolesListener {
        void onSuccess(List<RoleBean> roles);

        void onFail(int code, String msg);
    }

    public interface OnRedeemListener {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public interface IOnOpenShareCommunityWithUrlListener {
        void onSuccess(String path, String url);

        void onFail(int code, String msg);
    }

    public interface IOnOpenShareCommunityListener {
        void onOpenClippingPageSuccess();
    }
}
