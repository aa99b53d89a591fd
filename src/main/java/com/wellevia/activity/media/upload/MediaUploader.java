/*
 * Wraps UploadAndDownloadManager so that pages and pickers can upload images, plain files and
 * videos and get back a url or an error code and message. Image and file uploads build a
 * CosUploadBean whose id comes from uuid, hand it to the manager, and forward the manager's
 * answer, skipping it when the caller passed no callback. The MediasInfo variants first record
 * each outcome on the item's media result and then tell the listener. uploadImages starts every
 * upload at once and joins them with a shared counter and a first-failure slot kept under one
 * lock.
 */
package com.wellevia.activity.media.upload;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.cos.UploadAndDownloadManager;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uploads picked media to cloud storage through UploadAndDownloadManager: images under a business
 * type ("albumPicture" by default, "headPicture" for avatars), other files under theirs, videos
 * with their cover. Each file is stored as "<roleId>_<time>_<index + 1>".
 */
public class MediaUploader {
    private static final String ALBUM_PICTURE = "albumPicture";
    private static final String HEAD_PICTURE = "headPicture";

    /**
     * Result of one upload: the url the storage returned, or the manager's code and message.
     */
    public interface UploadCallback {
        void onSuccess(String url);

        void onFail(int code, String msg);
    }

    /**
     * A file with a second result: a video's cover url.
     */
    public interface SingleUploadCallback {
        void onSuccess(String url, String coverUrl);

        void onFail(int code, String msg);
    }

    /**
     * The end of a batch; each item's outcome is in its MediasInfo.getMediaResult().
     */
    public interface UploadListener {
        void onFail(int requestCode, String extMsg);

        void onSuccess();
    }

    /**
     * Reads the role id from the saved game user on every call. With no saved user the role part
     * is empty, so the id starts with "_". The index keeps the ids of one batch apart even when
     * several are made in the same millisecond; for example, role "r9" at index 2 gives
     * "r9_<millis>_3".
     */
    private static String uuid(Context context, int index) {
        GameUserInfo user = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        String roleId = user == null ? "" : user.getRoleId();
        return roleId + "_" + System.currentTimeMillis() + "_" + (index + 1);
    }

