/*
 * Decodes images from files, content URIs, byte arrays and Base64 text, then downsamples,
 * EXIF-rotates, center-clips and JPEG-compresses them, and writes the results to app-specific or
 * shared storage. Typical chains are uriToImageFile and base64ToClippedFile: each decodes a
 * Bitmap, passes it to clipAndCompressToBytes, and hands the bytes to writeBytesToImageFile, which
 * writes into a file from createTempJpegFile. Publishing to the gallery goes through MediaStore on
 * Android 10 and up, or through a copy into DCIM plus a media scan below it. All members are
 * static and hold no state, so they can be called in any order.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers only; no method reads or writes a field, so nothing is shared between calls
 * except the files they create on disk.
 */
public class ImageUtils {
    /** 图片后缀名 **/
    public static final String IMAGE_JPG = "jpg";
    /**
     * File-type labels; detectImageType returns one of the JPG, PNG, GIF or BMP labels, and
     * createTempImageFile compares its result against IMAGE_PNG to choose the file suffix.
     */
    public static final String IMAGE_GIF = "gif";
    public static final String IMAGE_PNG = "png";
    public static final String IMAGE_BMP = "bmp";
    public static final String IMAGE_UNKNOWN = "unknown";

    /**
     * 居中裁剪图片
     * @param srcBitmap 原图
     * @param currentWidth 当前宽度
     * @param currentHeight 当前高度
     * @return 裁剪图片
     */
    private static Bitmap centerClip(Bitmap srcBitmap, int currentWidth, int currentHeight) {
        // Crops only when the source is strictly larger than the target in both dimensions, taking
        // a window centered on the source. Example: a 1000x800 source clipped to 600x600 gives
        // offsets (200, 100), so the window spans x 200..799 and y 100..699. If either source
        // dimension is equal or smaller, the source is returned unchanged and unscaled, so callers
        // can get a bitmap bigger than requested in one axis.
        int scaleWidth = srcBitmap.getWidth();
        int scaleHeight = srcBitmap.getHeight();
        Logger.d("original scale is %dx%d, bitmap scale is %dx%d.", scaleWidth, scaleHeight, currentWidth, currentHeight);

        if (scaleWidth > currentWidth && scaleHeight > currentHeight) {
            // 如果原图比要裁剪的图片大
            int centerWidth = (scaleWidth - currentWidth) / 2;
            int centerHeight = (scaleHeight - currentHeight) / 2;

            return Bitmap.createBitmap(srcBitmap, centerWidth, centerHeight, currentWidth, currentHeight);
        }
        Logger.w("don't need clip, original scale is %dx%d, bitmap scale is %dx%d.", scaleWidth, scaleHeight, currentWidth, currentHeight);
        return srcBitmap;
    }

    /**
     * Uri转Base64
     *
     * @return base64图片
     */
    public static String uriToBase64(Context context, Uri uri, int width, int height, int quality) {
        // Returns an empty string when the URI cannot be decoded, because a null bitmap makes
        // clipAndCompressToBytes return null. The last argument reaches clipAndCompressToBytes as
        // its kilobyte limit, and width and height are used for clipping only when both are
        // positive.
        Bitmap bitmap = getBitmapFromUri(context, uri);
        byte[] bytes = clipAndCompressToBytes(bitmap, width, height, quality);

        if (bytes != null) {
            // NO_WRAP keeps the whole Base64 output on one line with no line breaks.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }

        return "";
    }

    /**
     * 获取图片文件路径
     */
    public static File getPictureFile(Context context, String folderName, String fileName) throws NullPointerException {
        String directoryPath;

        // Internal storage is used only when external storage is both unmounted and removable; in
        // every other case the app's external Pictures directory is used. getExternalFilesDir can
        // return null, and calling getPath on it then throws the declared NullPointerException.
        // The folder is only named in the path; no directory is created here.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            // No external storage found. Use the internal storage
            directoryPath = context.getFilesDir().getPath();
        } else {
            // External storage is available
            directoryPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        }
        String pictureName = directoryPath + File.separator + folderName + File.separator + fileName;
        return new File(pictureName);
    }

    /**
     * Copies the file into the gallery and keeps the original, because deleteOriginFile is false.
     */
    public static boolean saveImagePathToAlbum(Context context, String imagePath) {
        return saveFileToAlbum(context, new File(imagePath), false);
    }

    /**
     * 把二进制流转换成本地文件
     *
     * @param context    上下文
     * @param byteBuffer 图片二进制
     * @return 二进制转换完成本地文件
     */

    public static File createTempImageFile(Context context, byte[] byteBuffer) {
        // The timestamp has one-second resolution, but File.createTempFile inserts a unique part
        // between prefix and suffix, so two calls in the same second still get different names.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = timeStampFormat.format(new Date());
        // Only the PNG signature changes the naming; every other detected type, including GIF and
        // BMP, is stored with a JPEG_ prefix and a .jpg suffix.
        boolean bm = TextUtils.equals(ImageUtils.IMAGE_PNG, detectImageType(byteBuffer));
        String imageFileName = (bm ? "PNG_" : "JPEG_") + timeStamp + "_";
        File storageDir;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            storageDir = context.getFilesDir();
        }
        Logger.d("storageDir = " + (storageDir != null ? storageDir.getAbsolutePath() : "null"));
        File imageFile = null;
        FileOutputStream fileOutputStream = null;

        try {
            // When the app-specific directory is unavailable, the shared public Pictures directory
            // is used instead; it is not created here if it is missing.
            if (storageDir == null) {
                storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            } else if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            imageFile = File.createTempFile(imageFileName, bm ? ".png" : ".jpg", storageDir);
        } catch (IOException e) {
            Logger.e("createTempImage IOException e = " + e.getMessage());
        }

        if (imageFile == null) {
            return null;
        }

        // The file is returned even when the write fails, so callers can receive an existing but
        // empty or partial file. The stream is closed in both the success and failure paths.
        try {
            fileOutputStream = new FileOutputStream(imageFile);
            fileOutputStream.write(byteBuffer);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
        Logger.d("createTempImage imageFile = " + imageFile);
        return imageFile;
    }

