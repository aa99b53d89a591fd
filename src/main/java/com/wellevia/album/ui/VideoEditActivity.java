/*
 * Trims the video at mediaOption.path to a window of fixed length whose start the user drags on a
 * SeekBar. TXVideoEditer then writes that window to a new MP4, which is returned as a video
 * MediaInfo with a cover made from the source file's cover image. The window length is fixed at
 * setup from videoLimitDuration and the video's duration. start and length are shared by the bar,
 * the range label and save. The loading view also works as a busy flag that blocks a second save
 * until generation completes.
 */
package com.wellevia.album.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;
import com.wellevia.album.R;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;
import com.wellevia.album.core.AlbumLauncher;
import com.wellevia.album.core.ResultCallback;

import java.io.File;
import java.util.Locale;

/**
 * Cuts option.path: the bar picks where the kept part starts, which runs to the end or for at
 * most videoLimitDuration seconds. Save writes the part and returns it with a cover picture.
 */
public class VideoEditActivity extends AlbumScreen {
    private TXVideoEditer editer;
    private TXVideoInfoReader.TXVideoInfo videoInfo;
    /**
     * Start of the kept part in milliseconds; the SeekBar's progress maps one-to-one to it.
     */
    private long start = 0;
    /**
     * Length of the kept part in milliseconds, fixed once in onCreate.
     */
    private long length;
    private TextView durationView;
    private View loadingView;

    @Override
    protected int getLayoutResId() {
        return R.layout.wellevia_album_activity_video_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the screen is already finishing after super.onCreate, setup is skipped and editer
        // stays null, which is why onDestroy checks it.
        if (isFinishing()) {
            return;
        }
        editer = new TXVideoEditer(this);
        int ret = editer.setVideoPath(mediaOption.path);
        if (ret != 0) {
            fail(ResultCallback.CODE_IO, ret == TXVideoEditer.ERR_LICENCE_VERIFICATION_FAILED
                    ? "no valid short-video licence." : "can't read video.");
            return;
        }
        videoInfo = TXVideoInfoReader.getInstance(this).getVideoFileInfo(mediaOption.path);
        // The limit is given in seconds and made milliseconds; zero or less means no limit and the
        // whole video is kept. With a 40000 ms video, limit 15 gives a length of 15000 and limit
        // 60 gives 40000.
        long limit = mediaOption.videoLimitDuration * 1000;
        length = limit > 0 ? Math.min(limit, videoInfo.duration) : videoInfo.duration;
        durationView = findViewById(R.id.wellevia_album_tv_choose_duration);
        loadingView = findViewById(R.id.wellevia_album_loading_layout);
        loadingView.setVisibility(View.GONE);
        SeekBar seekBar = findViewById(R.id.wellevia_album_seekbar);
        // The bar's maximum is the room left for the start, 40000 - 15000 = 25000, so start +
        // length never passes the end; when the whole video is kept the maximum is 0 and the bar
        // can't move.
        seekBar.setMax((int) (videoInfo.duration - length));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                start = progress;
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        showRange();
        findViewById(R.id.wellevia_album_tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRapidClick() && loadingView.getVisibility() != View.VISIBLE) {
                    save();
                }
            }
        });
        findViewById(R.id.wellevia_album_tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showRange() {
        // Shows the window in seconds with one decimal: start 2500 with length 15000 gives 2.5s -
        // 17.5s. Locale.US keeps the decimal separator a dot.
        durationView.setText(String.format(Locale.US, "%.1fs - %.1fs", start / 1000f, (start + length) / 1000f));
    }

    private void save() {
        // The visible loading view marks a save in progress: the Save handler refuses a second
        // save while it shows, and completion hides it again.
        loadingView.setVisibility(View.VISIBLE);
        File folder = new File(getCacheDir(), "album");
        folder.mkdirs();
        // Output goes to the album folder in the cache, under a name that carries the current
        // milliseconds.
        final String out = new File(folder, "edit_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // The cut is the chosen window, from start to start + length in milliseconds.
        editer.setCutFromTime(start, start + length);
        editer.setVideoGenerateListener(new TXVideoEditer.TXVideoGenerateListener() {
            @Override
            public void onGenerateProgress(float progress) {
            }

            @Override
            public void onGenerateComplete(TXVideoEditer.TXGenerateResult result) {
                loadingView.setVisibility(View.GONE);
                if (result.retCode != 0) {
                    fail(ResultCallback.CODE_IO, result.descMsg);
                    return;
                }
                MediaInfo info = new MediaInfo();
                info.path = out;
                info.mediaType = MediaType.VIDEO.mediaType;
                // The duration is the planned window length, not read back from the output file;
                // width and height are the source's.
                info.duration = length;
                info.width = videoInfo.width;
                info.height = videoInfo.height;
                info.size = new File(out).length();
                // The cover is the source video's cover image saved as a JPEG, not a frame from
                // the cut part; if saving fails, coverPath is null and compression is skipped.
                info.coverPath = AlbumLauncher.saveJpeg(VideoEditActivity.this, videoInfo.coverImage, "cover");
                // Here the compressed path replaces coverPath itself, whereas VideoCoverActivity
                // keeps it apart in compressPath.
                if (mediaOption.useCompress && mediaOption.imageLimitSize > 0 && info.coverPath != null) {
                    info.coverPath = AlbumLauncher.compress(VideoEditActivity.this, info.coverPath, mediaOption.imageLimitSize);
                }
                done(info);
            }
        });
        // Generation starts only after the cut and the listener are set, so completion always
        // finds both in place.
        editer.generateVideo(0, out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (editer != null) {
            editer.release();
        }
    }
}
