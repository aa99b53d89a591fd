/*
 * Picker screen: scan fills the grid from the media scanner, and taps add or remove items in
 * selected up to maxCount. next either crops a single image or hands the selection to
 * handleSelection with the stored callback. The camera cell opens either the system camera, whose
 * thumbnail comes back through onActivityResult, or MediaTakeActivity through AlbumLauncher; both
 * routes also end in handleSelection. The adapter reads media and selected on the UI thread.
 */
package com.wellevia.album.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevia.activity.media.MediaOptions;
import com.wellevia.activity.media.bean.MediaFolder;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaScanner;
import com.wellevia.activity.media.scanner.ScanCallback;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.R;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;
import com.wellevia.album.core.AlbumLauncher;
import com.wellevia.album.core.MediaOption;
import com.wellevia.album.core.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The album's picker: the device's media as a grid (a camera cell first when asked). Taps select
 * up to maxCount items; "next" returns them, cropping a single image first when crop is on.
 */
public class AlbumSelectorActivity extends AlbumScreen {
    private static final int REQUEST_SYSTEM_CAMERA = 0x41;

    /**
     * Replaced as a whole on the UI thread after each scan.
     */
    private final List<MediaInfo> media = new ArrayList<>();
    /**
     * Kept in tap order, which gives the numbers on the cells. MediaInfo has no equals, so
     * contains and indexOf match the very objects from media.
     */
    private final ArrayList<MediaInfo> selected = new ArrayList<>();
    private GridAdapter adapter;
    private TextView nextView;

