/*
 * Lets the user pick a cover for the video in mediaOption.mediaInfo. A TXVideoEditer opened on the
 * file produces quarter-size thumbnails that fill a row of equal-width items. The first thumbnail
 * to arrive is selected, and a tap on any item replaces the selection in the large view. OK saves
 * the chosen bitmap as a JPEG and returns a video MediaInfo built from TXVideoInfoReader's data,
 * with a compressed copy when asked. The editer lives from onCreate until onDestroy releases it.
 */
package com.wellevia.album.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;
import com.wellevia.album.R;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;
import com.wellevia.album.core.AlbumLauncher;
import com.wellevia.album.core.ResultCallback;

/**
 * Shows pictures taken along the video; the chosen one (the first by default) is saved and
 * returned as the video's coverPath.
 */
public class VideoCoverActivity extends AlbumScreen {
    /**
     * Number of thumbnails asked of the editer; each one becomes one equal-width item in the row.
     */
    private static final int THUMBNAILS = 8;

    private TXVideoEditer editer;
    private TXVideoInfoReader.TXVideoInfo videoInfo;
    private ImageView coverView;
    /**
     * Bitmap shown as the cover; it is null until the first thumbnail arrives, and OK does nothing
     * while it is null.
     */
    private Bitmap chosen;

    @Override
    protected int getLayoutResId() {
        return R.layout.wellevia_album_activity_video_cover;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaInfo video = mediaOption == null ? null : mediaOption.mediaInfo;
        editer = new TXVideoEditer(this);
        // A missing option or video gives -1, so it takes the same failure path as a file the
        // editer can't open.
        int ret = video == null ? -1 : editer.setVideoPath(video.path);
        if (ret != 0) {
            // Only the licence error gets its own message; every other non-zero code reads as an
            // unreadable video.
            fail(ResultCallback.CODE_IO, ret == TXVideoEditer.ERR_LICENCE_VERIFICATION_FAILED
                    ? "no valid short-video licence." : "can't read video.");
            return;
        }
        videoInfo = TXVideoInfoReader.getInstance(this).getVideoFileInfo(video.path);
        if (videoInfo == null) {
            fail(ResultCallback.CODE_IO, "can't read video.");
            return;
        }
        coverView = findViewById(R.id.wellevia_album_img_cover);
        final LinearLayout list = findViewById(R.id.wellevia_album_coverList);
        // Thumbnails are a quarter of the video's size, at least 1 pixel per side: a 1080x1920
        // video gives 270x480, and a 2x3 video gives 1x1.
        int width = Math.max(1, videoInfo.width / 4);
        int height = Math.max(1, videoInfo.height / 4);
        editer.getThumbnail(THUMBNAILS, width, height, true, new TXVideoEditer.TXThumbnailListener() {
            @Override
            public void onThumbnail(int index, long timeMs, final Bitmap bitmap) {
                ImageView item = new ImageView(VideoCoverActivity.this);
                item.setImageBitmap(bitmap);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose(bitmap);
                    }
                });
                // Width 0 with weight 1 splits the row evenly among however many items have
                // arrived.
                list.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                // The first thumbnail becomes the default cover, so OK works without a tap.
                if (chosen == null) {
                    choose(bitmap);
                }
            }
        });
        findViewById(R.id.wellevia_album_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chosen != null && !isRapidClick()) {
                    finishCover();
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

    private void choose(Bitmap bitmap) {
        chosen = bitmap;
        coverView.setImageBitmap(bitmap);
    }

    private void finishCover() {
        // The cover is written as a JPEG with the prefix cover; null means the write failed and is
        // reported as CODE_IO.
        String coverPath = AlbumLauncher.saveJpeg(this, chosen, "cover");
        if (coverPath == null) {
            fail(ResultCallback.CODE_IO, "can't save the cover.");
            return;
        }
        MediaInfo info = new MediaInfo();
        // The path is the original video's; only the cover file is new.
        info.path = mediaOption.mediaInfo.path;
        info.mediaType = MediaType.VIDEO.mediaType;
        info.coverPath = coverPath;
        info.duration = videoInfo.duration;
        info.width = videoInfo.width;
        info.height = videoInfo.height;
        info.size = videoInfo.fileSize;
        // Compression runs only when it is asked for and the limit is positive; compressPath then
        // holds the smaller copy, and coverPath keeps the full-size one.
        if (mediaOption.useCompress && mediaOption.imageLimitSize > 0) {
            info.compressPath = AlbumLauncher.compress(this, coverPath, mediaOption.imageLimitSize);
        }
        done(info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        editer.release();
    }
}
