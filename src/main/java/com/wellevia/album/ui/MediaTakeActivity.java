/*
 * Builds a camera screen on a VideoRecorder that draws into a TXCloudVideoView. The shutter saves
 * a snapshot as a JPEG and either hands it to ImageCropActivity or returns it. The record button
 * toggles a recording, and its completion event is turned into a video MediaInfo. onResume starts
 * the preview, onPause stops it after pausing any recording, and onDestroy releases the recorder.
 * The recording flag is shared by the shutter, the toggle and onPause, and every result leaves
 * through AlbumScreen's done or fail.
 */
package com.wellevia.album.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXVideoInfoReader;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.R;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;
import com.wellevia.album.core.AlbumLauncher;
import com.wellevia.album.core.ResultCallback;
import com.wellevia.album.core.video.RecordOptions;
import com.wellevia.album.core.video.VideoRecorder;

import java.io.File;

/**
 * The album's camera: the shutter takes a photo (cropped first when crop is on), the record
 * button starts and stops a video; the result is returned as one MediaInfo.
 */
public class MediaTakeActivity extends AlbumScreen {
    /**
     * Created in onCreate and used until onDestroy releases it; every camera action goes through
     * it.
     */
    private VideoRecorder recorder;
    private TXCloudVideoView videoView;
    private TextView hintView;
    /**
     * True from a successful startRecord until the next press of the record button; while it is
     * true the shutter is ignored and onPause pauses the recorder.
     */
    private boolean recording = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.wellevia_album_activity_media_take;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preview view is created in code and added to fill the layout's container, because
        // startPreview in onResume draws into it.
        videoView = new TXCloudVideoView(this);
        ((ViewGroup) findViewById(R.id._album_videoView)).addView(videoView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hintView = findViewById(R.id._album_tv_hint);
        recorder = new VideoRecorder(this);
        // Default RecordOptions are set before the listener and before any preview, so every
        // recording uses them.
        recorder.setRecordOptions(new RecordOptions());
        recorder.setEventListener(new VideoRecorder.RecordEventListener() {
            @Override
            public void onRecordProgress(Long milliSecond) {
                // Progress arrives in milliseconds and is shown in whole seconds by integer
                // division, so 2500 ms shows 2s and 999 ms shows 0s.
                hintView.setText(String.valueOf(milliSecond / 1000) + "s");
            }

            @Override
            public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
                // The video result is built only here, after stopRecording completes; starting a
                // recording alone produces no result.
                onVideoTaken(result);
            }

            @Override
            public void onRecordEvent(int event, Bundle param) {
            }
        });

        findViewById(R.id._album_takePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshots are refused while recording and on rapid repeat taps, so one press
                // gives at most one photo result.
                if (!recording && !isRapidClick()) {
                    takePhoto();
                }
            }
        });
        View recordButton = findViewById(R.id._album_iv_recordBtn);
        // The record button is hidden only when the option asks for images alone; a null option
        // leaves both photo and video available.
        recordButton.setVisibility(mediaOption != null && mediaOption.mediaType == MediaType.IMAGE.mediaType ? View.GONE : View.VISIBLE);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRapidClick()) {
                    toggleRecording();
                }
            }
        });
        findViewById(R.id._album_iv_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorder.switchCamera();
            }
        });
        findViewById(R.id._album_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview runs only while the screen is in the foreground; onPause stops it.
        recorder.startPreview(videoView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running recording is paused before the preview stops, and the recording flag is left
        // as it is.
        if (recording) {
            recorder.pause();
        }
        recorder.stopPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recorder.release();
    }

    private void takePhoto() {
        recorder.takeSnapshot(new VideoRecorder.SnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bitmap) {
                // The snapshot is written as a JPEG with the prefix photo; a null path means the
                // write failed and is reported as CODE_IO.
                String path = AlbumLauncher.saveJpeg(MediaTakeActivity.this, bitmap, "photo");
                if (path == null) {
                    fail(ResultCallback.CODE_IO, "can't save the photo.");
                    return;
                }
                if (mediaOption != null && mediaOption.useCrop) {
                    // With crop on, the saved photo goes to ImageCropActivity and the crop's
                    // MediaInfo becomes this screen's result; a CODE_CANCEL failure is ignored, so
                    // no result is sent for it, while other failures pass to fail.
                    ImageCropActivity.crop(MediaTakeActivity.this, mediaOption, path, new OnCropCallback() {
                        @Override
                        public void onSuccess(MediaInfo mediaInfo) {
                            done(mediaInfo);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            if (code != CODE_CANCEL) {
                                fail(code, msg);
                            }
                        }
                    });
                    return;
                }
                // Without crop, the result carries the saved path and the bitmap's own width and
                // height; mediaType keeps whatever MediaInfo defaults to.
                MediaInfo info = new MediaInfo();
                info.path = path;
                info.width = bitmap.getWidth();
                info.height = bitmap.getHeight();
                done(info);
            }
        });
    }

    private void toggleRecording() {
        if (!recording) {
            // Videos go into an album folder under the app cache; mkdirs runs on every start and
            // its result is not checked, so a problem shows up as startRecord's return code.
            File folder = new File(getCacheDir(), "album");
            folder.mkdirs();
            // The current time in milliseconds in the name keeps repeated recordings from sharing
            // a file name.
            int ret = recorder.startRecord(folder.getAbsolutePath(), "video_" + System.currentTimeMillis());
            // A non-zero code means the recording did not start: the code is shown in the hint and
            // the flag stays false, so the next press tries again.
            if (ret != 0) {
                hintView.setText("录制失败(" + ret + ")");
                return;
            }
            recording = true;
        } else {
            // The flag is cleared before stopRecording; the video itself arrives later through
            // onRecordComplete.
            recording = false;
            recorder.stopRecording();
        }
    }

    private void onVideoTaken(TXRecordCommon.TXRecordResult result) {
        // A non-zero retCode is reported as CODE_IO with the recorder's own message.
        if (result.retCode != 0) {
            fail(ResultCallback.CODE_IO, result.descMsg);
            return;
        }
        MediaInfo info = new MediaInfo();
        info.path = result.videoPath;
        info.coverPath = result.coverPath;
        info.mediaType = MediaType.VIDEO.mediaType;
        // Duration and size are read back from the written file; if the reader returns null, the
        // result still goes out with those fields unset.
        TXVideoInfoReader.TXVideoInfo videoInfo = TXVideoInfoReader.getInstance(this).getVideoFileInfo(result.videoPath);
        if (videoInfo != null) {
            info.duration = videoInfo.duration;
            info.width = videoInfo.width;
            info.height = videoInfo.height;
        }
        done(info);
    }
}
