/*
 * Wraps the SDK recorder for camera preview and segmented video recording, tracking its own record
 * state and holding audio focus while recording. Callers set RecordOptions, call startPreview,
 * then drive startRecord, pause, resume and stopRecording; release tears everything down. The SDK
 * reports progress, completion and events back through this object, which forwards them to the
 * RecordEventListener if one is set. Completion resets the state to stopped, so the next
 * startRecord begins a new SDK recording.
 */
package com.wellevia.album.core.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

public class VideoRecorder implements
        TXRecordCommon.ITXVideoRecordListener {

    public interface RecordEventListener
    {
        void onRecordProgress(Long milliSecond);
        void onRecordComplete(TXRecordCommon.TXRecordResult result);
        void onRecordEvent(int event, Bundle param);
    }

    public interface SnapshotListener
    {
        void onSnapshot(Bitmap bitmap);
    }

    private Context               context;
    public TXUGCRecord            recorder;
    private boolean               previewing = false;
    private RecordOptions         recordOptions;
    /**
     * Only startRecord, pause, resume, stopRecording and onRecordComplete change this value, and
     * the first four branch on it.
     */
    private int                   state = 2; // 1 recording, 2 stopped, 3 resumed, 4 paused
    private boolean               frontCamera = false;
    private RecordEventListener   eventListener = null;
    private AudioFocusManager     audioFocusManager;

    public VideoRecorder(Context context){
        this.context = context;
        audioFocusManager = new AudioFocusManager();
        recorder = TXUGCRecord.getInstance(context);
        state = 2;
    }

    public void setRecordOptions(RecordOptions recordOptions)
    {
        this.recordOptions = recordOptions;
    }

    /**
     * Detaches the listener so no further callbacks reach this object, and deletes every part held
     * by the parts manager before the recorder itself is released.
     */
    public void release()
    {
        recorder.stopBGM();
        recorder.stopCameraPreview();
        recorder.setVideoRecordListener(null);
        recorder.getPartsManager().deleteAllParts();
        recorder.release();
        previewing = false;
        frontCamera = false;
        audioFocusManager.abandonAudioFocus();
    }

    public void resume()
    {
        // Only a paused recorder is resumed and given audio focus back; from any other state, just
        // the state field becomes 3.
        if(state == 4) {
            recorder.resumeRecord();
            audioFocusManager.requestAudioFocus(context);
        }
        state = 3;
    }

    public void stopPreview()
    {
        recorder.stopCameraPreview();
        previewing = false;
    }

    public void stopRecording()
    {
        int size = recorder.getPartsManager().getPartsPathList().size();
        // Skips the SDK stop only when already stopped with no parts; after onRecordComplete sets
        // state 2 while parts remain, the stop still runs.
        if(state == 2 && size == 0)
        {
            return;
        }

        recorder.stopBGM();
        recorder.stopRecord();
        audioFocusManager.abandonAudioFocus();
        state = 2;
    }

    public void switchCamera()
    {
        // frontCamera is set from recordOptions.isFront when the preview starts, so the first
        // switch requests the other camera.
        frontCamera = !frontCamera;
        recorder.switchCamera(frontCamera);
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult txRecordResult) {
        state = 2;
        if(null != eventListener)
            eventListener.onRecordComplete(txRecordResult);
    }

    @Override
    public void onRecordEvent(int event, Bundle bundle) {
        if(null != eventListener)
            eventListener.onRecordEvent(event, bundle);
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        if(null != eventListener)
            eventListener.onRecordProgress(milliSecond);
    }

    public void setEventListener(RecordEventListener listener)
    {
        eventListener = listener;
    }

    public void takeSnapshot(final SnapshotListener listener)
    {
        recorder.snapshot(new TXRecordCommon.ITXSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bitmap) {
                if(null != listener)
                    listener.onSnapshot(bitmap);
            }
        });
    }

    public void startPreview(TXCloudVideoView videoView)
    {
        // Guards against configuring the preview twice; pause clears previewing, so a later call
        // here rebuilds the whole configuration.
        if(previewing)
            return;
        previewing = true;
        // recordOptions must be set beforehand; its isFront seeds the camera toggle used by
        // switchCamera.
        frontCamera = recordOptions.isFront;
        // A videoQuality of 0 or more picks the simple preset config; a negative value picks the
        // custom config with explicit resolution, bitrate, GOP and fps. Render mode and mute are
        // set only in the preset branch.
        if(recordOptions.videoQuality >= 0) {
            //按照清晰度模式配置
            TXRecordCommon.TXUGCSimpleConfig simpleConfig = new TXRecordCommon.TXUGCSimpleConfig();
            simpleConfig.videoQuality = recordOptions.videoQuality;
            simpleConfig.minDuration = recordOptions.minDuration;
            simpleConfig.maxDuration = recordOptions.maxDuration;
            simpleConfig.isFront = recordOptions.isFront;
            simpleConfig.touchFocus = recordOptions.touchFocus;
            simpleConfig.needEdit = recordOptions.needEdit;

            recorder.setVideoRenderMode(recordOptions.videoRenderMode);
            recorder.setMute(recordOptions.mute);
            recorder.startCameraSimplePreview(simpleConfig, videoView);
        }
        else
        {
            TXRecordCommon.TXUGCCustomConfig config = new TXRecordCommon.TXUGCCustomConfig();
            config.videoResolution = recordOptions.videoResolution;
            config.minDuration = recordOptions.minDuration;
            config.maxDuration = recordOptions.maxDuration;
            config.videoBitrate = recordOptions.videoBitrate;
            config.videoGop = recordOptions.videoGop;
            config.videoFps = recordOptions.videoFps;
            config.isFront = recordOptions.isFront;
            config.touchFocus = recordOptions.touchFocus;
            config.needEdit = recordOptions.needEdit;
            recorder.startCameraCustomPreview(config, videoView);
        }
        recorder.setRenderRotation(recordOptions.renderRotation);
        recorder.setRecordSpeed(recordOptions.recordSpeed);
        recorder.setHomeOrientation(recordOptions.homeOrientation);
        recorder.setAspectRatio(recordOptions.aspectRatio);
        // Routes SDK progress, completion and event callbacks to the onRecord methods above, which
        // forward them to eventListener.
        recorder.setVideoRecordListener(VideoRecorder.this);
    }

    /**
     * From stopped (2), starts a new SDK recording and returns its code. From paused (4), resumes
     * and returns 0. From 1 or 3, nothing is called and 0 is returned. State becomes 1 unless the
     * SDK start returns a non-zero code.
     */
    public int startRecord(String folder, String key)
    {
        int ret = 0;
        if(state == 2) {
            ret = recorder.startRecord(folder, key);
            if(ret != 0)
                return ret;
        } else if (state == 4) {
            resume();
        }
        // Example: from 4, resume() sets 3 and this line then sets 1, returning 0; from 2, a
        // non-zero SDK code returns above and leaves state at 2.
        state = 1;
        return ret;
    }

    public void pause()
    {
        // Only recording (1) or resumed (3) triggers an SDK pause; audio focus is abandoned
        // whatever the state.
        if(state == 1 || state == 3) {
            recorder.pauseRecord();
            state = 4;
        }
        previewing = false;
        audioFocusManager.abandonAudioFocus();
    }

}
