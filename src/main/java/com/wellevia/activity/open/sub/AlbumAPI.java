/*
 * Wraps an album library and a platform media picker in one singleton that compresses images,
 * picks media, takes photos, crops and edits images, and saves videos to the gallery. Most entry
 * points first check that ActivitySDK is initialised and lazily set up AlbumManager through init,
 * which records success in mIsInit; the album flows then go through a permission request before
 * starting a library action. When the app's targetSdkVersion is 35 or higher, the two picking
 * methods use MediaPicker2 instead and skip the storage permission request. Results and errors
 * reach the caller through its callback, with negative codes such as -501 for bad input, -502 for
 * processing failures, -504 for denied permissions and -505 when AlbumManager could not be set up.
 * initCropVideoLicence fetches a licence asynchronously and re-initialises AlbumManager with it,
 * sharing the licence fields and both flags with init.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.ImageView;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.AlbumBean;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.AlbumLicenseResult;
import com.wellevia.activity.bean.open.CompressImageBean;
import com.wellevia.activity.bean.open.CompressImageResult;
import com.wellevia.activity.bean.open.SingleAlbumBean;
import com.wellevia.activity.bean.open.SingleMediaInfo;
import com.wellevia.activity.callback.ImageEditCallback;
import com.wellevia.activity.manager.PermissionHelper;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.media.MediaPicker2;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.net.ActivityNetApi;
import com.wellevia.activity.open.callback.ICompressImageCallback;
import com.wellevia.activity.open.callback.IOpenAlbumCallback;
import com.wellevia.activity.open.callback.IOpenAlbumSingleCallback;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.ImageUtils;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SdkAvailability;
import com.wellevia.activity.utils.VideoUtils;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.ImageLoaderInterface;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.album.bean.MediaInfo;
import com.bumptech.glide.Glide;
import com.wellevia.permission.newapi.PermissionUtil;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reached only through getInstance, so the init flag, licence flag and licence strings are shared
 * by every caller in the process.
 */
public class AlbumAPI {
    public static AlbumAPI getInstance() {
        // Lazy holder idiom: the JVM creates INSTANCE once, when AlbumApiHolder is first loaded on
        // the first call here, so no explicit locking is needed.
        return AlbumApiHolder.INSTANCE;
    }

    /**
     * 压缩图片
     */
    public void compressImage(Activity activity,
                              CompressImageBean compressImageBean,
                              ICompressImageCallback iCompressImageCallback) {
        Logger.d("[compressImage] bean = " + JsonUtils.toJson(compressImageBean));
        // Checks run in a fixed order: a null bean, then an empty imagePath, then an empty
        // localPath, each failing with -501 and returning before any file work. With a null
        // callback these failures are silent.
        if (compressImageBean == null) {
            if (iCompressImageCallback != null) {
                iCompressImageCallback.onFail(-501, "bean is null.");
            }
            return;
        } else if (TextUtils.isEmpty(compressImageBean.getImagePath())) {
            if (iCompressImageCallback != null) {
                iCompressImageCallback.onFail(-501, "imagePath is empty.");
            }
            return;
        } else if (TextUtils.isEmpty(compressImageBean.getLocalPath())) {
            if (iCompressImageCallback != null) {
                iCompressImageCallback.onFail(-501, "localPath is empty.");
            }
            return;
        }

        // Runs synchronously on the caller's thread. It passes the requested width, height and
        // compression level, plus localPath as the output location; a null or empty return is
        // treated as failure.
        String compressedPath = ImageUtils.compressImageFile(activity,
                compressImageBean.getImagePath(),
                compressImageBean.getOutputWidth(),
                compressImageBean.getOutputHeight(),
                compressImageBean.getCompressionLevel(),
                compressImageBean.getLocalPath(),
                true);
        Logger.d("[compressImage] compressedPath = " + compressedPath);
        // The reported size is measured from the file at the returned path, not taken from the
        // bean, and the result object is built only when there is a callback to receive it.
        if (!TextUtils.isEmpty(compressedPath)) {
            if (iCompressImageCallback != null) {
                CompressImageResult compressImageResult = new CompressImageResult(compressedPath, FileUtils2.getFileOrDirectorySize(new File(compressedPath)));
                Logger.d("[compressImage] compressImageResult = " + JsonUtils.toJson(compressImageResult));
                iCompressImageCallback.onSuccess(compressImageResult);
            }
        } else {
            if (iCompressImageCallback != null) {
                iCompressImageCallback.onFail(-502, "compress image failed.");
            }
        }
    }

    /**
     * Holder class whose loading is deferred until getInstance first touches INSTANCE.
     */
    private static class AlbumApiHolder {
        public static final AlbumAPI INSTANCE = new AlbumAPI();
    }