    /**
     * 把二进制写入临时jpeg文件
     *
     * @param context    上下文
     * @param byteBuffer 图片二进制
     * @return 写入完成的本地文件
     */
    public static File writeBytesToImageFile(Context context, byte[] byteBuffer) {
        // Writes into a fresh file from createTempJpegFile under the application context, and
        // returns null only when the context is null or that file cannot be created. Write or
        // close errors are logged, and the file is still returned.
        if (context == null) {
            Logger.e("context is null, can't create temp picture");
            return null;
        }
        File file = createTempJpegFile(context.getApplicationContext());

        if (file == null) {
            Logger.e("[bytes2Img] file=null.");
            return file;
        }
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            fos.write(byteBuffer);
            fos.flush();
        } catch (FileNotFoundException e) {
            Logger.e("bytes2Img FileNotFoundException e =" + e.getMessage());
        } catch (IOException e) {
            Logger.e("bytes2Img IOException e =" + e.getMessage());
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.e("bytes2Img finally IOException e =" + e.getMessage());
                }
            }
        }
        return file;
    }

    /**
     * 获取图片UriPath
     */
    public static Uri getImageContentUri(Context context, String imagePathFileName) {
        // Looks up the MediaStore row whose DATA column equals the given absolute path and builds
        // a content URI from its _ID. If there is no row but the file exists, it inserts a new row
        // with that path and the image/jpg MIME type and returns the URI from insert, which may be
        // null. If the file is missing it returns null. The cursor is closed on each of these
        // paths.
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = contentResolver.query(uri, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePathFileName}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");

            Logger.d("getImageContentUri id=" + id);
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        }

        if (new File(imagePathFileName).exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DATA, imagePathFileName);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");

            if (cursor != null) {
                cursor.close();
            }
            return context.getContentResolver().insert(uri, contentValues);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * The trailing slash lets callers append a bare file name; a null result from
     * getExternalFilesDir throws NullPointerException here.
     */
    private static String getPicturesDirPath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/";
    }

    /**
     * 通过Byte的方式来判断图片的类型，不能判断文件
     *
     * @param buffer 图片二进制
     * @return 图片的流类型
     */
    public static String detectImageType(byte[] buffer) {
        // Reads the first four bytes, hex-encodes them, and matches them against known signatures
        // in order: JPEG, then PNG, GIF and BMP. A null buffer or an unmatched prefix yields
        // IMAGE_JPG, so the result never signals an unknown type. A buffer shorter than four bytes
        // makes System.arraycopy throw IndexOutOfBoundsException.
        String result = IMAGE_JPG;
        if (buffer != null) {
            byte[] b = new byte[4];
            System.arraycopy(buffer, 0, b, 0, b.length);
            // bytesToHex emits lowercase digits, so upper-casing is needed before comparing with
            // the uppercase signature strings.
            String type = bytesToHex(b).toUpperCase();
            if (type.contains("FFD8FF")) {
                result = IMAGE_JPG;
            } else if (type.contains("89504E47")) {
                result = IMAGE_PNG;
            } else if (type.contains("47494638")) {
                result = IMAGE_GIF;
            } else if (type.contains("424D")) {
                result = IMAGE_BMP;
            }
        }
        return result;
    }

    /**
     * Scans the app-specific directory named by imageType for a regular file whose absolute path
     * equals imagePath exactly, and decodes it at full size. It returns null for an empty path, a
     * missing directory, no match, or any exception. OutOfMemoryError is an Error, not an
     * Exception, so it is not caught here and reaches the caller.
     */
    public static Bitmap querySignImage(Context context, String imageType, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        Bitmap bitmap = null;

        try {
            File sqPictureDir = context.getExternalFilesDir(imageType);

            if ((sqPictureDir != null) && sqPictureDir.exists() && sqPictureDir.isDirectory()) {
                File[] files = sqPictureDir.listFiles();

                if (files != null) {
                    for (File file : files) {
                        String filePath = file.getAbsolutePath();

                        if (file.isFile() && imagePath.equals(filePath)) {
                            Logger.d("querySignImageBox path=" + filePath);
                            bitmap = BitmapFactory.decodeFile(file.getPath());
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("querySignImageBox Exception e = " + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Stages the bytes in a temporary JPEG file, then publishes it with deleteOriginFile set to
     * true, so the staging file is removed after the gallery copy. A null input, a failed
     * temp-file creation or a write error returns false before anything is published.
     */
    public static boolean saveBytesToAlbum(Context context, byte[] byteBuffer) {
        if (null == byteBuffer || null == context) {
            return false;
        }
        File file = createTempJpegFile(context);
        if (file == null) {
            return false;
        }
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(byteBuffer);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignore) {
                }
            }
            return false;
        }
        return saveFileToAlbum(context, file, true);
    }

    /**
     * Uses the internal cache when external storage is unmounted and removable, or when
     * getExternalCacheDir returns null; otherwise it uses the external cache. The returned File
     * only names the path; its folders are not created.
     */
    public static File getCacheFile(Context context, String folderName, String fileName) throws NullPointerException {
        String directoryPath;

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            directoryPath = context.getCacheDir().getPath();
        } else if (context.getExternalCacheDir() != null) {
            directoryPath = context.getExternalCacheDir().getPath();
        } else {
            directoryPath = context.getCacheDir().getPath();
        }
        return new File(directoryPath + File.separator + folderName + File.separator + fileName);
    }

    /**
     * Picks the sample size from EXIF-corrected dimensions and the JPEG quality from the file
     * size, decodes, rotates, and saves to a timestamped file in the app Pictures directory.
     * Example: a 3000x4000 photo is over 2000 wide, so inSampleSize is 4. An 1800x2400 photo is
     * over 1500 wide, so it gets 2. Smaller images also get 2. The returned path is the same
     * whether or not the save succeeded.
     */
    public static String compressImageToPath(Context context, String imagePath) {
        Pair<Integer, Integer> imageWidthHeightType = getImageWidthHeight(imagePath);

        int imgWidth = imageWidthHeightType.first;
        int imgHeight = imageWidthHeightType.second;
        File imgFile = new File(imagePath);
        int inSampleSize;
        int compressImageWidth = imgWidth;
        int compressImageHeight = imgHeight;
        if (compressImageWidth > 2000 || compressImageHeight > 4000) {
            inSampleSize = 4;
            compressImageWidth = compressImageWidth / 4;
            compressImageHeight = compressImageHeight / 4;
        } else if (compressImageWidth > 1500 || compressImageHeight > 2500) {
            inSampleSize = 2;
            compressImageWidth = compressImageWidth / 2;
            compressImageHeight = compressImageHeight / 2;
        } else {
            inSampleSize = 2;
        }
        int imgQuality = 100;

        // Quality steps by file length: over 4 MiB gives 60, over 3 MiB gives 70, over 1 MiB gives
        // 80, and anything up to 1 MiB stays at 100. For example, a 3.5 MiB file is saved at
        // quality 70.
        if (imgFile.length() > 1024 * 1024 * 4) {
            imgQuality = 60;
        } else if (imgFile.length() > 1024 * 1024 * 3) {
            imgQuality = 70;
        } else if (imgFile.length() > 1024 * 1024) {
            imgQuality = 80;
        }


        // outWidth and outHeight are output fields that BitmapFactory overwrites during decoding,
        // so the decoded size comes from inSampleSize alone. RGB_565 uses two bytes per pixel and
        // drops alpha.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight = compressImageHeight;
        options.outWidth = compressImageWidth;
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // Rotation must follow decoding, because BitmapFactory ignores the EXIF orientation tag.
        bitmap = rotateIfNeeded(imagePath, bitmap);
        String filePath = getPicturesDirPath(context) + System.currentTimeMillis() + ".jpg";

        saveBitmapAsJpeg(bitmap, filePath, imgQuality);
        return filePath;
    }


    /**
     * 剪裁并压缩Uri图片,大于0 才做剪裁,这个宽高跟决定压缩大小，否则只进行质量压缩
     *
     * @param context    context
     * @param imgUri     imgUri
     * @param width      压缩图片 宽度
     * @param height     压缩图片 高度
     * @param kbMaxSize  压缩图片 大小
     */
    public static File uriToImageFile(Context context, Uri imgUri, int width, int height, int kbMaxSize) {
        // Returns null for a null or empty URI, for a URI that cannot be decoded, or when
        // compression yields no bytes. Otherwise it returns the file from writeBytesToImageFile.
        if (null == imgUri || TextUtils.isEmpty(imgUri.toString())) {
            Logger.e("imgPath is null!!!");
            return null;
        }
        Bitmap bitmap = getBitmapFromUri(context, imgUri);
        byte[] imgBuffer = clipAndCompressToBytes(bitmap, width, height, kbMaxSize);

        return imgBuffer == null ? null : writeBytesToImageFile(context, imgBuffer);
    }

    /**
     * Decodes the Base64 text to an intermediate JPEG file, reads it back as a Bitmap, clips and
     * compresses it, writes the result to a second temp file, and deletes the intermediate. If
     * compression yields no bytes, the method returns before the delete, so the intermediate file
     * stays on disk. A null intermediate file makes getAbsolutePath throw NullPointerException.
     */
    public static File base64ToClippedFile(Context context, String strBase64, int width, int height, int maxSize) {
        File file = decodeBase64ToFile(context, strBase64);
        Logger.d("base64ToImg: " + file.getAbsolutePath());
        String imgPath = file.getAbsolutePath();

        if (TextUtils.isEmpty(imgPath)) {
            Logger.e("imgPath is null!!!");
            return null;
        }
        Bitmap bitmap = null;

        try {
            // Under scoped storage the file is located by scanning the app Pictures directory. The
            // intermediate file lives there whenever external storage is mounted.
            if (isScopedStorageEnabled()) {
                bitmap = querySignImage(context, Environment.DIRECTORY_PICTURES, imgPath);
            } else {
                bitmap = BitmapFactory.decodeFile(imgPath);
            }
        } catch (OutOfMemoryError e) {
            Logger.e("OutOfMemoryError=" + e.getMessage());
            try {
                // After an OutOfMemoryError, a second attempt decodes with crop set to true. Under
                // scoped storage that repeats the full-size querySignImage load; otherwise it
                // applies the computed inSampleSize.
                bitmap = decodeSampledBitmap(context, imgPath, width, height, true);
            } catch (OutOfMemoryError oom) {
                Logger.e("OutOfMemoryError=" + oom.getMessage());
            }
            if (bitmap != null) {
                Logger.e("After sample clip: "
                        + " width=" + bitmap.getWidth()
                        + " Height=" + bitmap.getHeight()
                        + " Size=" + bitmap.getByteCount()
                        + " path=" + imgPath);
            }
        }
        byte[] imgBuffer = clipAndCompressToBytes(bitmap, width, height, maxSize);

        if (imgBuffer == null) {
            return null;
        }
        File retFile = writeBytesToImageFile(context, imgBuffer);
        // The intermediate file is deleted only after the compressed copy exists, so the output
        // never depends on it.
        final boolean delFlag = file.delete();

        Logger.d("delete = " + delFlag);
        return retFile;
    }

    /**
     * 保存bitmap成png
     */
    public static boolean saveBitmapAsPng(Bitmap bitmap, String pathName, int quality) {
        // A null bitmap throws inside the try and is turned into false by the catch, like any
        // other exception. Any existing file at the path is deleted and recreated before writing.
        // For PNG, which is lossless, the quality argument is ignored by Bitmap.compress.
        try {
            if ((bitmap.isRecycled()) || TextUtils.isEmpty(pathName)) {
                return false;
            }
            File file = new File(pathName);

            if (!file.getParentFile().exists()) {
                file.mkdirs();
            }
            file.delete();
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Logger.e("saveBitmapWhenPng Exception e = " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 剪裁并压缩图片,大于0 才做剪裁,这个宽高跟决定压缩大小，否则只进行质量压缩
     * 不能严格控制kbMaxSize，有一定的误差，谨慎使用
     *
     * @param bitmap     图片
     * @param kbMaxSize  修改后大小(最大不超过多少)
     */
    private static byte[] clipAndCompressToBytes(Bitmap bitmap, int clipWidth, int clipHeight, int kbMaxSize) {
        // Optionally center-clips, then encodes JPEG at quality 100. When kbMaxSize is positive,
        // it re-encodes at lower quality until the bytes fit or quality reaches zero. The limit is
        // approximate: the loop may stop at quality 0 still above the limit. On return the bitmap
        // that was compressed has been recycled, and callers must not draw it afterwards. When
        // centerClip produced a new bitmap, that clipped copy is the one recycled.
        byte[] bytes;

        if (bitmap == null) {
            Logger.e("clipAndCompress bitmap null!");
            return null;
        }
        Logger.d("clip: %dx%d, size: %d, path: %s", clipWidth, clipHeight, kbMaxSize, bitmap.toString());

        if ((clipWidth > 0) && (clipHeight > 0)) {
            bitmap = centerClip(bitmap, clipWidth, clipHeight);
        }
        int quality = 100;
        int maxSize = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            bytes = baos.toByteArray();
        } else {
            bytes = null;
        }

        Logger.v("length = " + (null == bytes ? "null" : bytes.length));

        if (null == bytes) {
            return null;
        }

        if (kbMaxSize > 0) {
            // Shifting left by 10 multiplies by 1024; for example, kbMaxSize 200 gives a limit of
            // 204800 bytes.
            maxSize = kbMaxSize << 10; // max image size in bytes.
        }

        int step = 1; // quality decrement per round
        // Each round lowers quality by step and then recomputes step from how many times too large
        // the output still is. Example with a 200 KiB limit: quality 99 gives 850 KiB, so n is 4
        // and step becomes 4; the next round uses 95. Once the output is within twice the limit,
        // step shrinks by one per round but never below 2 after it has risen above 2. Math.max
        // keeps the quality passed to compress from going negative when a large step overshoots.
        while (maxSize > 0 && bytes.length > maxSize && quality > 0) {
            quality = quality - step;

            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(quality, 0), baos);
            bytes = baos.toByteArray();

            Logger.v("maxSize is %d, quality is %d, step is %d, bytes.length is %d", maxSize, quality, step, bytes.length);
            int n = bytes.length / maxSize;
            if (n > 2) {
                step = n;
            } else if (step > 2) {
                step = step - 1;
            }
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        try {
            baos.close();
        } catch (IOException e) {
            Logger.e("clipAndCompress IOException e = " + e.getMessage());
        }
        return bytes;
    }

    /**
     * Reads only the header. On an undecodable array BitmapFactory reports -1 for both sizes, and
     * a null array throws NullPointerException at bytes.length.
     */
    public static Pair<Integer, Integer> getImageSizeFromBytes(byte[] bytes) {
        BitmapFactory.Options opts = new BitmapFactory.Options();

        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);

        int width = opts.outWidth;
        int height = opts.outHeight;

        return new Pair<>(width, height);
    }

    /**
     * Decodes bounds only, without allocating pixels; a missing or non-image file leaves outWidth
     * and outHeight non-positive, so the result is false.
     */
    public static boolean isImageFile(String imagePathFileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePathFileName, options);

        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * 相册裁剪缓存路径
     */
    public static String getAlbumCropDir(Context context) {
        // Creates the "_album_crop" directory on first use and returns its path with a trailing
        // slash, for the compress methods to append "cps_" file names. A null result from
        // getExternalFilesDir throws NullPointerException.
        File dir = context.getExternalFilesDir("_album_crop");

        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * base64编码转换成文件
     *
     * @return 写入完成的文件
     */
    private static File decodeBase64ToFile(Context context, String strBase64) {
        // Writes the decoded bytes into a new temp JPEG file and returns that file even if the
        // write fails. Base64.decode throws IllegalArgumentException on malformed input; that
        // exception is not caught here.
        FileOutputStream fos = null;
        File file = createTempJpegFile(context);

        try {
            fos = new FileOutputStream(file);
            fos.write(Base64.decode(strBase64, Base64.NO_WRAP));
            fos.flush();
        } catch (FileNotFoundException e) {
            Logger.e("base64ToImg FileNotFoundException e = " + e.getMessage());
        } catch (IOException e) {
            Logger.e("base64ToImg IOException e = " + e.getMessage());
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.e("base64ToImg finally IOException e = " + e.getMessage());
                }
            }
        }
        return file;
    }

    /**
     * Same directory choice and naming as createTempImageFile, but always with a .jpg suffix and
     * no content written. It returns null if createTempFile throws IOException.
     */
    public static File createTempJpegFile(Context context) {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = timeStampFormat.format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            storageDir = context.getFilesDir();
        }
        Logger.d("storageDir = " + (storageDir != null ? storageDir.getAbsolutePath() : "null"));
        File imageFile = null;

        try {
            if (storageDir == null) {
                storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            } else if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            Logger.e("createTempImage IOException e = " + e.getMessage());
        }
        Logger.d("createTempImage imageFile = " + imageFile);

        return imageFile;
    }

    /**
     * 计算图片的缩放值
     * @param options options
     * @param reqWidth 宽度
     * @param reqHeight 高度
     * @return 图片的缩放值
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // Returns the smaller of the two rounded source-to-target ratios, and 1 when the source
        // fits. Example: a 4000-wide, 3000-high image with a 1000x1000 request gives
        // min(round(3.0), round(4.0)) = 3. The "half" locals hold the full dimensions, not halves.
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height;
            final int halfWidth = width;

            inSampleSize = Math.min(Math.round((float) halfHeight / (float) reqHeight),
                    Math.round((float) halfWidth / (float) reqWidth));
        }
        return inSampleSize;
    }

    /**
     * 通过imagePath 得到一个Bitmap 已经被缩放了
     * @param imagePathFileName 文件路径
     * @param reqWidth 宽度
     * @param reqHeight 高度
     * @param crop 是否裁剪
     * @return bitmap
     */
    private static Bitmap decodeSampledBitmap(Context context, String imagePathFileName, int reqWidth, int reqHeight, boolean crop) {
        // The first pass reads only the bounds, to compute inSampleSize. That sample size takes
        // effect only on the non-scoped path; both scoped-storage paths decode the image at full
        // size.
        Bitmap bitmap;
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePathFileName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        if (isScopedStorageEnabled()) {
            if (crop) {
                bitmap = querySignImage(context, Environment.DIRECTORY_PICTURES, imagePathFileName);
            } else {
                // Without crop, the path is resolved to a MediaStore URI, which getImageContentUri
                // may create by inserting a row, and the image is decoded from that URI.
                Uri uri = getImageContentUri(context, imagePathFileName);
                bitmap = getBitmapFromUri(context, uri);
            }
        } else {
            bitmap = BitmapFactory.decodeFile(imagePathFileName, options);
        }

        return bitmap;
    }

    /**
     * Opens a read-only descriptor through the ContentResolver and decodes the full image from it.
     * Any exception, including a null URI, an unresolvable URI or a failed open, is logged and
     * yields null. The path lookup runs only for the log message.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap = null;

        try {
            Logger.d("getBitmapFromUri uri = " + uri + ", path = " + UriUtils.getPathFromUri(context, uri));
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());

            parcelFileDescriptor.close();
        } catch (Exception e) {
            Logger.e("getBitmapFromUri Exception e = " + e.getMessage());
        }
        return bitmap;
    }

    /**
     * 安卓10及以上且未使用旧版外部存储时，判断为分区存储
     */
    public static boolean isScopedStorageEnabled() {
        // True only on API 29 or higher when the app does not run with legacy external storage;
        // below API 29 it is always false.
        final boolean enabled;
        if (Build.VERSION.SDK_INT >= 29) {
            enabled = !Environment.isExternalStorageLegacy();
        } else {
            enabled = false;
        }
        return enabled;
    }

    /**
     * 图片宽高（按EXIF方向修正）
     *
     * @return Pair<Integer, Integer>
     */
    public static Pair<Integer, Integer> getImageWidthHeight(String pathName) {
        // Reads only the bounds, then swaps width and height when EXIF says 90 or 270 degrees, so
        // the pair describes the upright image. Example: a 4000x3000 sensor image tagged ROTATE_90
        // returns (3000, 4000). If EXIF cannot be read, the orientation stays 0 and the raw bounds
        // are returned.
        int bitmapWidth;
        int bitmapHeight;
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        bitmapWidth = options.outWidth;
        bitmapHeight = options.outHeight;
        int oritentation = 0;
        try {
            ExifInterface exif = new ExifInterface(pathName);

            oritentation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            Logger.e("getImageWidthHeight IOException e = " + e.getMessage());
        }
        if (oritentation == ExifInterface.ORIENTATION_ROTATE_90 || oritentation == ExifInterface.ORIENTATION_ROTATE_270) {
            bitmapWidth = options.outHeight;
            bitmapHeight = options.outWidth;
        }
        return new Pair<>(bitmapWidth, bitmapHeight);
    }

    /**
     * UNDEFINED returns the input bitmap untouched. Any other value, including NORMAL, the flip
     * values and the NORMAL fallback after an EXIF read error, goes through createBitmap. Only 90,
     * 180 and 270 add a rotation to the matrix, so the other values copy the bitmap with an
     * identity matrix.
     */
    private static Bitmap rotateIfNeeded(String pathName, Bitmap bitmap) {
        int oritentation = ExifInterface.ORIENTATION_UNDEFINED;
        try {
            ExifInterface exif = new ExifInterface(pathName);

            oritentation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            Logger.e("rotateIfNeed IOException e = " + e.getMessage());
            oritentation = ExifInterface.ORIENTATION_NORMAL;
        }
        Matrix matrix = new Matrix();
        if (oritentation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (oritentation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (oritentation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }
        if (oritentation == ExifInterface.ORIENTATION_UNDEFINED) {
            return bitmap;
        }
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return bitmap;
    }

    /**
     * 保存Bitmap
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String pathName, int quality) {
        // Returns false for a null or recycled bitmap or an empty path. On success the bitmap is
        // recycled, so callers lose it after a true result. Catching Error also turns an
        // OutOfMemoryError or a failed native encode into false.
        try {
            if (null == bitmap || bitmap.isRecycled() || TextUtils.isEmpty(pathName)) {
                return false;
            }
            File file = new File(pathName);

            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // createNewFile leaves an existing file in place; FileOutputStream then truncates it
            // before writing.
            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
            bitmap.recycle();
            return true;
        } catch (Error | IOException e) {
            Logger.e("saveBitmap Exception e = " + e.getMessage());
        }
        return false;
    }

    /**
     * 把字节数组转换成16进制字符串
     *
     * @param byteBuffer 需要判断的二进制值
     * @return 16进制字符串
     */
    private static String bytesToHex(byte[] byteBuffer) {
        // Returns null for a null or empty array. Each byte is masked to 0..255 and printed in
        // lowercase hex, with a leading zero for single digits. Example: 0x0A becomes "a", padded
        // to "0a", so every byte gives exactly two characters.
        StringBuilder hexTypeString = new StringBuilder();

        if (null == byteBuffer || byteBuffer.length <= 0) {
            return null;
        }
        for (byte aByteBuffer : byteBuffer) {
            int temp = aByteBuffer & 0xFF;
            String str = Integer.toHexString(temp);

            if (str.length() < 2) {
                hexTypeString.append(0);
            }
            hexTypeString.append(str);
        }
        return hexTypeString.toString();
    }

    /**
     * 保存bitmap到相册
     *
     * @param bitmap        bitmap
     * @param outputPath    输出文件
     * @param bitmapRecycle 是否bitmap回收
     */
    public static boolean saveBitmapToAlbum(Context context, Bitmap bitmap, Bitmap.CompressFormat compressFormat, File outputPath, boolean bitmapRecycle) {
        // Same as saveBitmapToAlbumWithCallback with no callback; outputPath is used as a scratch
        // file and deleted afterwards.
        return saveBitmapToAlbumWithCallback(context, bitmap, compressFormat, outputPath, bitmapRecycle, null);
    }

    /**
     * Publishes the file to the gallery and keeps the original.
     */
    public static boolean saveImageFileToAlbum(Context context, File imageFile) {
        return saveFileToAlbum(context, imageFile, false);
    }

    /**
     * Inserts a MediaStore row named with the current milliseconds plus "saveBm.jpg", then writes
     * the bitmap into it as JPEG at quality 100. It returns null only when insert fails. Write
     * errors are printed, and the URI is still returned and the scan broadcast still sent.
     */
    public static Uri saveBitmapToMediaStore(Context cxt, Bitmap bitmap) {
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + "saveBm.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = cxt.getContentResolver();
        Uri url = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (url != null) {
            OutputStream out = null;

            try {
                out = resolver.openOutputStream(url);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                if (out != null) {
                    out.flush();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The scan broadcast carries the content URI just inserted.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, url);

            cxt.sendBroadcast(intent);
        }
        return url;
    }

    /**
     * 保存图片到相册
     * @param context          上下文
     * @param imgFile          图片文件
     * @param deleteOriginFile 是否删除原始文件
     * @return 是否保存成功
     */
    public static boolean saveFileToAlbum(Context context, File imgFile, boolean deleteOriginFile) {
        // Returns false for a null context, a null file or a missing file. On API 29 and up it
        // copies the file into a new MediaStore row under Pictures. Below that it copies it into
        // DCIM with a millisecond prefix and asks the media scanner to index it. When
        // deleteOriginFile is true, the source is deleted after the copy attempt, whether it
        // succeeded or not; the one exception is an API 29+ insert that returns null, which
        // returns before the delete.
        if (imgFile == null || context == null || !imgFile.exists()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();

            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imgFile.getName());
            Logger.d("savePhotoAlbum file.getName() = " + imgFile.getName());
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // IS_PENDING set to 1 keeps the row hidden from other apps while its bytes are
            // written; it is cleared to 0 only after the copy finishes.
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);

            ContentResolver resolver = context.getContentResolver();
            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            if (insertUri == null) {
                return false;
            }

            try {
                OutputStream os = resolver.openOutputStream(insertUri);
                FileInputStream inputStream = new FileInputStream(imgFile);
                FileUtils.copy(inputStream, os);
                inputStream.close();
                os.close();
                contentValues.clear();
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(insertUri, contentValues, null, null);
                return true;
            } catch (IOException e) {
                Logger.e("savePhotoAlbum Exception e = " + e.getMessage());
                // On an IO failure the half-written row is removed, so no empty entry stays
                // visible in the gallery.
                resolver.delete(insertUri, null, null);
                return false;
            } catch (Throwable e) {
                // Throwables other than IOException end with true; the finally block still runs
                // first.
                return true;
            } finally {
                if (deleteOriginFile && imgFile.exists()) {
                    imgFile.delete();
                }
            }
        }
        /**
         * 适配Android 10之下文件路径
         */
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The millisecond prefix keeps repeated saves of the same file name from overwriting an
        // earlier copy in DCIM.
        File fileTmp = new File(dcim, System.currentTimeMillis() + "_" + imgFile.getName());
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            FileUtils2.createFileIfAbsent(fileTmp);
            fis = new FileInputStream(imgFile);
            fos = new FileOutputStream(fileTmp);
            byte[] buf = new byte[1024];
            int size = 0;
            while ((size = fis.read(buf)) > 0) {
                Logger.d("size = " + size);
                fos.write(buf, 0, size);
            }
            fis.close();
            fos.close();
        } catch (IOException e) {
            Logger.e("savePhotoAlbum IOException e = " + e.getMessage());
            fileTmp.delete();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                Logger.e("savePhotoAlbum finally IOException e = " + e.getMessage());
            }
        }
        /**
         * 相册更新
         */
        MediaScannerConnection.scanFile(context, new String[] {fileTmp.getAbsolutePath()},
            new String[] {"image/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                public void onMediaScannerConnected() {
                    Logger.d("onMediaScannerConnected");
                }

                public void onScanCompleted(String path, Uri uri) {
                    Logger.d("onScanCompleted path = " + path + ", uri = " + uri);
                }
            });
        if (deleteOriginFile && imgFile.exists()) {
            imgFile.delete();
        }
        // Success is judged only by whether the DCIM copy exists, so a partial copy can still
        // return true; a failed copy is deleted, which gives false.
        return fileTmp.exists();
    }

    /**
     * 保存bitmap到相册
     *
     * @param bitmap      bitmap
     * @param outputPath  输出文件
     * @param bitmapFlag 是否bitmap回收
     * @param callback    回调
     */
    public static boolean saveBitmapToAlbumWithCallback(Context context, Bitmap bitmap, Bitmap.CompressFormat compressFormat, File outputPath, boolean bitmapFlag, SaveCallback callback) {
        // Encodes the bitmap into outputPath at quality 100, then publishes that file with the
        // same two API paths as saveFileToAlbum. outputPath is deleted at the end on both paths.
        // The bitmap is recycled only when bitmapFlag is true and the encode succeeded.
        Logger.d("savePhotoAlbum.");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // An encode failure is only logged; the MediaStore copy that follows still runs
                // against whatever outputPath contains.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputPath));

                bitmap.compress(compressFormat, 100, bos);
                bos.close();
                if (!bitmap.isRecycled() && bitmapFlag) {
                    bitmap.recycle();
                }
            } catch (FileNotFoundException e) {
                Logger.e("savePhotoAlbum FileNotFoundException e = " + e.getMessage());
            } catch (IOException e) {
                Logger.e("savePhotoAlbum IOException e = " + e.getMessage());
            }
            Logger.d("ContentValues insert.");
            ContentValues contentValues = new ContentValues();

            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, outputPath.getName());
            Logger.d("savePhotoAlbum file.getName() = " + outputPath.getName());
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);

            ContentResolver resolver = context.getContentResolver();
            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            if (insertUri == null) {
                return false;
            }

            try {
                OutputStream os = resolver.openOutputStream(insertUri);
                FileInputStream inputStream = new FileInputStream(outputPath);
                FileUtils.copy(inputStream, os);
                inputStream.close();
                os.close();
                contentValues.clear();
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(insertUri, contentValues, null, null);
                if (null != callback) {
                    // The callback receives the published content URI and is called only on the
                    // API 29+ success path; the pre-29 path never calls it.
                    callback.onSaved(insertUri);
                }
                return true;
            } catch (IOException e) {
                Logger.e("savePhotoAlbum IOException e = " + e.getMessage());
                resolver.delete(insertUri, null, null);
            } catch (Throwable e) {
                // Throwables other than IOException give false here, unlike saveFileToAlbum, which
                // returns true in the same case.
                return false;
            } finally {
                if (outputPath.exists()) {
                    outputPath.delete();
                }
            }

            return false;
        } else {
            // Pre-29 path: copies outputPath into DCIM with a millisecond prefix, starts an
            // asynchronous media scan, and reports success from whether the copy exists.
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File fileTmp = new File(dcim, System.currentTimeMillis() + "_" + outputPath.getName());
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                FileUtils2.createFileIfAbsent(fileTmp);
                fis = new FileInputStream(outputPath);
                fos = new FileOutputStream(fileTmp);
                byte[] buf = new byte[1024];
                int size = 0;
                while ((size = fis.read(buf)) > 0) {
                    Logger.d("size = " + size);
                    fos.write(buf, 0, size);
                }
                fis.close();
                fos.close();
            } catch (IOException e) {
                Logger.e("savePhotoAlbum IOException e = " + e.getMessage());
                fileTmp.delete();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ignore) {
                }
            }

            MediaScannerConnection.scanFile(context, new String[] {fileTmp.getAbsolutePath()},
                    new String[] {"image/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                        public void onMediaScannerConnected() {
                            Logger.d("onMediaScannerConnected");
                        }

                        public void onScanCompleted(String path, Uri uri) {
                            Logger.d("onScanCompleted path = " + path + ", uri = " + uri);
                        }

            });
            if (outputPath.exists()) {
                outputPath.delete();
            }
            return fileTmp.exists();
        }
    }

    /**
     * 将view转成bitmap
     *
     * @param view view
     * @return bitmap
     */
    public static Bitmap viewToBitmap(View view) {
        // Measures with UNSPECIFIED specs so the view takes its natural content size, lays it out
        // at the origin, and draws it into a new ARGB_8888 bitmap of that size. Afterwards it
        // restores the left and top and calls requestLayout so the parent lays the view out again.
        // A zero measured width or height makes createBitmap throw IllegalArgumentException.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Logger.d("convertViewToBitmap view.getLeft() = " + view.getLeft() + ", view.getTop() = " + view.getTop());
        int oldLeft = view.getLeft();
        int oldTop = view.getTop();
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        view.draw(canvas);
        view.layout(oldLeft, oldTop, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.requestLayout();

        return bitmap;
    }

    /**
     * 压缩图片
     *
     * @param context  context
     * @param byteBuffer     二进制流
     * @param width    宽
     * @param height   高
     * @param config   质量
     * @return 压缩后文件路径
     */
    public static String compressBytesToCacheFile(Context context, byte[] byteBuffer, int width, int height, int config) {
        // Decodes the bytes, scales to exactly width by height, which may change the aspect ratio,
        // encodes JPEG at the quality chosen by config, and writes a cps_ file in the album crop
        // directory. It returns that path, or an empty string when decoding yields null or any
        // Throwable is caught. Zero or negative width or height makes createScaledBitmap throw,
        // which also gives an empty string.
        ByteArrayOutputStream baos = null;
        FileOutputStream out = null;
        String dirPath = "";
        try {
            baos = new ByteArrayOutputStream();
            BitmapFactory.Options op = new BitmapFactory.Options();

            op.inJustDecodeBounds = true;
            op.inSampleSize = 1;
            BitmapFactory.decodeByteArray(byteBuffer, 0, byteBuffer.length, op);
            int srcWidth = op.outWidth;
            int srcHeight = op.outHeight;

            op.inJustDecodeBounds = false;
            // 缩放的比例
            int scale = 1;
            if (srcWidth > width && srcHeight > height) {
                scale = computeSampleSize(srcWidth, srcHeight);
            } else {
                scale = computeSampleSize(width, height);
            }

            Logger.d("computeSize = " + scale + ", srcWidth = " + srcWidth + ", srcHeight = " + srcHeight + ", width = "
                    + width + ", height = " + height);
            if (scale <= 0) {
                op.inSampleSize = 1;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteBuffer, 0, byteBuffer.length, op);
            if (null != bitmap) {
                if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
                int quality;

                // The config levels map to JPEG quality: 1 gives 90, 2 gives 66, 3 gives 33, and
                // any other value gives 100.
                switch (config) {
                    case 1:
                        quality = 90;
                        break;
                    case 2:
                        quality = 66;
                        break;
                    case 3:
                        quality = 33;
                        break;
                    default:
                        quality = 100;
                        break;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                bitmap.recycle();
                dirPath = getAlbumCropDir(context) + "cps_" + System.currentTimeMillis() + ".jpg";
                out = new FileOutputStream(dirPath);
                out.write(baos.toByteArray());
                out.flush();
            }
        } catch (Throwable e) {
            Logger.e("compressImage error=" + e.getMessage());
            dirPath = "";
        } finally {
            closeQuietly(baos);
            closeQuietly(out);
        }
        return dirPath;
    }

    /**
     * 压缩图片文件
     *
     * @param activity     activity
     * @param filePath     filePath
     * @param maxWidth     压缩图片 宽度
     * @param maxHeight    压缩图片 高度
     * @param config       质量
     * @param outputPaths   文件输出路径
     * @param showWaterMark   是否显示水印
     * @return 文件路径
     */
    public static String compressImageFile(Activity activity, String filePath, int maxWidth, int maxHeight, int config,
                                           String outputPaths, boolean showWaterMark) {
        // Reads the file twice, first for bounds and then for pixels, because the first decode
        // consumes the buffered stream and it cannot be rewound. The 64 KiB buffer serves both
        // passes. The result is scaled to maxWidth by maxHeight only when both are positive,
        // optionally watermarked, JPEG-encoded by config level, and written to outputPaths or to a
        // new cps_ file. It returns an empty string on a failed decode or any Throwable.
        BufferedInputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        FileOutputStream fileOutputStream = null;
        String dirPath = "";
        try {
            inputStream = new BufferedInputStream(new FileInputStream(filePath), 1024 * 64);
            baos = new ByteArrayOutputStream();
            BitmapFactory.Options op = new BitmapFactory.Options();

            op.inJustDecodeBounds = true;
            op.inSampleSize = 1;
            BitmapFactory.decodeStream(inputStream, null, op);
            int width = op.outWidth;
            int height = op.outHeight;

            closeQuietly(inputStream);
            inputStream = null;
            inputStream = new BufferedInputStream(new FileInputStream(filePath), 1024 * 64);
            op.inJustDecodeBounds = false;
            // 缩放的比例
            int scale = 1;
            // The sample size comes from the source dimensions only when both exceed the maxima;
            // otherwise it comes from the maxima themselves. Example: a 4000x3000 source with
            // 1280x720 limits uses computeSampleSize(4000, 3000), which is 2.
            if (width > maxWidth && height > maxHeight) {
                scale = computeSampleSize(width, height);
            } else {
                scale = computeSampleSize(maxWidth, maxHeight);
            }
            Logger.d("computeSize = " + scale + ", srcWidth = " + width + ", srcHeight = " + height + ", width = "
                    + maxWidth + ", height = " + maxHeight);
            if (scale <= 0) {
                op.inSampleSize = 1;
            } else {
                op.inSampleSize = scale;
            }
            // inMutable requests a mutable bitmap, so it can be drawn on, for example when the
            // watermark step runs.
            op.inMutable = true;
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, op);
            if (null == bitmap) {
                return dirPath;
            }
            if (maxWidth > 0 && maxHeight > 0) {
                if (bitmap.getWidth() != maxWidth || bitmap.getHeight() != maxHeight) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
                }
            }
            Logger.d("[compressImage] showWaterMark = " + showWaterMark);
            if (showWaterMark) {
                WaterMarkUtils.addWaterMark(activity, bitmap);
            }

            int quality;
            switch (config) {
                case 1:
                    quality = 90;
                    break;
                case 2:
                    quality = 66;
                    break;
                case 3:
                    quality = 33;
                    break;
                default:
                    quality = 100;
                    break;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            bitmap.recycle();
            if (TextUtils.isEmpty(outputPaths)) {
                dirPath = getAlbumCropDir(activity.getApplicationContext()) + "cps_" + System.currentTimeMillis() + ".jpg";
            } else {
                dirPath = outputPaths;
            }
            fileOutputStream = new FileOutputStream(dirPath);
            fileOutputStream.write(baos.toByteArray());
            fileOutputStream.flush();
        } catch (Throwable e) {
            Logger.e("compressImage error=" + e.getMessage());
            dirPath = "";
        } finally {
            closeQuietly(inputStream);
            closeQuietly(baos);
            closeQuietly(fileOutputStream);
        }
        return dirPath;
    }

    /**
     * bitmap设置压缩文件
     *
     * @return 压缩文件路径
     */
    public static String compressBitmapToFile(Context context, Bitmap sourceBitmap, int width, int height, int config,
                                              String outputPaths, boolean bitmapFlag) {
        // Returns an empty string for a null bitmap or any Throwable, and otherwise the written
        // path. Scaling to width by height happens only when both are positive and the size
        // differs. When scaling happened, sourceBitmap refers to the scaled copy, so bitmapFlag
        // recycles that copy and not the caller's bitmap.
        ByteArrayOutputStream baos = null;
        FileOutputStream fileOutputStream = null;
        String dirPath = "";
        try {
            baos = new ByteArrayOutputStream();
            if (null == sourceBitmap) {
                return dirPath;
            }
            int maxWidth = width;
            int maxHeight = height;

            if (maxWidth > 0 && maxHeight > 0) {
                if (sourceBitmap.getWidth() != maxWidth || sourceBitmap.getHeight() != maxHeight) {
                    sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, maxWidth, maxHeight, true);
                }
            }

            int quality;

            switch (config) {
                case 1:
                    quality = 90;
                    break;
                case 2:
                    quality = 66;
                    break;
                case 3:
                    quality = 33;
                    break;
                default:
                    quality = 100;
                    break;
            }
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            if (bitmapFlag) {
                sourceBitmap.recycle();
            }
            if (TextUtils.isEmpty(outputPaths)) {
                dirPath = getAlbumCropDir(context) + "cps_" + System.currentTimeMillis() + ".jpg";
            } else {
                dirPath = outputPaths;
            }
            fileOutputStream = new FileOutputStream(dirPath);
            fileOutputStream.write(baos.toByteArray());
            fileOutputStream.flush();
        } catch (Throwable e) {
            Logger.e("compressImage error=" + e.getMessage());
            dirPath = "";
        } finally {
            closeQuietly(baos);
            closeQuietly(fileOutputStream);
        }
        return dirPath;
    }

    /**
     * 计算采样率
     *
     * @param width     width
     * @param height    height
     * @return 采样率
     */
    private static int computeSampleSize(int width, int height) {
        // Odd sides are first rounded up to even, then the short-to-long ratio selects a branch.
        // For ratios above 0.5625 (9:16): a long side under 1664 gives 1, under 4990 gives 2,
        // strictly between 4990 and 10240 gives 4, and otherwise long/1280. Example: 3000x4000 has
        // ratio 0.75 and long side 4000, so the result is 2.
        width = width % 2 == 1 ? width + 1 : width;
        height = height % 2 == 1 ? height + 1 : height;
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);

        float scale = ((float) shortSide / longSide);
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            }
            if (longSide < 4990) {
                return 2;
            }
            if (longSide > 4990 && longSide < 10240) {
                return 4;
            }
            // Also reached when the long side is exactly 4990, which gives 4990/1280 = 3.
            return longSide / 1280;
        }
        if (scale <= 0.5625 && scale > 0.5) {
            // Ratios in (0.5, 0.5625] divide the long side by 1280, with a minimum of 1. Example:
            // 1080x1920 has ratio exactly 0.5625, so 1920/1280 gives 1.
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        }

        // For narrower shapes this is ceil(long * ratio / 1280), which is about the short side
        // divided by 1280, rounded up. Example: 1000x4000 has ratio 0.25, and 4000/5120 rounds up
        // to 1.
        return (int) Math.ceil(longSide / (1280.0 / scale));
    }

    /**
     * Accepts null so finally blocks can pass streams that were never opened; a failing close is
     * only printed.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the MediaStore URI of an image just published by saveBitmapToAlbumWithCallback.
     */
    public interface SaveCallback {
        void onSaved(Uri imgUri);
    }
}
