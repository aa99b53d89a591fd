/*
 * Full-screen preview that loops one video and lets the user add it to or remove it from a
 * selection list passed in through the Intent. The result goes back through a static
 * OnVideoPreviewListener: selected=true with the final list from the select button, or
 * selected=false with the edited list from the close button. Membership and position checks use
 * List.contains and indexOf, so they depend on MediasInfo.equals. Playback pauses in onPause and
 * starts again in onRestart.
 */
package com.wellevia.activity.media.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.utils.ResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoPreviewActivity extends Activity {
    private VideoView videoView;
    View controlView;

    ImageView closeButton;
    TextView selectButton;
    RelativeLayout selectLayout;
    TextView selectNumView;
    private ImageView playButton;

    MediasInfo info;             // 当前播放的
    List<MediasInfo> infoList;  // 已经选中的

    /**
     * Set by ImageSelectorActivity.initPreview and cleared in its onDestroy; while null, the
     * buttons only close the screen.
     */
    static OnVideoPreviewListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        info = (MediasInfo) getIntent().getSerializableExtra("videoInfo");
        infoList = (List<MediasInfo>) getIntent().getSerializableExtra("videoList");

        // Either missing extra ends the screen before any view is inflated, so the later code
        // works with both values non-null.
        if (info == null || infoList == null) {
            finish();
            return;
        }
        // The checked flag mirrors whether the passed list already holds this item.
        info.setChecked(indexOfInfo() >= 0);

        setContentView(ResourceUtils.getLayoutId(this, "wp_video_preview"));

        videoView = findViewById(ResourceUtils.getViewId(this, "wp_videoView"));
        controlView = findViewById(ResourceUtils.getViewId(this, "wp_video_control"));
        playButton = findViewById(ResourceUtils.getViewId(this, "wp_video_start_play"));

        selectButton = findViewById(ResourceUtils.getViewId(this, "wp_video_select"));
        closeButton = findViewById(ResourceUtils.getViewId(this, "wp_video_close"));
        selectLayout = findViewById(ResourceUtils.getViewId(this, "wp_video_preview_select"));
        selectNumView = findViewById(ResourceUtils.getViewId(this, "wp_video_select_num"));

        TextView selectTitle = findViewById(ResourceUtils.getViewId(this, "wp_video_preview_title"));

        // If the font asset fails to load, both views keep their default typeface.
        try {
            AssetManager mgr = getAssets();
            Typeface tf = Typeface.createFromAsset(mgr, "fonts/HYJinKaiJ.ttf");
            selectTitle.setTypeface(tf);
            selectButton.setTypeface(tf);
        } catch (Exception e) {
        }
        bindListeners();
        initPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart fires only when coming back from the stopped state; the first start of
        // playback happens in initPlayer.
        videoView.start();
    }

    private int indexOfInfo() {
        return infoList.indexOf(info);
    }

    private void initPlayer() {
        // Restarting on completion makes the video loop until it is paused.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });
        videoView.setVideoPath(info.getPath());
        videoView.start();
        // 显示多个Info
        if (infoList == null || infoList.size() < 1) {
            selectLayout.setVisibility(View.GONE);
            selectButton.setText(ResourceUtils.getString(this, "wp_friend_img_album_finish"));
            selectButton.setBackgroundResource(ResourceUtils.getDrawableId(this, "wp_friend_album_next_checked"));
        } else {
            selectButton.setText(String.format("%s(%s)", ResourceUtils.getString(this, "wp_friend_img_album_next"), infoList.size()));
            selectButton.setBackgroundResource(ResourceUtils.getDrawableId(this, "wp_friend_album_next_checked"));
            selectNumView.setBackgroundResource(infoList.contains(info)
                    ? ResourceUtils.getDrawableId(this, "wp_image_check_bg")
                    : ResourceUtils.getDrawableId(this, "wp_image_un_check_bg"));
            int index = indexOfInfo();
            if (index >= 0) selectNumView.setText(Integer.toString(index + 1));
        }
        // 选中数字切换
        selectNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding appends, so the badge then shows the new list size; removing clears the
                // badge text. Example: with 2 items, adding this one shows "3" and the label
                // "<next label>(3)".
                if (!infoList.contains(info)) {
                    infoList.add(info);
                } else {
                    infoList.remove(info);
                }
                boolean hasInfo = infoList.contains(info);
                selectNumView.setText(hasInfo ? Integer.toString(indexOfInfo() + 1) : "");
                selectNumView.setBackgroundResource(hasInfo
                        ? ResourceUtils.getDrawableId(VideoPreviewActivity.this, "wp_image_check_bg")
                        : ResourceUtils.getDrawableId(VideoPreviewActivity.this, "wp_image_un_check_bg"));
                selectButton.setText(String.format("%s(%s)", ResourceUtils.getString(VideoPreviewActivity.this, "wp_friend_img_album_next"), infoList.size()));
            }
        });
    }

    private void bindListeners() {
        // Appends the current item when it is absent, so a confirmed preview always includes it.
        // Without a listener nothing is reported and the screen just closes.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    if (infoList == null) {
                        infoList = new ArrayList<>();
                    }
                    if (!infoList.contains(info)) {
                        infoList.add(info);
                    }
                    listener.onSelected(infoList, true);
                }
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the list with any badge toggles made here; ImageSelectorActivity copies
                // it into its grid selection.
                if (null != listener) {
                    listener.onSelected(infoList, false);
                }
                finish();
            }
        });

        controlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the video area toggles playback and shows the play button only while
                // paused.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    playButton.setVisibility(View.GONE);
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playButton.setVisibility(View.GONE);
                videoView.start();
            }
        });
    }

    /**
     * infoList is cast to Serializable for the extra, so it must be a serializable list such as
     * ArrayList; otherwise the cast throws ClassCastException.
     */
    public static void start(Context context, List<MediasInfo> infoList, MediasInfo info) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("videoInfo", info);
        intent.putExtra("videoList", (Serializable) infoList);
        context.startActivity(intent);
    }

    public static void setListener(OnVideoPreviewListener listener) {
        VideoPreviewActivity.listener = listener;
    }

    public interface OnVideoPreviewListener {
        void onSelected(List<MediasInfo> infoList, boolean selected);
    }
}