    /**
     * Set to true by a successful init or by a successful licensed re-init; nothing in this class
     * sets it back to false.
     */
    private boolean mIsInit = false;
    /**
     * Becomes true only inside the licence response handler, after AlbumManager.init with the
     * fetched licence returns without throwing.
     */
    private boolean mHasLicense = false; // 是否完成鉴权
    /**
     * Compared with bean.openType when choosing a media type; any openType other than these two
     * values selects all media.
     */
    public final int TYPE_VIDEO = 2;
    public final int TYPE_IMAGE = 1;
    /**
     * Both start empty. initCropVideoLicence returns early once both are non-empty, so a fetched
     * licence is requested only once per process.
     */
    private String licence = "";
    private String licenceKey = "";

    private AlbumAPI() {
    }

    /**
     * 初始化
     */
    public boolean init(Context context) {
        // Fails without touching mIsInit when the parent SDK is not initialised, so a later call
        // can still succeed.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return false;
        }
        // Only the first successful call initialises AlbumManager, using empty licence strings.
        // Because the licence callback also sets mIsInit, a later call here does not overwrite a
        // licensed setup with empty strings.
        if (!mIsInit) {
            if (!SdkAvailability.isAlbumAvailable()) {
                Logger.e("AlbumApi init album not include");
                return false;
            }
            // The image loader hands each request to Glide, using the ImageView's own context, and
            // ignores requests with a null view.
            AlbumManager.init(context, "", "", new ImageLoaderInterface() {
                @Override
                public void loadImage(ImageView imageView, String url) {
                    if (imageView != null) {
                        Glide.with(imageView.getContext()).load(url).into(imageView);
                    }
                }
            });
            mIsInit = true;
        }
        // Reached both on first setup and on repeat calls, so true means AlbumManager was
        // initialised at some point, not necessarily during this call.
        Logger.d("AlbumManager init.");
        return true;
    }

    /**
     * 拉取视频裁剪授权信息，并用其重新初始化相册
     */
    public void initCropVideoLicence() {
        Logger.d("AlbumManager initCropVideoLicence.");
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }

        try {
            // A licence is already held, so there is nothing to fetch. This check comes before the
            // availability check so that repeat calls stay cheap.
            if (!TextUtils.isEmpty(licence) && !TextUtils.isEmpty(licenceKey)) {
                return;
            }
            if (!SdkAvailability.isAlbumAvailable()) {
                Logger.e("AlbumManager initCropVideoLicence album not include.");
                return;
            }
            // Builds the request and enqueues it, so this method returns before the licence
            // arrives; its result is seen only through the fields and ismHasLicense.
            Call<BaseHttpResponse<AlbumLicenseResult>> wpAlbumLicenseCall = ActivityNetApi.buildTencentLicenseCall("0");
            wpAlbumLicenseCall.enqueue(new Callback<BaseHttpResponse<AlbumLicenseResult>>() {
                @Override
                public void onResponse(Call<BaseHttpResponse<AlbumLicenseResult>> call, Response<BaseHttpResponse<AlbumLicenseResult>> response) {
                    Logger.d("ActivityAlbumManager onResponse. response = " + response);
                    // Accepts only a non-null body whose code is 0. Any other response leaves the
                    // fields empty, so the next call fetches again.
                    if (response != null && response.body() != null && response.body().getCode() == 0) {
                        Logger.d("ActivityAlbumManager onResponse. hasResult = " + (response.body().getResult() != null));
                        if (response.body().getResult() != null) {
                            // Both fields are stored before AlbumManager.init runs. If init
                            // throws, the fields stay set while mHasLicense stays false, and later
                            // calls return early without fetching again.
                            licence = response.body().getResult().getLicense();
                            licenceKey = response.body().getResult().getLicenseKey();
                            try {
                                // Uses the application context from SdkConfig rather than an
                                // activity, because the callback can arrive after the calling
                                // screen has gone. It installs the same Glide loader as init.
                                AlbumManager.init(SdkConfig.getInstance().getAppContext(), licence, licenceKey, new ImageLoaderInterface() {
                                    @Override
                                    public void loadImage(ImageView imageView, String url) {
                                        if (imageView != null) {
                                            Glide.with(imageView.getContext()).load(url).into(imageView);
                                        }
                                    }
                                });
                                mIsInit = true;
                                mHasLicense = true;
                            } catch (Exception e2) {
                                Logger.e("AlbumApi initLicence AlbumManager.init exception. e = " + e2.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseHttpResponse<AlbumLicenseResult>> call, Throwable throwable) {
                    // A network failure is only logged; the licence fields stay empty, so a later
                    // call retries.
                    Logger.e("ActivityAlbumManager onError. throwable = " + throwable.getMessage());
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or enqueueing the request. Errors that
            // happen later, inside the response callback, are handled there.
            Logger.e("AlbumApi initLicence exception. e = " + e.getMessage());
        }
    }

    /**
     * 是否完成鉴权
     */
    public boolean ismHasLicense() {
        // Returns false until a licensed AlbumManager.init has completed, which happens
        // asynchronously after initCropVideoLicence.
        return mHasLicense;
    }

    /**
     * 打开系统相册
     */
    public void openActAlbum(final Activity activity,
                             final AlbumBean bean,
                             final IOpenAlbumCallback iOpenAlbumCallback) {
        // The return value of init is ignored; mIsInit is checked instead, which also stays true
        // from an earlier init or a licensed init.
        init(activity);
        if (mIsInit) {
            if (bean != null) {
                Logger.d("openAlbum bean = " + bean.toString());

                int targetSdkVersion = activity.getApplicationContext().getApplicationInfo().targetSdkVersion;
                // From target SDK 35 upward the platform picker is used without a storage
                // permission request. In that branch only openType is honoured; the camera,
                // compression, count, crop and limit fields of the bean are ignored.
                if (targetSdkVersion >= 35) {
                    MediaType mediaType = MediaType.IMAGE;
                    // Example: openType 1 gives IMAGE, openType 2 gives VIDEO, and 0 or 3 gives
                    // ALL.
                    if (bean.openType == TYPE_IMAGE) {
                        mediaType = MediaType.IMAGE;
                    } else if (bean.openType == TYPE_VIDEO) {
                        mediaType = MediaType.VIDEO;
                    } else {
                        mediaType = MediaType.ALL;
                    }
                    MediaPicker2.create()
                            .setMediaType(mediaType)
                            .setResultCallback(new MediaPicker2.ResultCallback() {
                                @Override
                                public void onResult(List<String> pathList) {
                                    Logger.d("[openActAlbum] pathList = " + JsonUtils.toJson(pathList));
                                    // Only the first returned path is used, wrapped in a MediaInfo
                                    // that has only its path set, so the caller always gets a
                                    // one-item list here.
                                    if (pathList != null && pathList.size() > 0) {
                                        MediaInfo mediaInfo = new MediaInfo();
                                        mediaInfo.path = pathList.get(0);
                                        List<MediaInfo> list = new ArrayList<>();
                                        list.add(mediaInfo);
                                        if (iOpenAlbumCallback != null) {
                                            iOpenAlbumCallback.onSuccess(list);
                                        }
                                    } else {
                                        if (iOpenAlbumCallback != null) {
                                            iOpenAlbumCallback.onFail(-502, "inner error.");
                                        }
                                    }
                                }
                            })
                            .openAlbum(activity);
                    // Returning here stops the legacy permission-and-selection flow below from
                    // also running.
                    return;
                }

                // Built before the request is made and invoked with the outcome. Any non-empty
                // list of granted permissions counts as success, whichever permissions it
                // contains.
                PermissionUtil.PermissionCallback permissionCallback = new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> enabledList, List<String> possibleList, List<String> disabledList) {
                        Logger.d("openImageEditWithImageData onPermissionResult list = " + enabledList);
                        if (enabledList != null && enabledList.size() > 0) {
                            SelectedAction selectedAction = AlbumManager.doSelected();
                            // GIFs are always hidden in this picker, whatever the bean asks for.
                            selectedAction.setShowGif(false);
                            if (bean.showCamera) {
                                selectedAction.setShowCamera(true);
                                // useSystemCamera is passed on only when the camera entry is
                                // shown.
                                selectedAction.setUseSystemCamera(bean.useSystemCamera);
                            } else {
                                selectedAction.setShowCamera(false);
                            }
                            if (bean.openType == TYPE_IMAGE) {
                                selectedAction.setMediaType(com.wellevia.album.bean.MediaType.IMAGE);
                            } else if (bean.openType == TYPE_VIDEO) {
                                selectedAction.setMediaType(com.wellevia.album.bean.MediaType.VIDEO);
                            } else {
                                selectedAction.setMediaType(com.wellevia.album.bean.MediaType.ALL);
                            }
                            if (bean.needCompress) {
                                selectedAction.setUseCompress(true);
                                // The bean value is scaled by 1024 as a long, so for example 500
                                // becomes 512000.
                                selectedAction.setImageLimitSize(bean.imageLimitSize * 1024L);
                            } else {
                                selectedAction.setUseCompress(false);
                            }
                            selectedAction.setMaxSelectImageCount(bean.maxCount);
                            // Matches the picker's orientation to the current screen, so a
                            // landscape host gets a landscape picker.
                            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                selectedAction.useScreenOrientationLandscape();
                            }
                            if (bean.needCut) {
                                selectedAction.setUseCrop(true);
                                // With cropping enabled, the user chooses among these four fixed
                                // ratios.
                                selectedAction.setCropRatio(CropRatio.RATIO_0_0, CropRatio.RATIO_3_4, CropRatio.RATIO_4_3, CropRatio.RATIO_1_1);
                            } else {
                                // With cropping off, the open-crop-directly flag is still set to
                                // true alongside useCrop false.
                                selectedAction.setOpenCropDirectly(true);
                                selectedAction.setUseCrop(false);
                            }
                            // A zero or negative duration leaves the library's default limit in
                            // place.
                            if (bean.videoLimitDuration > 0) {
                                selectedAction.setVideoLimitDuration(bean.videoLimitDuration);
                            }
                            if (bean.videoLimitSize > 0) {
                                // The bean value is scaled by 1024 * 1024, so for example 50
                                // becomes 52428800.
                                selectedAction.setVideoLimitSize(bean.videoLimitSize * 1024 * 1024);
                            }

                            selectedAction.setOnSelectedCallback(new OnSelectedCallback() {
                                @Override
                                public void onFail(int code, String msg) {
                                    Logger.d("onFail i = " + code + ", s = " + msg);
                                    if (iOpenAlbumCallback != null) {
                                        // Library failure codes and messages are passed to the
                                        // caller unchanged.
                                        iOpenAlbumCallback.onFail(code, msg);
                                    }
                                }

                                @Override
                                public void onSuccess(List<MediaInfo> list) {
                                    Logger.d("onSuccess mediaInfoList = " + list);
                                    // A null or empty selection is reported as -502 rather than as
                                    // an empty success.
                                    if (list != null && list.size() > 0) {
                                        iOpenAlbumCallback.onSuccess(list);
                                    } else {
                                        if (iOpenAlbumCallback != null) {
                                            iOpenAlbumCallback.onFail(-502, "media info is empty.");
                                        }
                                    }
                                }
                            });
                            selectedAction.start(activity);
                        } else {
                            if (iOpenAlbumCallback != null) {
                                iOpenAlbumCallback.onFail(-504, "permission denied.");
                            }
                        }
                    }
                };

                //需要权限列表
                if (bean.showCamera) {
                    PermissionHelper.getInstance().requestReadAndWriteStoragePermission(activity, permissionCallback);
                } else {
                    PermissionHelper.getInstance().requestReadStoragePermission(activity, permissionCallback);
                }
            } else {
                if (iOpenAlbumCallback != null) {
                    // A null bean is reported as -501 only after init has run, so init still
                    // happens even for bad input.
                    iOpenAlbumCallback.onFail(-501, "AlbumBean is empty.");
                }
            }
        } else {
            if (iOpenAlbumCallback != null) {
                // Reached when the parent SDK is not initialised or the album module is
                // unavailable, since init then leaves mIsInit false.
                iOpenAlbumCallback.onFail(-505, "can't find AlbumManager.");
            }
        }
    }

    /**
     * 打开相册选择单张图片
     */
    public void openAlbumSingle(final Activity activity,
                                final SingleAlbumBean bean,
                                final IOpenAlbumSingleCallback iOpenAlbumSingleCallback) {
        init(activity);
        if (mIsInit) {
            if (bean != null) {
                Logger.d("openAlbum bean = " + bean.toString());

                int targetSdkVersion = activity.getApplicationContext().getApplicationInfo().targetSdkVersion;
                // From target SDK 35 upward this always picks images through the platform picker,
                // then opens the first picked path directly in the crop editor.
                if (targetSdkVersion >= 35) {
                    MediaType mediaType = MediaType.IMAGE;
                    MediaPicker2.create()
                            .setMediaType(mediaType)
                            .setResultCallback(new MediaPicker2.ResultCallback() {
                                @Override
                                public void onResult(List<String> pathList) {
                                    Logger.d("[openActAlbum] pathList = " + JsonUtils.toJson(pathList));
                                    if (pathList != null && pathList.size() > 0) {
                                        String path = pathList.get(0);
                                        CropAction cropAction = AlbumManager.doCrop();
                                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                            cropAction.useScreenOrientationLandscape();
                                        }
                                        cropAction.setCropPath(path);

                                        // Crop ratio precedence: a positive single cropRatio wins;
                                        // otherwise the cropRatios list is used with
                                        // defaultCropRatio when that is set, or on its own when it
                                        // is not.
                                        if (bean.cropRatio > 0) {
                                            cropAction.setCropRatio(bean.cropRatio);
                                        } else if (bean.defaultCropRatio != null) {
                                            cropAction.setCropRatio(bean.cropRatios, bean.defaultCropRatio);
                                        } else {
                                            cropAction.setCropRatio(bean.cropRatios);
                                        }
                                        cropAction.setOnCropCallback(new OnCropCallback() {
                                            @Override
                                            public void onFail(int code, String msg) {
                                                Logger.e("[openAlbumSingle] onFail code=" + code + ", msg=" + msg);
                                                if (iOpenAlbumSingleCallback != null) {
                                                    // Every crop failure is reported as -502, whatever
                                                    // code the library gave; the original code and
                                                    // message appear only in the log.
                                                    iOpenAlbumSingleCallback.onFail(-502, "media info is empty.");
                                                }
                                            }

                                            @Override
                                            public void onSuccess(MediaInfo mediaInfo) {
                                                Logger.d("[openAlbumSingle] mediaInfo: " + JsonUtils.toJson(mediaInfo));
                                                if (null != mediaInfo) {
                                                    // Prefers the library's compressed output when it
                                                    // has one, and otherwise falls back to the display
                                                    // path.
                                                    String path = TextUtils.isEmpty(mediaInfo.compressPath) ? mediaInfo.getShowPath() : mediaInfo.compressPath;
                                                    // Resizing happens only when both output dimensions
                                                    // are positive. For example, 800 by 0 skips it and
                                                    // returns the cropped file's bytes unchanged.
                                                    if (bean.outputWidth > 0 && bean.outputHeight > 0) {
                                                        // With a null output location and a false final
                                                        // flag, the resize is written wherever
                                                        // compressImageFile chooses, and that path is
                                                        // reported back.
                                                        String compressPath = ImageUtils.compressImageFile(activity, path, bean.outputWidth, bean.outputHeight, bean.compress, null, false);
                                                        try {
                                                            Logger.d("[openAlbumSingle] compressPath: " + compressPath);
                                                            // The caller receives both the path and the full
                                                            // file contents. On an IOException the error is only
                                                            // logged, so neither onSuccess nor onFail reaches
                                                            // the caller.
                                                            iOpenAlbumSingleCallback.onSuccess(new SingleMediaInfo(compressPath, FileUtils2.readFileBytes(compressPath)));
                                                        } catch (IOException e) {
                                                            Logger.e("[openAlbumSingle] file2byteArray: " + e.getMessage());
                                                        }
                                                    } else {
                                                        try {
                                                            Logger.d("[openAlbumSingle] path: " + path);
                                                            iOpenAlbumSingleCallback.onSuccess(new SingleMediaInfo(path, FileUtils2.readFileBytes(path)));
                                                        } catch (IOException e) {
                                                            Logger.e("[openAlbumSingle] file2byteArray: " + e.getMessage());
                                                        }
                                                    }
                                                } else {
                                                    Logger.e("[openAlbumSingle] mediaInfo is null.");
                                                    if (iOpenAlbumSingleCallback != null) {
                                                        iOpenAlbumSingleCallback.onFail(-502, "media info is empty.");
                                                    }
                                                }
                                            }
                                        });

                                        // 启动编辑器
                                        cropAction.start(activity);
                                    } else {
                                        // An empty picker result, such as a cancelled pick, is
                                        // reported as -502.
                                        Logger.e("[openAlbumSingle] media info is empty.");
                                        if (iOpenAlbumSingleCallback != null) {
                                            iOpenAlbumSingleCallback.onFail(-502, "media info is empty.");
                                        }
                                    }
                                }
                            })
                            .openAlbum(activity);
                    return;
                }

                PermissionUtil.PermissionCallback permissionCallback = new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> enabledList, List<String> possibleList, List<String> disabledList) {
                        Logger.d("openImageEditWithImageData onPermissionResult list = " + enabledList);
                        if (enabledList != null && enabledList.size() > 0) {
                            // The legacy flow configures the library picker for exactly one image,
                            // with no camera, no GIFs and no compression, and always with cropping
                            // enabled.
                            final SelectedAction selectedAction = AlbumManager.doSelected();
                            selectedAction.setShowGif(false);
                            selectedAction.setShowCamera(false);
                            selectedAction.setMediaType(com.wellevia.album.bean.MediaType.IMAGE);
                            selectedAction.setUseCompress(false);
                            selectedAction.setMaxSelectImageCount(1);
                            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                selectedAction.useScreenOrientationLandscape();
                            }
                            selectedAction.setUseCrop(true);
                            // forceEdit decides whether the crop screen opens straight after
                            // selection.
                            selectedAction.setOpenCropDirectly(bean.forceEdit);

                            // Uses the same ratio precedence as the picker branch above, so both
                            // branches crop the same way for a given bean.
                            if (bean.cropRatio > 0) {
                                selectedAction.setCropRatio(bean.cropRatio);
                            } else if (bean.defaultCropRatio != null) {
                                selectedAction.setCropRatio(bean.cropRatios, bean.defaultCropRatio);
                            } else {
                                selectedAction.setCropRatio(bean.cropRatios);
                            }
                            // Controls whether the original image ratio is offered as a crop
                            // choice.
                            selectedAction.setShowOriginalCropRatio(bean.showOriginalCropRatio);
                            selectedAction.setOnSelectedCallback(new OnSelectedCallback() {
                                @Override
                                public void onFail(int code, String msg) {
                                    Logger.d("openAlbumSingle onFail i = " + code + ", s = " + msg);
                                    if (iOpenAlbumSingleCallback != null) {
                                        iOpenAlbumSingleCallback.onFail(code, msg);
                                    }
                                }

                                @Override
                                public void onSuccess(List<MediaInfo> list) {
                                    Logger.d("onSuccess mediaInfoList = " + JsonUtils.toJson(list));
                                    if (list != null && !list.isEmpty()) {
                                        // Only the display path of the first item is used.
                                        // Compression was disabled above, so no compressed path is
                                        // looked for here.
                                        String path = list.get(0).getShowPath();
                                        // Same resize rule as the picker branch: both dimensions
                                        // must be positive, otherwise the selected file's bytes
                                        // are returned unchanged.
                                        if (bean.outputWidth > 0 && bean.outputHeight > 0) {
                                            String compressPath = ImageUtils.compressImageFile(activity, path, bean.outputWidth, bean.outputHeight, bean.compress, null, false);
                                            try {
                                                Logger.d("openAlbumSingle compressPath: " + compressPath);
                                                // As in the picker branch, an IOException while
                                                // reading the file is only logged and the caller
                                                // receives no callback.
                                                iOpenAlbumSingleCallback.onSuccess(new SingleMediaInfo(compressPath, FileUtils2.readFileBytes(compressPath)));
                                            } catch (IOException e) {
                                                Logger.e("openAlbumSingle file2byteArray: " + e.getMessage());
                                            }
                                        } else {
                                            try {
                                                Logger.d("openAlbumSingle path: " + path);
                                                iOpenAlbumSingleCallback.onSuccess(new SingleMediaInfo(path, FileUtils2.readFileBytes(path)));
                                            } catch (IOException e) {
                                                Logger.e("openAlbumSingle file2byteArray: " + e.getMessage());
                                            }
                                        }
                                    } else {
                                        //未选择图片，通知业务方
                                        if (iOpenAlbumSingleCallback != null) {
                                            // Reported as -502, the same code used for processing
                                            // failures.
                                            iOpenAlbumSingleCallback.onFail(-502, "media info is empty.");
                                        }
                                    }
                                }
                            });
                            selectedAction.start(activity);
                        } else {
                            if (iOpenAlbumSingleCallback != null) {
                                iOpenAlbumSingleCallback.onFail(-504, "permission denied.");
                            }
                        }
                    }
                };

                //需要权限列表
                PermissionHelper.getInstance().requestReadStoragePermission(activity, permissionCallback);
            } else {
                if (iOpenAlbumSingleCallback != null) {
                    iOpenAlbumSingleCallback.onFail(-501, "AlbumBean is empty.");
                }
            }
        } else {
            if (iOpenAlbumSingleCallback != null) {
                iOpenAlbumSingleCallback.onFail(-505, "can't find AlbumManager.");
            }
        }
    }

    /**
     * 打开拍摄
     */
    public void openCamera(final Activity activity, final IOpenAlbumCallback iOpenAlbumCallback) {
        init(activity);
        if (mIsInit) {
            Logger.d("openCamera");
            // The camera flow needs only camera permission, and any non-empty granted list is
            // treated as granted.
            PermissionHelper.getInstance().requestCameraPermission(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> enabledList, List<String> possibleList, List<String> disabledList) {
                    Logger.d("openImageEditWithImageData onPermissionResult list = " + enabledList);
                    if (enabledList != null && enabledList.size() > 0) {
                        AlbumManager.doCamera()
                                .setUseCrop(true) // 是否使用自带的裁剪
                                .setCropRatio(CropRatio.RATIO_0_0, CropRatio.RATIO_3_4, CropRatio.RATIO_4_3, CropRatio.RATIO_1_1) // 设置裁剪比例
                                .setOnCropCallback(new OnCropCallback() {
                                    @Override
                                    public void onFail(int code, String msg) {
                                        if (iOpenAlbumCallback != null) {
                                            iOpenAlbumCallback.onFail(code, msg);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(MediaInfo mediaInfo) {
                                        if (null != mediaInfo) {
                                            if (iOpenAlbumCallback != null) {
                                                List<MediaInfo> list = new ArrayList<>();
                                                list.add(mediaInfo);
                                                // The single captured item is wrapped in a list so
                                                // the callback type matches the one used by
                                                // openActAlbum.
                                                iOpenAlbumCallback.onSuccess(list);
                                            }
                                        } else {
                                            if (iOpenAlbumCallback != null) {
                                                iOpenAlbumCallback.onFail(-502, "media info is empty.");
                                            }
                                        }
                                    }
                                })
                                .start(activity);
                    } else {
                        if (iOpenAlbumCallback != null) {
                            iOpenAlbumCallback.onFail(-504, "permission denied.");
                        }
                    }
                }
            });
        } else {
            if (iOpenAlbumCallback != null) {
                iOpenAlbumCallback.onFail(-505, "can't find AlbumManager.");
            }
        }
    }

    /**
     * 图片编辑
     */
    public void openImageEditWithImageData(final Activity activity,
                                           final AlbumEditorInfo albumEditorInfo,
                                           final ActivitySDK.IImageEditorListener imageEditorListener) {
        // Unlike the other album entry points, this checks SDK initialisation itself and reports
        // -500 without calling init here; init runs later, in the private overload.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            if (imageEditorListener != null) {
                imageEditorListener.onFail(-500, "not init activity sdk.");
            }
            return;
        }
        // A null activity is reported as -502, while saveVideoToPhotoAlbum reports the same
        // situation as -501.
        if (activity == null) {
            if (imageEditorListener != null) {
                imageEditorListener.onFail(-502, "activity is null.");
            }
            return;
        }
        if (albumEditorInfo != null) {
            final boolean isByteData;
            // Non-empty imageData takes priority over imagePath when both are present; if both are
            // empty, the call fails with -502 before asking for permission.
            if (albumEditorInfo.imageData != null && albumEditorInfo.imageData.length > 0) {
                isByteData = true;
            } else if (!TextUtils.isEmpty(albumEditorInfo.imagePath)) {
                isByteData = false;
            } else {
                if (imageEditorListener != null) {
                    imageEditorListener.onFail(-502, "albumEditorInfo: imageData or imagePath is empty.");
                }
                return;
            }
            Logger.d("openImageEditWithImageData. isByteData = " + isByteData);
            // Write access is needed because byte input is first written to a temporary file.
            PermissionHelper.getInstance().requestWriteStoragePermission(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> enabledList, List<String> possibleList, List<String> disabledList) {
                    Logger.d("openImageEditWithImageData onPermissionResult list = " + enabledList);
                    if (enabledList != null && enabledList.size() > 0) {
                        // File preparation runs off the main thread, since writing the byte data
                        // can be slow.
                        ThreadUtils.runOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                // 字节数据先写入临时文件，再交给编辑器
                                File file = isByteData ? ImageUtils.createTempImageFile(activity, albumEditorInfo.imageData) : new File(albumEditorInfo.imagePath);
                                // The same check covers byte input and path input. A path to a
                                // file that does not exist also fails with "can't create a new
                                // file".
                                if (file != null && file.exists()) {
                                    //打开图片编辑
                                    SdkConfig.getInstance().runOnMain(() -> openImageEditWithImageData(activity, file, new ImageEditCallback() {
                                        @Override
                                        public void onFail(int code, String msg) {
                                            if (imageEditorListener != null) {
                                                imageEditorListener.onFail(code, msg);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(String s) {
                                            //编辑完成，在后台读取结果文件
                                            ThreadUtils.runOnBackground(() -> {
                                                // 返回结果给开发者
                                                if (imageEditorListener != null) {
                                                    try {
                                                        Logger.d("openImageEditWithImageData onSuccess.");
                                                        // The edited file's bytes are read inside the
                                                        // runOnBackground task, so the listener's onSuccess
                                                        // is invoked from there rather than on the main
                                                        // thread.
                                                        imageEditorListener.onSuccess(FileUtils2.readFileBytes(s));
                                                        if (isByteData) {
                                                            // Only the temporary file created from byte data is
                                                            // deleted, after the listener returns; a
                                                            // caller-supplied imagePath is left untouched. An
                                                            // IOException skips the deletion and sends no
                                                            // callback.
                                                            FileUtils2.deleteFileOrDirectory(file);
                                                        }
                                                    } catch (IOException e) {
                                                        Logger.e("ActivitySDKImpl openImageEditWithImageData.");
                                                    }
                                                }
                                            });
                                        }
                                    }));
                                } else {
                                    if (imageEditorListener != null) {
                                        // Also sent from the background task, so this failure does
                                        // not arrive on the main thread either.
                                        imageEditorListener.onFail(-502, "can't create a new file.");
                                    }
                                }
                            }
                        });
                    } else {
                        if (imageEditorListener != null) {
                            imageEditorListener.onFail(-504, "permission denied.");
                        }
                    }
                }
            });
        } else {
            if (imageEditorListener != null) {
                imageEditorListener.onFail(-502, "albumEditorInfo is empty.");
            }
        }
    }

    /**
     * 将本地视频保存到相册中
     */
    public void saveVideoToPhotoAlbum(final Activity activity,
                                      final String videoFile,
                                      final ActivitySDK.ISaveAlbumVideoListener saveAlbumVideoListener) {
        Logger.d("saveVideoToPhotoAlbum videoFile = " + videoFile);
        // A null activity or an empty path is rejected with -501 before any permission request.
        if (activity == null || TextUtils.isEmpty(videoFile)) {
            if (saveAlbumVideoListener != null) {
                Logger.e("saveVideoToPhotoAlbum onFail");
                saveAlbumVideoListener.onFail(-501, "context or videoFile is empty.");
            }
            return;
        }
        // Write access is requested first; a denial is reported as -504.
        PermissionHelper.getInstance().requestWriteStoragePermission(activity, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> enabledList, List<String> possibleList, List<String> disabledList) {
                if (enabledList != null && enabledList.size() > 0) {
                    ThreadUtils.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("saveVideoAlbum start.");
                            // The save runs on a background thread and returns only a boolean, so
                            // the listener cannot be told why a save failed.
                            boolean result = VideoUtils.saveVideoToAlbum(activity, videoFile);
                            // The result is posted back through runOnMainThread. With a null
                            // listener the video is still saved, but nothing is reported.
                            if (saveAlbumVideoListener != null) {
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (result) {
                                            saveAlbumVideoListener.onSuccess();
                                        } else {
                                            saveAlbumVideoListener.onFail(-502, "save video to album fail.");
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    if (saveAlbumVideoListener != null) {
                        saveAlbumVideoListener.onFail(-504, "permission denied.");
                    }
                }
            }
        });
    }

    /**
     * Shared by the public editing entry point. It calls init itself, which is why the public
     * overload checks only SDK initialisation.
     */
    private void openImageEditWithImageData(final Activity context, File imageFile, final ImageEditCallback imageEditCallback) {
        init(context);
        if (mIsInit) {
            Logger.d("openImageEditWithImageData");
            CropAction cropAction = AlbumManager.doCrop();
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                cropAction.useScreenOrientationLandscape();
            }
            // The editor reads the image from the absolute path of the prepared file, which is
            // either a temporary copy of byte data or the caller's original file.
            cropAction.setCropPath(imageFile.getAbsolutePath());
            // The same four ratios as the selection and camera flows, but with 1:1 listed first.
            cropAction.setCropRatio(CropRatio.RATIO_1_1, CropRatio.RATIO_4_3, CropRatio.RATIO_3_4, CropRatio.RATIO_0_0);
            // Compression is turned off so the edited image comes back at full quality.
            cropAction.setUseCompress(false);
            cropAction.setOnCropCallback(new OnCropCallback() {
                @Override
                public void onFail(int code, String msg) {
                    if (imageEditCallback != null) {
                        imageEditCallback.onFail(code, msg);
                    }
                }

                @Override
                public void onSuccess(MediaInfo mediaInfo) {
                    Logger.d("openImageEditWithImageData onSuccess. mediaInfo = " + mediaInfo);
                    if (null != mediaInfo) {
                        if (imageEditCallback != null) {
                            // Only the display path is passed on; the public overload reads the
                            // bytes from that path.
                            imageEditCallback.onSuccess(mediaInfo.getShowPath());
                        }
                    } else {
                        if (imageEditCallback != null) {
                            // A null MediaInfo from the editor is reported as -502.
                            imageEditCallback.onFail(-502, "album data error.");
                        }
                    }
                }
            });
            cropAction.start(context);
        } else {
            if (imageEditCallback != null) {
                // Same -505 code as the other flows when init leaves mIsInit false.
                imageEditCallback.onFail(-505, "can't find AlbumManager.");
            }
        }
    }
}