    /**
     * A null or empty businessType falls back to "albumPicture". Only the url reaches the
     * callback; the manager's json result is dropped. With a null callback the upload still runs
     * but no one is told the result.
     */
    public static void uploadImageAt(Context context, int index, String businessType, String path, final UploadCallback callback) {
        CosUploadBean bean = new CosUploadBean.Builder().setUuid(uuid(context, index))
                .setBusinessType(TextUtils.isEmpty(businessType) ? ALBUM_PICTURE : businessType)
                .setFilePath(path).build();
        UploadAndDownloadManager.getInstance().uploadImage(context, "", bean, new ICosUploadParamCallback() {
            @Override
            public void onSuccess(String uuid, String url, String json) {
                if (callback != null) {
                    callback.onSuccess(url);
                }
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Same as uploadImageAt under the album type; the index only changes the last part of the id.
     */
    public static void uploadImage(Activity activity, int index, String path, UploadCallback callback) {
        uploadImageAt(activity, index, ALBUM_PICTURE, path, callback);
    }

    /**
     * Uses index 0, so the id always ends in "_1".
     */
    public static void uploadSingleImage(Activity activity, String path, UploadCallback callback) {
        uploadImageAt(activity, 0, ALBUM_PICTURE, path, callback);
    }

    /**
     * Unlike images, businessType is passed as given with no default, and the index is always 0.
     */
    public static void uploadFile(Context context, String businessType, String path, final UploadCallback callback) {
        CosUploadBean bean = new CosUploadBean.Builder().setUuid(uuid(context, 0))
                .setBusinessType(businessType).setFilePath(path).build();
        UploadAndDownloadManager.getInstance().uploadFile(context, "", bean, new ICosUploadCallback() {
            @Override
            public void onSuccess(String uuid, String url) {
                if (callback != null) {
                    callback.onSuccess(url);
                }
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * A video, answered with its url and its cover's url.
     */
    public static void uploadSingleFile(Context context, String path, final SingleUploadCallback callback) {
        // No id or business type is set here; only the path goes to the manager.
        UploadAndDownloadManager.getInstance().uploadVideoFromPath(context, path, new ICosUploadVideoParamCallback() {
            @Override
            public void onSuccess(String uuid, String coverUrl, String url, String json) {
                if (callback != null) {
                    // The manager reports the cover first, but this callback takes the url first,
                    // so the order is swapped here.
                    callback.onSuccess(url, coverUrl);
                }
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Overload for an Activity that delegates to uploadSingleFile unchanged.
     */
    public static void uploadVideo(Activity activity, String path, SingleUploadCallback callback) {
        uploadSingleFile(activity, path, callback);
    }

    /**
     * The cropped image when there is one, under "headPicture".
     */
    public static void uploadAvatar(Activity activity, final MediasInfo mediasInfo, final UploadListener listener) {
        // The result is written to the item before the listener runs, so the listener can read it
        // through getMediaResult(). The listener is called without a null check, so this method
        // needs one.
        uploadImageAt(activity, 0, HEAD_PICTURE, mediasInfo.getShowPath(), new UploadCallback() {
            @Override
            public void onSuccess(String url) {
                // Avatars have no cover, so the second value is empty.
                mediasInfo.getMediaResult().setSuccess(url, "");
                listener.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                // No cause is known here, so the exception carries only the code and the message.
                mediasInfo.getMediaResult().setFailure(new UploadException(code, msg, null));
                listener.onFail(code, msg);
            }
        });
    }

    public static void uploadVideo(Activity activity, final MediasInfo mediasInfo, final UploadListener listener) {
        // Videos upload getPath, the file as picked, while the image methods upload getShowPath.
        uploadSingleFile(activity, mediasInfo.getPath(), new SingleUploadCallback() {
            @Override
            public void onSuccess(String url, String coverUrl) {
                mediasInfo.getMediaResult().setSuccess(url, coverUrl);
                listener.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                mediasInfo.getMediaResult().setFailure(new UploadException(code, msg, null));
                listener.onFail(code, msg);
            }
        });
    }

    /**
     * Uploads all at once; the listener hears once, when the last one has settled: success only if
     * every upload succeeded, else the first failure seen.
     */
    public static void uploadImages(Activity activity, final List<MediasInfo> mediasInfoList, final UploadListener listener) {
        // Counts the uploads still pending. Whichever callback brings the count to zero reports to
        // the listener, on whatever thread it arrives.
        final AtomicInteger left = new AtomicInteger(mediasInfoList.size());
        // One-element arrays let the anonymous callbacks write down the first failure. firstFail
        // also serves as the lock that guards both arrays.
        final int[] firstFail = new int[1];
        final String[] firstFailMsg = new String[1];
        for (int i = 0; i < mediasInfoList.size(); i++) {
            final MediasInfo mediasInfo = mediasInfoList.get(i);
            // Index i gives each item its own id suffix, running from 1 to n.
            uploadImageAt(activity, i, ALBUM_PICTURE, mediasInfo.getShowPath(), new UploadCallback() {
                @Override
                public void onSuccess(String url) {
                    mediasInfo.getMediaResult().setSuccess(url, "");
                    settle();
                }

                @Override
                public void onFail(int code, String msg) {
                    mediasInfo.getMediaResult().setFailure(new UploadException(code, msg, null));
                    // The lock and the null test keep only the first failure to arrive, which need
                    // not be the one with the lowest index. A null message is stored as "" so that
                    // null can keep meaning "no failure yet".
                    synchronized (firstFail) {
                        if (firstFailMsg[0] == null) {
                            firstFail[0] = code;
                            firstFailMsg[0] = msg == null ? "" : msg;
                        }
                    }
                    settle();
                }

                // settle runs after the item's result is set, so once the count reaches zero every
                // item holds its outcome. For example, if three uploads run and the second fails,
                // the last of the three to settle calls onFail with the second's code and message.
                private void settle() {
                    if (left.decrementAndGet() == 0) {
                        // Taking the lock lets the last settle see a failure that was recorded on
                        // another thread.
                        synchronized (firstFail) {
                            if (firstFailMsg[0] == null) {
                                listener.onSuccess();
                            } else {
                                listener.onFail(firstFail[0], firstFailMsg[0]);
                            }
                        }
                    }
                }
            });
        }
    }
}
