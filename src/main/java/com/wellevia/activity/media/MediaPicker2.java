/*
 * Lets an Activity pick one image or video and delivers a local file path to a ResultCallback. A
 * caller builds it with create, optionally sets the media type and callback, then calls openAlbum.
 * openAlbum hands a picker Intent and a result handler to ActivityLauncher under request code
 * 10003. An image becomes a file from ImageUtils inside the handler. A video is copied into
 * app-specific storage on a background thread and reported on the main thread. chosenUri is
 * instance state written by the handler and read by both branches.
 */
package com.wellevia.activity.media;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.ImageUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UriUtils;
import com.wellevia.activity.widget.ActivityLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaPicker2 {
    /**
     * Set only when a returned Intent carries a data string; otherwise it keeps whatever an
     * earlier result on this instance stored.
     */
    private Uri chosenUri;
    private ResultCallback resultCallback;
    /**
     * Defaults to images when setMediaType is never called. It picks both the picker filter and
     * the result branch.
     */
    private MediaType mediaType = MediaType.IMAGE;


    /**
     * On success the list holds exactly one absolute path. Cancel or failure passes null, so the
     * callback is never given an empty list.
     */
    public interface ResultCallback {
        void onResult(List<String> data);
    }

    private Intent buildPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mediaType == MediaType.IMAGE) {
            intent.setType("image/*");
        } else if (mediaType == MediaType.VIDEO) {
            intent.setType("video/*");
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        return intent;
    }

    public static MediaPicker2 create() {
        return new MediaPicker2();
    }

    // 指定类型
    public MediaPicker2 setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /**
     * Without a callback the picker still runs, but every outcome is dropped.
     */
    public MediaPicker2 setResultCallback(ResultCallback listener) {
        resultCallback = listener;
        return this;
    }

    /**
     * The activity is captured by the result handler and later used for path lookup, content
     * reading and file placement, so it must still be usable when the picker returns.
     */
    public void openAlbum(Activity activity) {
        ActivityLauncher.getInstance().startActivityForResult(activity,
                buildPickIntent(),
                10003,
                new ActivityLauncher.ActivityResultCallback() {
                    // A different request code, or any result besides RESULT_OK such as a
                    // cancelled picker, reports null and stops.
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        Logger.d("[onActivityResult] requestCode = " + requestCode + ", resultCode = " + resultCode);
                        if (requestCode != 10003 || resultCode != Activity.RESULT_OK) {
                            Logger.d("[openActAlbum] error mChooseUri");
                            if (resultCallback != null) {
                                resultCallback.onResult(null);
                            }
                            return;
                        }

                        String realPath = "";
                        // The data string is parsed once for a path lookup whose failure is only
                        // logged, and again to store chosenUri.
                        if (data != null && !TextUtils.isEmpty(data.getDataString())) {
                            try {
                                realPath = UriUtils.getPathFromUri(activity, Uri.parse(data.getDataString()));
                            } catch (Exception e) {
                                Logger.d("[onActivityResult] getPath e = " + e.getMessage());
                            }
                            chosenUri = Uri.parse(data.getDataString());
                        }
                        Logger.d("[onActivityResult] realPath = " + realPath);
                        Logger.d("[onActivityResult] mChooseUri = " + chosenUri);

                        // Under scoped storage, an empty first lookup is retried once with the
                        // stored Uri. realPath stays empty if both attempts fail.
                        if (TextUtils.isEmpty(realPath)
                                && ImageUtils.isScopedStorageEnabled()
                                && chosenUri != null) {
                            try {
                                realPath = UriUtils.getPathFromUri(activity, chosenUri);
                            } catch (Exception e) {
                                Logger.d("[onActivityResult] AndroidQ getPath e = " + e.getMessage());
                            }
                            Logger.d("[onActivityResult] AndroidQ realPath = " + realPath);
                        }

                        // The ContentResolver's MIME type decides isImage, so a picked image takes
                        // the image branch even when mediaType is VIDEO or ALL. A null type or a
                        // lookup error leaves it false.
                        boolean isImage = false;
                        if (chosenUri != null) {
                            try {
                                // 通过MIME类型判断是否为图片
                                String mime = activity.getContentResolver().getType(chosenUri);
                                isImage = mime != null && mime.startsWith("image/");
                            } catch (Exception e) {
                                Logger.e("[onActivityResult] isImage exception=" + e.getMessage());
                            }
                        }
                        Logger.d("[onActivityResult] isImage = " + isImage);

                        // Runs on whatever thread delivers the result and ignores realPath. The
                        // file from uriToImageFile is passed to compressImageFile as both input
                        // and output path, and that same path is reported.
                        if (mediaType == MediaType.IMAGE || isImage) {
                            if (chosenUri != null && !TextUtils.isEmpty(chosenUri.toString())) {
                                // 图片压缩并返回
                                File compressImg = ImageUtils.uriToImageFile(activity, chosenUri, -1, -1, -1);
                                Logger.d("[onActivityResult] compressImgPath: "
                                        + (compressImg == null ? "null" : compressImg.getAbsolutePath()));
                                if (compressImg != null) {
                                    String compressImgAbsolutePath = compressImg.getAbsolutePath();
                                    ImageUtils.compressImageFile(activity, compressImgAbsolutePath, 0, 0, 0,
                                            compressImgAbsolutePath, false);
                                }
                                // A null file from uriToImageFile skips compression and reports
                                // null.
                                if (compressImg != null) {
                                    Logger.d("[onActivityResult] compressImg path = " + compressImg.getAbsolutePath());
                                    List<String> result = new ArrayList<>();
                                    result.add(compressImg.getAbsolutePath());
                                    if (resultCallback != null) {
                                        resultCallback.onResult(result);
                                    }
                                } else {
                                    Logger.d("[onActivityResult] error compressImg is null");
                                    if (resultCallback != null) {
                                        resultCallback.onResult(null);
                                    }
                                }
                            } else {
                                Logger.d("[onActivityResult] error mChooseUri = " + chosenUri);
                                if (resultCallback != null) {
                                    resultCallback.onResult(null);
                                }
                            }
                        } else if (mediaType == MediaType.VIDEO || mediaType == MediaType.ALL) {
                            // A video can be large: it is copied in the background, and the
                            // callback hears the result on the main thread.
                            final String pickedPath = realPath;
                            // pickedPath is a final copy because the Runnable can only capture
                            // effectively final locals; it is the fallback when copying yields
                            // nothing.
                            ThreadUtils.runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    // A successful copy replaces the resolved path, so the
                                    // callback gets the app-specific copy when one exists. The
                                    // provider path is used only when copyUriToCache returns an
                                    // empty string.
                                    String videoPath = pickedPath;
                                    // 视频拷贝到应用目录
                                    if (chosenUri != null) {
                                        String tempVideoPath = copyUriToCache(activity, chosenUri, "picker_video", ".mp4");
                                        Logger.d("[onActivityResult] mChooseUri tempPath = " + tempVideoPath);
                                        if (!TextUtils.isEmpty(tempVideoPath)) {
                                            videoPath = tempVideoPath;
                                        }
                                    }
                                    final String realPath = videoPath;
                                    ThreadUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logger.d("[onActivityResult] realPath = " + realPath);
                                            // A null or empty path, i.e. both copy and lookup
                                            // failed, reports null.
                                            if (realPath != null && !TextUtils.isEmpty(realPath)) {
                                                List<String> result = new ArrayList<>();
                                                result.add(realPath);
                                                if (resultCallback != null) {
                                                    resultCallback.onResult(result);
                                                }
                                            } else {
                                                Logger.d("[onActivityResult] error realPath = " + realPath);
                                                if (resultCallback != null) {
                                                    resultCallback.onResult(null);
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
    }

    // 将content Uri拷贝到APP私有目录返回文件路径，失败返回空串
    private String copyUriToCache(Activity activity, Uri uri, String prefix, String suffixDefault) {
        Logger.d("[copyUriToCache] uri=" + uri + ", prefix=" + prefix + ", fallbackSuffix=" + suffixDefault);
        // A null activity or uri, or an empty prefix, returns before any file work.
        if (activity == null || uri == null || TextUtils.isEmpty(prefix)) {
            return "";
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // The display name supplies the extension. If it has none, one is derived from the
            // MIME type and appended, e.g. a name clip with type video/quicktime becomes clip.mov.
            String originalName = getDisplayName(activity, uri);
            String ext = getFileExtension(originalName);
            if (TextUtils.isEmpty(ext)) {
                ext = getMimeExtension(activity, uri, suffixDefault);
                originalName = originalName + ext;
            }
            // 应用专属外部存储的Pictures目录
            File outDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir can return null when shared storage is unavailable. A directory
            // that is absent and cannot be created also ends the copy with an empty string.
            if (outDir == null || (!outDir.exists() && !outDir.mkdirs())) {
                return "";
            }
            File outFile;
            if (!TextUtils.isEmpty(originalName)) {
                // 处理非法字符，避免保存失败
                String safeName = originalName.replaceAll("[\\\\/:*?\"<>|]", "_");
                String finalName = safeName;
                // 确保有扩展名
                if (TextUtils.isEmpty(getFileExtension(safeName))) {
                    finalName = safeName + ext;
                }
                // FileOutputStream truncates an existing file of the same name, so two picks with
                // the same display name share one path holding the latest content.
                outFile = new File(outDir, finalName);
            } else {
                // 无法获取原始文件名时，退回随机命名
                outFile = File.createTempFile(prefix + "_", ext, outDir);
            }
            // Each read fills up to 64 KiB, and only the len bytes actually read are written,
            // until read returns -1.
            byte[] buffer = new byte[64 * 1024];
            is = activity.getContentResolver().openInputStream(uri);
            // The input stream is checked before the output stream is opened, so a null stream
            // returns without writing.
            if (is == null) {
                return "";
            }
            fos = new FileOutputStream(outFile);
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            return outFile.getAbsolutePath();
        } catch (Exception e) {
            Logger.e("[copyUriToCache] error=" + e.getMessage());
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Returns DISPLAY_NAME from the first row. It returns an empty string when the query throws,
     * has no row or lacks the column, and null when that column holds null.
     */
    private String getDisplayName(Activity activity, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(
                    uri,
                    new String[]{MediaStore.MediaColumns.DISPLAY_NAME},
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                return nameIndex >= 0 ? cursor.getString(nameIndex) : "";
            }
        } catch (Exception e) {
            Logger.e("[getDisplayName] error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }

    /**
     * Includes the dot and uses the last one: clip.mov gives .mov, a.tar.gz gives .gz, .mp4 gives
     * .mp4, and clip, clip. or an empty name give an empty string.
     */
    private String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int index = fileName.lastIndexOf(".");
        if (index < 0 || index >= fileName.length() - 1) {
            return "";
        }
        return fileName.substring(index);
    }

    /**
     * Maps five MIME strings to four extensions, ignoring case, e.g. IMAGE/PNG gives .png. A null
     * or other type returns suffixDefault, or .tmp when that is empty.
     */
    private String getMimeExtension(Activity activity, Uri uri, String suffixDefault) {
        String mimeType = activity.getContentResolver().getType(uri);
        if ("video/mp4".equalsIgnoreCase(mimeType)) {
            return ".mp4";
        }
        if ("video/quicktime".equalsIgnoreCase(mimeType)) {
            return ".mov";
        }
        if ("image/jpeg".equalsIgnoreCase(mimeType) || "image/jpg".equalsIgnoreCase(mimeType)) {
            return ".jpg";
        }
        if ("image/png".equalsIgnoreCase(mimeType)) {
            return ".png";
        }
        return TextUtils.isEmpty(suffixDefault) ? ".tmp" : suffixDefault;
    }
}
