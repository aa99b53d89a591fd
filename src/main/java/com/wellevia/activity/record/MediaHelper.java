/*
 * Finishes a screen recording by turning the recorded video file into the final result and
 * reporting it through a recording listener. When audio is enabled, mixVideoAndAudio copies every
 * track of the video file and the separate audio file into one MP4 through a MediaMuxer, without
 * re-encoding, and then deletes both inputs. When audio is off, it only moves the video to the
 * configured path. Either way, it can save the file to the album and then calls buildResult, which
 * measures the file, reads its frame rate with getVideoFrameRate and writes two keyframe
 * thumbnails. Bad or missing inputs fail with -501; output and album failures fail with -502.
 */
package com.wellevia.activity.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.CommonUtils;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.ImageUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

public class MediaHelper {

    /**
     * 4 MiB (4 * 1024 * 1024 = 4,194,304 bytes), allocated once per copied track; any single
     * sample read by readSampleData must fit in it.
     */
    private static final int BUFFER_SIZE = 1024 * 1024 * 4;

    /**
     * Uses the external cache directory when external storage is mounted or not removable, and the
     * internal cache otherwise. getExternalCacheDir can still return null in the first case, so
     * the internal cache is the fallback there too. The returned path has no trailing separator,
     * so callers add one before appending names.
     */
    public static String getCachePath(Context context) {
        String cachePath = null;
        if ("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir()!=null){
                cachePath = context.getExternalCacheDir().getPath();
            }else {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * Runs synchronously on the calling thread and reports only through the listener; with a null
     * listener every outcome is silently dropped. recordScreenConfig must not be null because it
     * is read before any null check. An IOException from creating the MediaMuxer reaches the
     * caller directly, with no listener callback.
     */
    public static void mixVideoAndAudio(Context context, String inputVideoFile, String inputAudioFile, String outputMixFile, boolean save, final RecordScreenConfig recordScreenConfig, final ActivitySDK.IRecordingScreenListener listener) throws IOException {
        Logger.d("[mixVideoAndAudio] outputMixFile = "+outputMixFile);
        if (TextUtils.isEmpty(inputVideoFile)) {
            Logger.d("param->inputVideoFile is empty.");
            if (listener!=null){
                listener.onFail(-501,"param->inputVideoFile is empty.");
            }
            return;
        }
        File videoFile = new File(inputVideoFile);
        if (!videoFile.exists() || videoFile.length()<=0){
            Logger.d("inputVideoFile file not exist.");
            if (listener!=null){
                listener.onFail(-501,"inputVideoFile file not exist.");
            }
            return;
        }
        // With audio off there is nothing to mix: inputAudioFile and outputMixFile are ignored and
        // the video file itself becomes the result.
        if (!recordScreenConfig.isAudioEnabled()){
            File renameFile = new File(inputVideoFile);
            if (!renameFile.exists() || renameFile.length()<=0){
                if (listener!=null){
                    listener.onFail(-502,"output file is null");
                }
                return;
            }
            String newPath = recordScreenConfig.getFilePath(context);
            if (!TextUtils.isEmpty(newPath)){
                // If renameTo fails (for example across file systems), inputVideoFile keeps its
                // old value, so the result still points at the file that exists.
                boolean success = renameFile.renameTo(new File(newPath));
                if (success){
                    inputVideoFile = newPath;
                    Logger.d("[mixVideoAndAudio] renameSuccess inputVideoFile = "+inputVideoFile);
                }
            }
            // When saving is requested, onSuccess fires only after the album copy succeeds; a
            // failed copy reports -502 instead.
            if (save){
                boolean isSuccess = VideoUtils.saveVideoToAlbum(context,inputVideoFile);
                if (isSuccess){
                    Logger.d(" saveAlbum listener = "+listener);
                    if (listener!=null){
                        RecordScreenResult recordScreenResult = buildResult(context,inputVideoFile,recordScreenConfig);
                        listener.onSuccess(recordScreenResult);
                    }
                }else {
                    if (listener!=null){
                        listener.onFail(-502,"save video album error.");
                    }
                }
            }else {
                Logger.d(" onSuccess listener = "+listener);
                if (listener!=null){
                    RecordScreenResult recordScreenResult = buildResult(context,inputVideoFile,recordScreenConfig);
                    listener.onSuccess(recordScreenResult);
                }
            }
            return;
        }
        if (TextUtils.isEmpty(inputAudioFile)) {
            Logger.d("param->inputAudioFile is empty.");
            if (listener!=null){
                listener.onFail(-501,"param->inputAudioFile is empty.");
            }
            return;
        }
        File audioFile = new File(inputAudioFile);
        if (!audioFile.exists() || audioFile.length()<=0){
            Logger.d("inputAudioFile file not exist.");
            if (listener!=null){
                listener.onFail(-501,"inputAudioFile file not exist.");
            }
            return;
        }

        if (TextUtils.isEmpty(outputMixFile)) {
            Logger.d("param->outputMixFile is empty.");
            if (listener!=null){
                listener.onFail(-501,"param->outputMixFile is empty.");
            }
            return;
        }
        // Any earlier file at this path is removed so that MediaMuxer starts writing a fresh file.
        File outputMixFileObject = new File(outputMixFile);
        FileUtils2.createFileIfAbsent(outputMixFileObject);
        FileUtils2.deleteFileOrDirectory(outputMixFileObject);

        // Maps each (extractor, track index) pair to the muxer track id it was given. Because
        // ArrayMap iterates in hash order, the copy loop may not visit tracks in the order they
        // were added.
        Map<Pair<MediaExtractor,Integer>,Integer> map = new ArrayMap<>();
        MediaMuxer mediaMuxer = new MediaMuxer(outputMixFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaExtractor videoExtractor = new MediaExtractor();
        try {
            videoExtractor.setDataSource(inputVideoFile);
        } catch (IOException e) {
            Logger.e("error creating video extractor: "+e.getMessage());
            e.printStackTrace();
            videoExtractor.release();
            mediaMuxer.release();
            if (listener!=null){
                listener.onFail(-501,"inputVideoFile cannot be read.");
            }
            return;
        }

        Logger.d(inputVideoFile+" track count: "+videoExtractor.getTrackCount());
        // Every track of the video file is added, including any audio track it already contains.
        // For example, one video track gets muxId 0, and a single track from the audio file then
        // gets muxId 1.
        for (int i=0;i<videoExtractor.getTrackCount();i++){
            int muxId = mediaMuxer.addTrack(videoExtractor.getTrackFormat(i));
            Logger.d("created video extractor format" + videoExtractor.getTrackFormat(i).toString() + ", muxId = "+muxId);
            map.put(Pair.create(videoExtractor, i), muxId);
        }

        MediaExtractor audioExtractor = new MediaExtractor();
        try {
            audioExtractor.setDataSource(inputAudioFile);
        } catch (IOException e) {
            Logger.e("error creating audio extractor: "+e.getMessage());

            e.printStackTrace();
            audioExtractor.release();
            videoExtractor.release();
            mediaMuxer.release();
            if (listener!=null){
                listener.onFail(-501,"inputAudioFile cannot be read.");
            }
            return;
        }

        Logger.d(inputAudioFile+" audio track count: "+audioExtractor.getTrackCount());
        for (int i=0;i<audioExtractor.getTrackCount();i++){
            int muxId = mediaMuxer.addTrack(audioExtractor.getTrackFormat(i));
            Logger.d("created audio extractor format" + audioExtractor.getTrackFormat(i).toString() + ", muxId = "+muxId);
            map.put(Pair.create(audioExtractor, i), muxId);
        }

        // start must come after every addTrack call, because the muxer accepts no new tracks once
        // started.
        mediaMuxer.start();

        // Each track is copied in full before the next one starts. Selecting only one track at a
        // time makes readSampleData return only that track's samples.
        for (Pair<MediaExtractor, Integer> key : map.keySet()) {
            MediaExtractor mediaExtractor = key.first;// 获得提取器
            mediaExtractor.selectTrack(key.second);
            int muxId = map.get(key);
            Logger.d("track format: " + mediaExtractor.getTrackFormat(key.second));
            // 回到起始位置
            mediaExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            // A heap buffer from allocate has arrayOffset 0, so each sample is read to the start
            // of the buffer. bufferInfo.offset stays at its default of 0 to match.
            ByteBuffer byteBuffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // readSampleData returns the sample's byte count, or a negative value once the
            // selected track has no more samples, which ends the loop.
            while ((bufferInfo.size = mediaExtractor.readSampleData(byteBuffer, byteBuffer.arrayOffset())) >= 0) {// 读取数据
                // 向MediaMuxer写入数据
                bufferInfo.presentationTimeUs = mediaExtractor.getSampleTime();
                bufferInfo.flags = mediaExtractor.getSampleFlags();
                mediaMuxer.writeSampleData(muxId, byteBuffer, bufferInfo);
                mediaExtractor.advance();
            }
            // Unselecting here keeps the next key on the same extractor from also reading this
            // track.
            mediaExtractor.unselectTrack(key.second);
        }

        for (Pair<MediaExtractor, Integer> key : map.keySet()) {
            key.first.release();
        }

        // stop writes the MP4's final index; the file is not a complete MP4 until then. release
        // frees the muxer afterwards.
        mediaMuxer.stop();
        mediaMuxer.release();
        File mixOutputMixFileObject = new File(outputMixFile);

        // Both inputs are deleted before the output is checked, so a failure reported below leaves
        // neither input file behind.
        final File inputVideoFileObject = new File(inputVideoFile);
        inputVideoFileObject.delete();

        final File inputAudioFileObject = new File(inputAudioFile);
        inputAudioFileObject.delete();

        Logger.d(" MediaMuxer Complete. saveAlbum = "+save);
        if (!mixOutputMixFileObject.exists() || mixOutputMixFileObject.length()<=0){
            if (listener!=null){
                listener.onFail(-502,"output file is null");
            }
            return;
        }
        // Same success and save handling as the audio-off branch, but applied to the mixed output
        // path.
        if (save){
            boolean isSuccess = VideoUtils.saveVideoToAlbum(context,mixOutputMixFileObject.getAbsolutePath());
            if (isSuccess){
                Logger.d(" saveAlbum listener = "+listener);
                if (listener!=null){
                    RecordScreenResult recordScreenResult = buildResult(context,outputMixFile,recordScreenConfig);
                    listener.onSuccess(recordScreenResult);
                }
            }else {
                if (listener!=null){
                    listener.onFail(-502,"save video album error.");
                }
            }
        }else {
            Logger.d(" onSuccess listener = "+listener);
            if (listener!=null){
                RecordScreenResult recordScreenResult = buildResult(context,outputMixFile,recordScreenConfig);
                listener.onSuccess(recordScreenResult);
            }
        }

    }

    /**
     * Always returns a result carrying the path. The size, frame rate, start time and thumbnails
     * are filled in only when a config is given and the file exists. Any exception while making
     * the thumbnails is logged, and the result comes back without thumbnail fields.
     */
    private static RecordScreenResult buildResult(Context context,String path, final RecordScreenConfig recordScreenConfig) {
        RecordScreenResult recordScreenResult = new RecordScreenResult(path);
        if (recordScreenConfig!=null){
            File file = new File(path);
            if (file.exists()){
                long size = file.length();
                // Used only for logging; for example, 5,242,880 bytes gives 5.0 MB.
                float fileSizeMB = (float) (size) / 1024f / 1024f;
                recordScreenResult.setFileSize(size);
                // A value of 0 means the container stated no frame rate or could not be read, so
                // the configured rate is used instead.
                int frameRate = getVideoFrameRate(path);
                if (frameRate>0){
                    recordScreenResult.setFrameRate(frameRate);
                }else {
                    recordScreenResult.setFrameRate(recordScreenConfig.getFrameRate());
                }
                recordScreenResult.setStartTime(recordScreenConfig.getStartTime());
                Logger.d("[generateRecordScreenResult] fileSizeMB = "+fileSizeMB + ", frameRate = "+frameRate+", startTime = "+recordScreenConfig.getStartTime());

                //处理视频缩略图
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(file.getAbsolutePath());
                    // Takes the sync frame nearest to time 0 as the source for both thumbnails.
                    Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (bitmap!=null){
                        String thumbnailFile;
                        // With a local path and file name, the name is localPath + separator +
                        // fileName + "_KeyFrame.jpg", and the separator is added only when
                        // missing. For example, "dir" and "clip" give "dir/clip_KeyFrame.jpg".
                        // Otherwise the name is built from the record start time.
                        if (!TextUtils.isEmpty(recordScreenConfig.getLocalPath()) && !TextUtils.isEmpty(recordScreenConfig.getFileName())){
                            if (recordScreenConfig.getLocalPath().endsWith(File.separator)){
                                thumbnailFile = recordScreenConfig.getLocalPath()+recordScreenConfig.getFileName() + "_KeyFrame.jpg";
                            }else {
                                thumbnailFile = recordScreenConfig.getLocalPath() + File.separator + recordScreenConfig.getFileName() + "_KeyFrame.jpg";
                            }
                        }else {
                            thumbnailFile = CommonUtils.buildRecordFilePath(context,recordScreenConfig.getStartTime())+"_KeyFrame.jpg";
                        }
                        // The full-size thumbnail passes zeros and false. The small one below
                        // passes the configured frame width, height and compression with true.
                        String compressedPath = ImageUtils.compressBitmapToFile(context,bitmap,0, 0,0,thumbnailFile,false);

                        recordScreenResult.setThumbnailFile(compressedPath);
                        long fileSize = FileUtils2.getFileOrDirectorySize(new File(compressedPath));
                        recordScreenResult.setThumbnailFileSize(fileSize);
                        // The stored thumbnail dimensions come from the decoded frame, not from
                        // the compressed file.
                        int thumbnailWidth = bitmap.getWidth();
                        int thumbnailHeight = bitmap.getHeight();
                        recordScreenResult.setThumbnailWidth(thumbnailWidth);
                        recordScreenResult.setThumbnailHeight(thumbnailHeight);
                        String smallPath;
                        // Same naming rule as the full-size thumbnail, with the suffix
                        // "_KeyFrameSmall.jpg".
                        if (!TextUtils.isEmpty(recordScreenConfig.getLocalPath()) && !TextUtils.isEmpty(recordScreenConfig.getFileName())){
                            if (recordScreenConfig.getLocalPath().endsWith(File.separator)){
                                smallPath = recordScreenConfig.getLocalPath()+recordScreenConfig.getFileName() + "_KeyFrameSmall.jpg";
                            }else {
                                smallPath = recordScreenConfig.getLocalPath() + File.separator + recordScreenConfig.getFileName() + "_KeyFrameSmall.jpg";
                            }
                        }else {
                            smallPath = CommonUtils.buildRecordFilePath(context,recordScreenConfig.getStartTime())+"_KeyFrameSmall.jpg";
                        }
                        String compressedSmallPath = ImageUtils.compressBitmapToFile(context,bitmap,recordScreenConfig.getFrameWidth(), recordScreenConfig.getFrameHeight(),recordScreenConfig.getFrameCompression(),smallPath,true);
                        recordScreenResult.setThumbnailSmallFile(compressedSmallPath);
                        long fileSizeSmall = FileUtils2.getFileOrDirectorySize(new File(compressedSmallPath));
                        recordScreenResult.setThumbnailSmallFileSize(fileSizeSmall);
                    }
                    retriever.release();
                } catch (Exception e) {
                    Logger.e("[generateRecordScreenResult] Failed to retrieve video info: " + e.getMessage());
                }
            }
        }
        return recordScreenResult;
    }

    /**
     * Returns the KEY_FRAME_RATE of the first video track that declares one. Video tracks without
     * the key are skipped, so a later video track can still supply the rate. Returns 0 when no
     * track has the key or the file cannot be read.
     */
    private static int getVideoFrameRate(String videoPath) {
        try {
            MediaExtractor extractor = new MediaExtractor();
            extractor.setDataSource(videoPath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        int frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                        extractor.release();
                        return frameRate;
                    }
                }
            }
            extractor.release();
        } catch (Exception e) {
            Logger.e("getVideoFrameRate failed: " + e.getMessage());
        }
        return 0;
    }
}
