/*
 * Queries the MediaStore files table for images, videos, audio, or images plus videos, and groups
 * the returned rows into folders by parent directory. scan copies the duration and size limits
 * from MediaOptions into the singleton's fields. It then calls scanMedia inside a ThreadUtils
 * task; scanMedia takes a cursor from queryMedia and hands the folder list to the ScanCallback.
 * queryMedia builds its selection string from buildSelection, durationClause and withSizeLimit,
 * depending on the requested MediaType. Whenever any item is kept, the list starts with an
 * aggregate folder holding every item, followed by one folder per directory name.
 */
package com.wellevia.activity.media.scanner;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.wellevia.activity.media.MediaOptions;
import com.wellevia.activity.media.bean.MediaFolder;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.thread.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaScanner {
    private static final String DURATION_COLUMN = "duration";

    /**
     * Column order matters: scanMedia reads path, mime type, width, height, duration and size
     * through indices 1 to 6 of this array, so inserting or reordering entries shifts those reads.
     */
    public static final String[] PROJECTION = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            DURATION_COLUMN,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
    };

    private static final String ORDER_BY_ID_DESC = "_id DESC";
    /**
     * Takes one placeholder, which queryMedia fills with the image media type; rows with a size of
     * 0 are dropped.
     */
    private static final String IMAGE_SELECTION
            = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.SIZE + ">0";
    private static final String IMAGE_SELECTION_NO_GIF = IMAGE_SELECTION
            + " AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/gif'";
    /**
     * Placed right after the mime type column in buildSelection, so gif rows fail the image
     * branch.
     */
    private static final String GIF_EXCLUDE_CLAUSE = "!='image/gif'";
    /**
     * Lower duration bound for audio, in the units of the duration column; because it is non-zero,
     * durationClause makes the comparison inclusive.
     */
    private static final int MIN_AUDIO_DURATION = 500;

    public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

    /**
     * The order matches the two placeholders in buildSelection: the first binds to the image type
     * and the second to the video type.
     */
    public static final String[] TYPE_ARGS = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};

    /**
     * Both limits live on the singleton, and scan overwrites them only when the options carry a
     * positive value. A limit set by one scan therefore stays in effect for later scans whose
     * options carry 0. A duration of 0 means no upper bound, per durationClause.
     */
    private long maxVideoDuration = 0L;
    private long maxFileSize = Long.MAX_VALUE;

    private MediaScanner() {

    }

    /**
     * The holder class defers creating the single instance until getInstance first runs, relying
     * on Java class initialization.
     */
    private static class InstanceHolder {
        private static final MediaScanner INSTANCE = new MediaScanner();
    }

    public static MediaScanner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Wraps one MediaStore media type constant as the single selection argument used by the image,
     * video and audio queries.
     */
    public final String[] typeArgs(final int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    /**
     * SQL AND binds tighter than OR, so the result reads "(media_type=? [AND
     * mime_type!='image/gif'] OR media_type=? AND <clause>) AND size>0". With TYPE_ARGS, an image
     * row passes on the first branch, while a video row must also satisfy the duration clause.
     * Passing isGif as true keeps gifs by leaving the mime check out.
     */
    public final String buildSelection(final String typeAndDurationClause,
                                       final boolean isGif) {
        // Images (optionally without gifs) or the second media type within the given clause, size > 0
        return "("
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + (isGif ? "" : " AND "
                + MediaStore.MediaColumns.MIME_TYPE + GIF_EXCLUDE_CLAUSE)
                + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + " AND " + typeAndDurationClause
                + ")"
                + " AND " + MediaStore.MediaColumns.SIZE + ">0";
    }

    /**
     * Builds a clause that limits the duration to the given range.
     * A maximum of 0 means no upper limit.
     */
    public final String durationClause(final long maxDuration, final long minDuration) {
        long actualMaxDuration = (maxDuration == 0) ? Long.MAX_VALUE : Math.min(
                Long.MAX_VALUE, maxDuration);
        long actualMinDuration = Math.max(minDuration, 0);

        // For (0, 0) the clause is "0 < duration and duration <= 9223372036854775807", so
        // zero-length rows drop out. For (0, 500) the operator becomes "<=", giving "500 <=
        // duration and duration <= 9223372036854775807".
        String clause = String.format(Locale.CHINA, "%d <%s duration and duration <= %d",
                actualMinDuration, actualMinDuration == 0 ? "" : "=", actualMaxDuration);

        return clause;
    }

    public final String withSizeLimit(final String clause) {
        // Adds the type, a non-zero size and a strict upper bound of maxFileSize in front of the
        // clause. For example, maxFileSize 1000 gives "media_type=? AND size>0 AND size<1000 AND
        // <clause>". It has one placeholder, so it pairs with typeArgs.
        String result = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + " AND " + MediaStore.MediaColumns.SIZE + ">0"
                + " AND " + MediaStore.MediaColumns.SIZE + "<" + maxFileSize
                + " AND " + clause;
        return result;
    }

    public void scan(final Context context, final MediaOptions mediaOptions, ScanCallback callback) {
        // The query and folder building run inside the task given to ThreadUtils.execute, and the
        // callback fires from there. That is why ImageSelectorActivity posts its view updates with
        // runOnUiThread.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                MediaType mediaType = mediaOptions.mMediaType;
                boolean isContainGif = mediaOptions.isContainGif;
                long videoLimitDuration = mediaOptions.videoLimitDuration;
                // The limits are written to the shared fields before scanMedia runs, because
                // queryMedia reads maxVideoDuration and maxFileSize rather than the options.
                if (videoLimitDuration > 0) {
                    maxVideoDuration = videoLimitDuration;
                }

                long videoLimitSize = mediaOptions.videoLimitSize;
                if (videoLimitSize > 0) {
                    maxFileSize = videoLimitSize;
                }
                scanMedia(context, mediaType, isContainGif, callback);
            }
        });
    }

    /**
     * 查询获取本地媒体文件夹
     *
     * @param context  上下文对象
     * @param callback 媒体文件夹获取回调
     */
    void scanMedia(Context context, MediaType mediaType, boolean isContainGif, ScanCallback callback) {
        // A null cursor, whether from the resolver or from a MediaType none of the query branches
        // handles, is reported as an empty folder list.
        Cursor cursor = queryMedia(context, mediaType, isContainGif);
        if (cursor == null) {
            if (null != callback) {
                callback.onScanFinished(new ArrayList<MediaFolder>());
            }
            return;
        }
        // The aggregate folder is added to the result, at index 0, only when at least one row
        // survives the filters.
        MediaFolder allImageFolder = new MediaFolder();
        List<MediaFolder> mediaFolders = new ArrayList<>();
        ArrayList<MediasInfo> allMediaList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[2]));
                int width = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[3]));
                int height = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[4]));
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[5]));
                long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[6]));
                String fileName = fileNameOf(path);
                File file = new File(path);
                // The item's MediaType comes from its own mime type, not from the type that was
                // requested.
                MediaType type = MediaType.ALL.isPictureType(mimeType);

                // Skips rows whose file is missing on disk, whose name is empty, or whose name
                // contains any of # @ % { [ $. A continue inside a do-while jumps to the
                // moveToNext condition, so the cursor still advances.
                if (TextUtils.isEmpty(fileName) || !file.exists() || fileName.contains("#")
                        || fileName.contains("@") || fileName.contains("%")
                        || fileName.contains("{") || fileName.contains("[") || fileName.contains("$")) {
                    continue;
                }

                MediasInfo media = new MediasInfo(path, duration, type, width, height);
                media.setFileSize(fileSize);

                // 根据父路径分类存放图片
                MediaFolder mediaFolder = findOrCreateFolder(path, mediaFolders);
                // The count is kept alongside the list: each kept row raises both its directory
                // folder's and the aggregate folder's image number by one.
                mediaFolder.getImages().add(media);
                mediaFolder.setImageNum(mediaFolder.getImageNum() + 1);

                allMediaList.add(media);
                allImageFolder.setImageNum(allImageFolder.getImageNum() + 1);
            } while (cursor.moveToNext());
            // allMediaList follows cursor order (_id descending), so the aggregate folder's cover
            // is the highest-_id row that passed the filters. Inserting the folder only after the
            // loop also keeps findOrCreateFolder from matching it by name.
            if (allMediaList.size() > 0) {
                mediaFolders.add(0, allImageFolder);
                String firstImagePath = allMediaList.get(0).getPath();
                allImageFolder.setFirstImagePath(firstImagePath);
                allImageFolder.setName("全部");
                allImageFolder.setImages(allMediaList);
            }
        }
        cursor.close();

        if (null != callback) {
            callback.onScanFinished(mediaFolders);
        }
    }

    /**
     * Returns the resolver's cursor sorted by _id descending, or null for any other MediaType; the
     * caller must close it. ALL uses buildSelection with TYPE_ARGS, and IMAGE uses the fixed image
     * selection. VIDEO adds the size bound and maxVideoDuration, and AUDIO has no upper duration
     * but keeps the MIN_AUDIO_DURATION floor.
     */
    public Cursor queryMedia(Context context, MediaType mediaType, boolean isContainGif) {
        Cursor data = null;
        if (mediaType == MediaType.ALL) {
            String selectionAll = buildSelection(durationClause(maxVideoDuration, 0), isContainGif);
            data = context.getContentResolver().query(FILES_URI, PROJECTION, selectionAll, TYPE_ARGS,
                    ORDER_BY_ID_DESC);
        } else if (mediaType == MediaType.IMAGE) {
            String selection = isContainGif ? IMAGE_SELECTION : IMAGE_SELECTION_NO_GIF;
            data = context.getContentResolver().query(FILES_URI, PROJECTION, selection,
                    typeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), ORDER_BY_ID_DESC);
        } else if (mediaType == MediaType.VIDEO) {
            String selectionAll = withSizeLimit(durationClause(maxVideoDuration, 0));
            data = context.getContentResolver().query(FILES_URI, PROJECTION, selectionAll,
                    typeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), ORDER_BY_ID_DESC);
        } else if (mediaType == MediaType.AUDIO) {
            String selectionAll = withSizeLimit(durationClause(0, MIN_AUDIO_DURATION));
            data = context.getContentResolver().query(FILES_URI, PROJECTION, selectionAll,
                    typeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO), ORDER_BY_ID_DESC);
        }
        return data;
    }

    /**
     * "/storage/DCIM/Camera/a.jpg" gives "a.jpg". A path with no "/", or one ending in "/", gives
     * "", which scanMedia treats as a row to skip.
     */
    public final String fileNameOf(final String path) {
        int last = path.lastIndexOf("/");
        return last != -1 ? path.substring(last + 1) : "";
    }

    /**
     * Folders are matched on the parent directory's name alone. So "/a/Camera/x.jpg" and
     * "/b/Camera/y.jpg" share one folder, whose path and cover come from whichever row was seen
     * first. A new folder takes the current path as its cover, which under descending _id order is
     * that directory's highest-_id item. The list is searched from the start for every row.
     */
    public MediaFolder findOrCreateFolder(String path, List<MediaFolder> mediaFolders) {
        File existFile = new File(path);
        File parentFile = existFile.getParentFile();
        for (MediaFolder mediaFolder : mediaFolders) {
            String folderName = mediaFolder.getName();
            String parentName = parentFile.getName();
            if (parentName.equals(folderName)) {
                return mediaFolder;
            }
        }
        MediaFolder newFolder = new MediaFolder();
        newFolder.setName(parentFile.getName());
        newFolder.setPath(parentFile.getAbsolutePath());
        newFolder.setFirstImagePath(path);
        mediaFolders.add(newFolder);
        return newFolder;
    }
}
