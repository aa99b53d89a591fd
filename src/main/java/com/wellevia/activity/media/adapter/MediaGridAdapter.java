/*
 * Binds a media list to grid cells and keeps the selection as an ordered list. Taps go through
 * onItemClick, which changes the selection, redraws the grid and notifies the listener. getView
 * reads the selection to draw each cell's frame and its 1-based place in the order. loadThumbnail
 * decodes images on ThreadUtils and posts the result to the UI thread, using the view's tag to
 * drop results for cells that were recycled meanwhile.
 */
package com.wellevia.activity.media.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.media.ui.VideoPreviewActivity;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The picker's grid. A tap on an image adds it to the selection (up to the maximum) or takes it
 * out; a tap on a video opens its preview, which can select it. Selected items show their place
 * in the selection.
 */
public class MediaGridAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Never null: setMediaList turns null into an empty list.
     */
    private List<MediasInfo> mediaList = new ArrayList<>();
    /**
     * The order matters, because a cell's number is its index here plus one. getSelectedMedia
     * returns this live list, not a copy.
     */
    private ArrayList<MediasInfo> selectedMedia = new ArrayList<>();
    private int maxPickedNum = 1;
    private OnSelectionChangedListener listener;

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    public MediaGridAdapter(Context context) {
        this.context = context;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public void setMaxPickedNum(int maxPickedNum) {
        // Clamps to at least 1, so 0 or -3 both allow one pick.
        this.maxPickedNum = Math.max(1, maxPickedNum);
    }

    public void setMediaList(List<MediasInfo> mediaList) {
        this.mediaList = mediaList == null ? new ArrayList<MediasInfo>() : mediaList;
        notifyDataSetChanged();
    }

    public List<MediasInfo> getSelectedMedia() {
        return selectedMedia;
    }

    public void setSelectedMedia(List<MediasInfo> selected) {
        // Copies the given list so that later changes to the caller's list do not reach the
        // adapter. It then redraws and notifies just as a tap does.
        selectedMedia = selected == null ? new ArrayList<MediasInfo>() : new ArrayList<>(selected);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    /**
     * Taps the item at position: see the class comment.
     */
    private void onItemClick(int position) {
        MediasInfo info = getItem(position);
        if (info.getMediaType() == MediaType.VIDEO) {
            // A video tap only opens the preview with the current selection; the selection is not
            // changed here.
            VideoPreviewActivity.start(context, selectedMedia, info);
            return;
        }
        // contains and remove use MediasInfo.equals, which compares paths, so another instance
        // with the same path counts as already picked.
        if (selectedMedia.contains(info)) {
            selectedMedia.remove(info);
        } else if (selectedMedia.size() >= maxPickedNum) {
            Toast.makeText(context, String.format(Locale.getDefault(), "最多选择%d个", maxPickedNum), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedMedia.add(info);
        }
        // The whole grid is redrawn because a removal shifts the numbers of later picks: with A,
        // B, C picked, removing A makes B 1 and C 2.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public MediasInfo getItem(int position) {
        return mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell, so every view state below is set again on each bind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "wp_item_image_selector"), parent, false);
        MediasInfo info = getItem(position);
        ImageView image = view.findViewById(ResourceUtils.getViewId(context, "wp_item_img"));
        View frame = view.findViewById(ResourceUtils.getViewId(context, "wp_item_img_frame"));
        TextView number = view.findViewById(ResourceUtils.getViewId(context, "wp_item_selector_num"));
        View videoFlag = view.findViewById(ResourceUtils.getViewId(context, "wp_video_flag"));
        TextView duration = view.findViewById(ResourceUtils.getViewId(context, "wp_video_duration"));

        loadThumbnail(context, image, info.getPath(), info.getMediaType() == MediaType.VIDEO);
        // The index is found by path equality; -1 means not selected and hides the frame and
        // number.
        int index = selectedMedia.indexOf(info);
        frame.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
        number.setText(index >= 0 ? String.valueOf(index + 1) : "");
        number.setBackgroundResource(ResourceUtils.getDrawableId(context, index >= 0 ? "wp_image_check_bg" : "wp_image_un_check_bg"));
        boolean video = info.getMediaType() == MediaType.VIDEO;
        videoFlag.setVisibility(video ? View.VISIBLE : View.GONE);
        duration.setVisibility(video ? View.VISIBLE : View.GONE);
        // Converts milliseconds to mm:ss: 125000 ms is 125 s, shown as "02:05". It is computed for
        // images too, but hidden for them.
        int seconds = info.getDuration() / 1000;
        duration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        // A new click listener is set on every bind so that a recycled cell taps its current
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });
        return view;
    }

    /**
     * Decodes a small thumbnail off the main thread and shows it if the view still shows path.
     */
    static void loadThumbnail(final Context context, final ImageView image, final String path, final boolean video) {
        // The tag records the path this view should show; a later bind overwrites it, and the
        // check on the UI thread then drops this load.
        image.setTag(path);
        // Clears the old picture so a recycled view does not show the previous item while
        // decoding.
        image.setImageDrawable(null);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                if (video) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the size, to choose a sample size before the
                    // pixels are loaded.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    // Divides the long side by 256, for example 4000 / 256 = 15; the decoder
                    // rounds this down to a power of two (8). Files under 256 pixels get 1.
                    options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(path, options);
                }
                // Posting needs an Activity to reach the UI thread; with any other context, or
                // when the decode fails, nothing is shown.
                if (bitmap != null && context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (path.equals(image.getTag())) {
                                image.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }
}
