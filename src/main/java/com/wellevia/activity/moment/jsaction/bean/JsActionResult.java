/*
 * Builds the JsAction messages the native side sends to pages. Each public factory fills a payload
 * bean, wraps it in a code/message/result envelope through action, and pairs it with one of the
 * type constants. Success messages always carry code 0 with "success" or "start". Failure and
 * cancel messages take the caller's code and text, or the fixed -502. createGetLoginDataResult
 * alone returns a bare envelope with no type.
 */
package com.wellevia.activity.moment.jsaction.bean;

import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.album.bean.MediaInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The {code, message, result} that pages receive, and the messages built from it that the native
 * side pushes for the album picker, the image picker, file uploads and the share crop.
 */
public class JsActionResult<T> {
    /**
     * Message types; each factory uses one: ALBUM_* carry AlbumUploadBean, FINISH_UPLOADING_FILES
     * FilesUploadBean, UPLOAD_ALL_FINISHED UploadFinishedBean, UPLOAD_FILE_FAIL UploadFailBean,
     * SHARE_* CropResultBean.
     */
    public static final String ALBUM_START_UPLOADING = "albumStartUploading";
    public static final String ALBUM_UPLOAD_RESULT = "albumUploadResult";
    public static final String ALBUM_CANCEL_UPLOADING = "albumCancelUploading";
    public static final String FINISH_UPLOADING_FILES = "finishUploadingFiles";
    public static final String UPLOAD_ALL_FINISHED = "uploadAllFinished";
    public static final String UPLOAD_FILE_FAIL = "uploadFileFail";
    public static final String SHARE_IMAGE_CROP = "shareImageCropResult";
    public static final String SHARE_VIDEO_CROP = "shareVideoCropResult";

    /**
     * 0 marks every success built here; other values come from callers or from the cancel factory.
     */
    private final int code;
    private final String message;
    private final T result;