    @Override
    protected int getLayoutResId() {
        return R.layout.wellevia_album_activity_image_selector_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an option there is nothing to show; super.onCreate already got a null callback
        // for it.
        if (mediaOption == null) {
            finish();
            return;
        }
        adapter = new GridAdapter();
        ((GridView) findViewById(R.id.image_grid_view)).setAdapter(adapter);
        nextView = findViewById(R.id._album_tv_next);
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps with nothing selected and taps that isRapidClick reports.
                if (!selected.isEmpty() && !isRapidClick()) {
                    next();
                }
            }
        });
        findViewById(R.id._album_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        updateNext();
        scan();
    }

    private void scan() {
        MediaOptions options = new MediaOptions();
        // Album codes map to the scanner's types; ALL and any unknown code scan everything.
        options.mMediaType = mediaOption.mediaType == MediaType.IMAGE.mediaType ? com.wellevia.activity.media.scanner.MediaType.IMAGE
                : mediaOption.mediaType == MediaType.VIDEO.mediaType ? com.wellevia.activity.media.scanner.MediaType.VIDEO
                : com.wellevia.activity.media.scanner.MediaType.ALL;
        options.isContainGif = mediaOption.showGif;
        // Seconds to milliseconds: 15 becomes 15000, and 0 stays 0.
        options.videoLimitDuration = mediaOption.videoLimitDuration * 1000;
        options.videoLimitSize = mediaOption.videoLimitSize;
        MediaScanner.getInstance().scan(this, options, new ScanCallback() {
            @Override
            public void onScanFinished(List<MediaFolder> folders) {
                final List<MediaInfo> found = new ArrayList<>();
                // Only the first folder's items are used.
                if (!folders.isEmpty()) {
                    for (MediasInfo item : folders.get(0).getImages()) {
                        MediaInfo info = new MediaInfo();
                        info.path = item.getPath();
                        info.width = item.getWidth();
                        info.height = item.getHeight();
                        info.duration = item.getDuration();
                        info.size = item.getFileSize();
                        // Anything the scanner doesn't mark as video is treated as an image.
                        info.mediaType = item.getMediaType() == com.wellevia.activity.media.scanner.MediaType.VIDEO
                                ? MediaType.VIDEO.mediaType : MediaType.IMAGE.mediaType;
                        found.add(info);
                    }
                }
                // The list is built here and swapped into media on the UI thread, where the
                // adapter reads it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        media.clear();
                        media.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void onMediaClick(MediaInfo info) {
        // Direct crop skips the selection and maxCount: the tapped image alone is cropped and
        // returned.
        if (info.isImage() && mediaOption.useCrop && mediaOption.openCropDirectly) {
            cropAndReturn(info);
            return;
        }
        if (selected.contains(info)) {
            selected.remove(info);
        } else if (selected.size() >= mediaOption.maxCount) {
            Toast.makeText(this, String.format(Locale.getDefault(), "最多选择%d个", mediaOption.maxCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(info);
        }
        // Redraws all cells because removing one item renumbers the rest: with three picked,
        // removing the first turns 2 and 3 into 1 and 2.
        adapter.notifyDataSetChanged();
        updateNext();
    }

    private void updateNext() {
        nextView.setEnabled(!selected.isEmpty());
        // With three picked, the label gets (3) appended.
        nextView.setText(selected.isEmpty() ? "下一步" : String.format(Locale.getDefault(), "下一步(%d)", selected.size()));
    }

    private void next() {
        // Crop applies only to exactly one image; several items or a lone video go out uncropped.
        if (mediaOption.useCrop && selected.size() == 1 && selected.get(0).isImage()) {
            cropAndReturn(selected.get(0));
        } else {
            // A copy, so the handed list doesn't follow later changes to selected.
            handleSelection(new ArrayList<>(selected), callback);
        }
    }

    private void cropAndReturn(MediaInfo info) {
        // The crop screen gets only the ratio settings, so it adds no compressPath itself.
        ImageCropActivity.crop(this, mediaOption, info.path, new OnCropCallback() {
            @Override
            public void onSuccess(MediaInfo cropped) {
                handleSelection(listOf(cropped), callback);
            }

            @Override
            public void onFail(int code, String msg) {
                // Leaving the crop screen brings the user back to the grid.
                if (code != CODE_CANCEL) {
                    // Other failures close the picker with the crop screen's code.
                    fail(code, msg);
                }
            }
        });
    }

    private void openCamera() {
        if (mediaOption.useSystemCamera) {
            try {
                // Without EXTRA_OUTPUT the system camera returns only a small bitmap in the "data"
                // extra, which onActivityResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_SYSTEM_CAMERA);
            } catch (Exception e) {
                Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        MediaOption camera = new MediaOption();
        // A fresh option limited to images, without the picker's crop or compression settings.
        camera.mediaType = MediaType.IMAGE.mediaType;
        AlbumLauncher.start(this, MediaTakeActivity.class, camera, useLandscape, new OnCropCallback() {
            @Override
            public void onSuccess(MediaInfo taken) {
                handleSelection(listOf(taken), callback);
            }

            // Failures and cancels of the camera leave the user in the grid.
            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled camera or missing data end here.
        if (requestCode != REQUEST_SYSTEM_CAMERA || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap photo = data.getParcelableExtra("data");
        // saveJpeg returns null for a missing bitmap, so the path check also guards photo below.
        String path = AlbumLauncher.saveJpeg(this, photo, "camera");
        if (path != null) {
            MediaInfo info = new MediaInfo();
            info.path = path;
            info.width = photo.getWidth();
            info.height = photo.getHeight();
            handleSelection(listOf(info), callback);
        }
    }

    private class GridAdapter extends BaseAdapter {
        /**
         * With the camera cell on, every media item moves one place: position 0 is the camera, and
         * position 1 shows media[0].
         */
        private int offset() {
            return mediaOption.showCamera ? 1 : 0;
        }

        @Override
        public int getCount() {
            return media.size() + offset();
        }

        @Override
        public Object getItem(int position) {
            // Null marks the camera cell for getView.
            return position < offset() ? null : media.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are reused, so every branch below sets each child's visibility and the click
            // listener again.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(AlbumSelectorActivity.this).inflate(R.layout.wellevia_album_image_selector_item, parent, false);
            ImageView image = view.findViewById(R.id.iv_img);
            TextView index = view.findViewById(R.id._album_tv_index);
            TextView duration = view.findViewById(R.id._album_tv_video_duration);
            View overlay = view.findViewById(R.id.view_overlay);
            final MediaInfo info = (MediaInfo) getItem(position);
            if (info == null) {
                image.setImageResource(R.drawable.wellevia_album_ic_take_camera);
                index.setVisibility(View.GONE);
                duration.setVisibility(View.GONE);
                overlay.setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                    }
                });
                return view;
            }
            // Videos, or all cells when there is no loader, get a cleared image so a reused cell
            // shows no old picture.
            if (AlbumManager.getImageLoader() != null && info.isImage()) {
                AlbumManager.getImageLoader().loadImage(image, info.path);
            } else {
                image.setImageDrawable(null);
            }
            int place = selected.indexOf(info);
            index.setVisibility(View.VISIBLE);
            // indexOf is 0-based, so the badge shows place + 1; unpicked items get an empty badge.
            index.setText(place >= 0 ? String.valueOf(place + 1) : "");
            index.setBackgroundResource(place >= 0 ? R.drawable.wellevia_album_shape_image_selected_bg
                    : R.drawable.wellevia_album_shape_video_selected_bg);
            overlay.setVisibility(place >= 0 ? View.VISIBLE : View.GONE);
            duration.setVisibility(info.isImage() ? View.GONE : View.VISIBLE);
            // Milliseconds to mm:ss: 75500 becomes 75 s and shows 01:15; Locale.US keeps ASCII
            // digits.
            long seconds = info.duration / 1000;
            duration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMediaClick(info);
                }
            });
            return view;
        }
    }
}
