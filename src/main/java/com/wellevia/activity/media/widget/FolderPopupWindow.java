/*
 * Shows a screen-wide popup listing media folders. Tapping a row marks it selected in the adapter,
 * hands that folder to the registered listener and closes the popup. A tap on the root area only
 * closes it. The constructor inflates the layout and wires the click handlers, which look up
 * layout and view ids by name at runtime through ResourceUtils. The item handler uses both the
 * adapter and the listener, so setFolders and setOnFolderClickListener must both be called before
 * the user can tap a row.
 */
package com.wellevia.activity.media.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.wellevia.activity.media.adapter.FolderAdapter;
import com.wellevia.activity.media.bean.MediaFolder;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.activity.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderPopupWindow extends PopupWindow {

    private OnFolderClickListener listener;
    /**
     * Holds the list last passed to setFolders; row positions from the ListView index straight
     * into it, so it must be the same list the adapter shows.
     */
    private List<MediaFolder> folders = new ArrayList<>();

    private final Context context;
    private ListView listView;

    private FolderAdapter adapter;

    public FolderPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // 弹窗相关View
        View mainView = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, "wp_folder_popup_layout"),
                null);

        setContentView(mainView);

        listView = mainView.findViewById(ResourceUtils.getViewId(context, "wp_folder_popup_list"));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is stored in the adapter before the callback runs, and dismiss
                // comes last, after the listener has received the folder.
                adapter.setSelectedPosition(position);
                listener.onFolderClick(folders.get(position));
                dismiss();
            }
        });

        mainView.findViewById(ResourceUtils.getViewId(context, "wp_folder_popup_root")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // 弹窗基本属性
        setBackgroundDrawable(null);
        // Only the width is set here, to the full screen width taken from ScreenUtils.
        setWidth(ScreenUtils.getScreenWidth(context));
    }


    /**
     * 设置文件夹目录
     */
    public void setFolders(List<MediaFolder> folders) {
        this.folders = folders;

        // Each call builds a new adapter instead of updating the old one, so a selected position
        // kept by the previous adapter is not carried over.
        adapter = new FolderAdapter(context, this.folders);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void setOnFolderClickListener(OnFolderClickListener listener) {
        this.listener = listener;
    }


    public interface OnFolderClickListener {
        void onFolderClick(MediaFolder mediaFolder);
    }
}