    public JsActionResult(int code, String message, T result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    /**
     * Every message factory goes through here, so envelope and type are always paired the same
     * way; result may be null for failure messages.
     */
    private static <T> JsAction<JsActionResult<T>> action(String type, int code, String message, T result) {
        return new JsAction<>(type, new JsActionResult<>(code, message, result));
    }

    /**
     * One item of an album pick, or the start or cancel of one, tagged with the page's actionId.
     */
    public static class AlbumUploadBean {
        /**
         * Fields a factory leaves unset keep Java defaults, so a start message has url, localPath,
         * base64 and cover null and all numbers 0.
         */
        public String actionId;
        public int albumType;
        public int uploadType;
        public String bizId;
        public int mediaType;
        public String url;
        public String localPath;
        public String base64;
        public String cover;
        public int width;
        public int height;
        public long duration;
    }

    /**
     * Fills only the three fields every album message shares; callers set the rest.
     */
    private static AlbumUploadBean albumBean(String actionId, int albumType, int uploadType) {
        AlbumUploadBean bean = new AlbumUploadBean();
        bean.actionId = actionId;
        bean.albumType = albumType;
        bean.uploadType = uploadType;
        return bean;
    }

    /**
     * Sent when an album upload begins, before any result, with code 0 and message "start".
     */
    public static JsAction<JsActionResult<AlbumUploadBean>> createAlbumStartUploading(String actionId, int albumType, int uploadType) {
        return action(ALBUM_START_UPLOADING, 0, "start", albumBean(actionId, albumType, uploadType));
    }

    /**
     * Cancel with the caller's code and message; bizId stays null here, unlike the overload below.
     */
    public static JsAction<JsActionResult<AlbumUploadBean>> cancelAlbumStartUploading(String actionId, int albumType, int uploadType, int code, String msg) {
        return action(ALBUM_CANCEL_UPLOADING, code, msg, albumBean(actionId, albumType, uploadType));
    }

    /**
     * The form the picker uses before any upload settles: the page's bizId in place of the
     * upload type.
     */
    public static JsAction<JsActionResult<AlbumUploadBean>> cancelAlbumStartUploading(String actionId, int albumType, String bizId, int code, String msg) {
        // uploadType is passed as 0, so pages reading it see 0 rather than a real type.
        AlbumUploadBean bean = albumBean(actionId, albumType, 0);
        bean.bizId = bizId;
        return action(ALBUM_CANCEL_UPLOADING, code, msg, bean);
    }

    public static JsAction<JsActionResult<AlbumUploadBean>> createAlbumResult(String actionId, int albumType, int uploadType, int mediaType,
                                                                             MediaInfo mediaInfo, String url, String localPath, String base64) {
        // Delegates with cover "" rather than null, so a result without a cover still carries an
        // empty string.
        return createAlbumResult(actionId, albumType, uploadType, mediaType, mediaInfo, url, localPath, base64, "");
    }

    /**
     * cover is the uploaded cover url or the local cover path, by upload type.
     */
    public static JsAction<JsActionResult<AlbumUploadBean>> createAlbumResult(String actionId, int albumType, int uploadType, int mediaType,
                                                                             MediaInfo mediaInfo, String url, String localPath, String base64, String cover) {
        AlbumUploadBean bean = albumBean(actionId, albumType, uploadType);
        bean.mediaType = mediaType;
        bean.url = url;
        bean.localPath = localPath;
        bean.base64 = base64;
        bean.cover = cover;
        // Without mediaInfo, width, height and duration stay 0; e.g. a null mediaInfo reports 0x0
        // and duration 0 while url and paths are still filled.
        if (mediaInfo != null) {
            bean.width = mediaInfo.width;
            bean.height = mediaInfo.height;
            bean.duration = mediaInfo.duration;
        }
        return action(ALBUM_UPLOAD_RESULT, 0, "success", bean);
    }

    /**
     * The uploaded urls of an image-picker pick, and the cover url of a video.
     */
    public static class FilesUploadBean {
        /**
         * Set only by createAvatarResult; video and image results leave it false.
         */
        public boolean avatar;
        /**
         * Starts empty so factories can add to it; failure and cancel messages send no bean at
         * all.
         */
        public List<String> urls = new ArrayList<>();
        /**
         * Set only for videos; null in avatar and image results.
         */
        public String coverUrl;
    }

    /**
     * Exactly one url. mediasInfo and its media result must be non-null, or this throws
     * NullPointerException.
     */
    public static JsAction<JsActionResult<FilesUploadBean>> createAvatarResult(MediasInfo mediasInfo) {
        FilesUploadBean bean = new FilesUploadBean();
        bean.avatar = true;
        bean.urls.add(mediasInfo.getMediaResult().getUrl());
        return action(FINISH_UPLOADING_FILES, 0, "success", bean);
    }

    /**
     * Like the avatar result, but adds the cover url and leaves avatar false.
     */
    public static JsAction<JsActionResult<FilesUploadBean>> createVideoResult(MediasInfo mediasInfo) {
        FilesUploadBean bean = new FilesUploadBean();
        bean.urls.add(mediasInfo.getMediaResult().getUrl());
        bean.coverUrl = mediasInfo.getMediaResult().getCoverUrl();
        return action(FINISH_UPLOADING_FILES, 0, "success", bean);
    }

    /**
     * Urls keep the list's order. An empty list gives a success with no urls; a null list or an
     * item without a media result throws NullPointerException.
     */
    public static JsAction<JsActionResult<FilesUploadBean>> createImagesResult(List<MediasInfo> mediasInfoList) {
        FilesUploadBean bean = new FilesUploadBean();
        for (MediasInfo mediasInfo : mediasInfoList) {
            bean.urls.add(mediasInfo.getMediaResult().getUrl());
        }
        return action(FINISH_UPLOADING_FILES, 0, "success", bean);
    }

    /**
     * result is null, so the page gets only the code and message for a failed pick.
     */
    public static JsAction<JsActionResult<FilesUploadBean>> createFailFinishResult(int code, String msg) {
        return action(FINISH_UPLOADING_FILES, code, msg, null);
    }

    /**
     * The picker was closed without a pick.
     */
    public static JsAction<JsActionResult<FilesUploadBean>> cancelUploadingFiles() {
        // Uses the same type as a finished pick, so the page tells a cancel from a success only by
        // the code -502.
        return action(FINISH_UPLOADING_FILES, -502, "cancel.", null);
    }

    /**
     * The end of an uploadNativeFile2Cloud: every file's url ("" for a failed one) and the cover.
     */
    public static class UploadFinishedBean {
        public List<String> urls;
        public String identifier;
        public String previewImg;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show in the bean.
     */
    public static JsAction<JsActionResult<UploadFinishedBean>> createUploadAllFinishedResult(List<String> urls, String identifier, String previewImg) {
        UploadFinishedBean bean = new UploadFinishedBean();
        bean.urls = urls;
        bean.identifier = identifier;
        bean.previewImg = previewImg;
        return action(UPLOAD_ALL_FINISHED, 0, "success", bean);
    }

    public static class UploadFailBean {
        public int index;
        public String identifier;
        public String filePath;
        public String coverImage;
    }

    /**
     * Carries the caller's code and message with the failing file's index, identifier and paths,
     * all passed through unchanged.
     */
    public static JsAction<JsActionResult<UploadFailBean>> uploadFileOnFail(int index, String identifier, String filePath, String coverImage, int code, String msg) {
        UploadFailBean bean = new UploadFailBean();
        bean.index = index;
        bean.identifier = identifier;
        bean.filePath = filePath;
        bean.coverImage = coverImage;
        return action(UPLOAD_FILE_FAIL, code, msg, bean);
    }

    /**
     * The edited file of the share flow: its path and size, and for a video its duration and cover.
     */
    public static class CropResultBean {
        public String filePath;
        public int width;
        public int height;
        /**
         * duration and coverPath are set only by the video factory; an image result leaves 0 and
         * null.
         */
        public int duration;
        public String coverPath;
    }

    /**
     * The type differs from the video factory's, so an image edit and a video edit are told apart
     * by type alone.
     */
    public static JsAction<JsActionResult<CropResultBean>> createImgCropResult(String filePath, int width, int height) {
        CropResultBean bean = new CropResultBean();
        bean.filePath = filePath;
        bean.width = width;
        bean.height = height;
        return action(SHARE_IMAGE_CROP, 0, "success", bean);
    }

    public static JsAction<JsActionResult<CropResultBean>> createVideoCropResult(String filePath, int width, int height, int duration, String coverPath) {
        CropResultBean bean = new CropResultBean();
        bean.filePath = filePath;
        bean.width = width;
        bean.height = height;
        bean.duration = duration;
        bean.coverPath = coverPath;
        return action(SHARE_VIDEO_CROP, 0, "success", bean);
    }

    /**
     * Returns the bare envelope, not a JsAction: there is no type, the code is always 0, and the
     * map is held as passed, possibly null.
     */
    public static JsActionResult<Map<String, String>> createGetLoginDataResult(Map<String, String> loginData) {
        return new JsActionResult<>(0, "success", loginData);
    }
}
