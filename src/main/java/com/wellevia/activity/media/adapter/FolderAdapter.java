/*
 * Binds a list of MediaFolder objects to popup rows. Each row shows a thumbnail of the folder's
 * cover through MediaGridAdapter.loadThumbnail, the folder name with its count, and a background
 * colour that marks the one selected row. The selected row is held as an index that the owner
 * updates with setSelectedPosition.
 */
package com.wellevia.activity.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.activity.media.bean.MediaFolder;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.utils.ResourceUtils;

import java.util.List;

/**
 * The folder list of the picker's popup: cover, name and count, the chosen folder marked.
 */
public class FolderAdapter extends BaseAdapter {
    private final Context context;
    private final List<MediaFolder> folders;
    /**
     * Starts at 0, so the first folder is marked until the owner picks another.
     */
    private int selectedPosition = 0;

    public FolderAdapter(Context context, List<MediaFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws every row so the old row loses the selected colour and the new row gains it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public MediaFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered; otherwise it inflates the layout by name
        // through ResourceUtils.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "wp_item_folder"), parent, false);
        MediaFolder folder = getItem(position);
        ImageView cover = view.findViewById(ResourceUtils.getViewId(context, "wp_first_img"));
        TextView name = view.findViewById(ResourceUtils.getViewId(context, "wp_folder_name"));
        String first = folder.getFirstImagePath();
        // The video thumbnail path is chosen from the folder's first item only; an empty folder is
        // treated as images.
        boolean video = !folder.getImages().isEmpty() && folder.getImages().get(0).getMediaType() == MediaType.VIDEO;
        // A thumbnail load starts only when the folder has a cover path.
        if (first != null) {
            MediaGridAdapter.loadThumbnail(context, cover, first, video);
        }
        // Shows the name followed by the stored count, for example "Camera(12)".
        name.setText(String.format("%s(%s)", folder.getName(), folder.getImageNum()));
        view.findViewById(ResourceUtils.getViewId(context, "wp_folder_item")).setBackgroundColor(ResourceUtils.getColor(context,
                position == selectedPosition ? "wp_friend_image_folder_select_bg" : "wp_friend_image_folder_unselect_bg"));
        return view;
    }
}
