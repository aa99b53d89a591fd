// Stand-in for the Tencent UGC short-video SDK's recording types (native AARs only, of no use on a
// JVM): the camera configs, the result of a recording and the listeners TXUGCRecord calls.
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.os.Bundle;

public class TXRecordCommon {

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

    /** Preset camera quality (videoQuality), durations in ms. */
    public static class TXUGCSimpleConfig {
        public int videoQuality;
        public int minDuration;
        public int maxDuration;
        public boolean isFront;
        public boolean touchFocus;
        public boolean needEdit;
    }

    /** Custom camera settings, durations in ms. */
    public static class TXUGCCustomConfig {
        public int videoResolution;
        public int minDuration;
        public int maxDuration;
        public int videoBitrate;
        public int videoGop;
        public int videoFps;
        public boolean isFront;
        public boolean touchFocus;
        public boolean needEdit;
    }

    /** retCode 0 is success; videoPath and coverPath name the files written. */
    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }
}
