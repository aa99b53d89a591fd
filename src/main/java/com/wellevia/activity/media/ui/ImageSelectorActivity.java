/*
 * Grid-based media picker screen: it reads MediaOptions from its launch Intent, scans local media
 * through MediaScanner, and shows the media by folder. Chosen MediasInfo items go to a static
 * MediaPicker.OnSelectorListener. onCreate builds the pieces in a fixed order, because later steps
 * use fields set by earlier ones and the scan callback touches the grid, folder popup, folder
 * title and next button. A result is reported in one of four ways: null on back or close, the
 * selection on next, the selection with a crop path after CropImage returns, or the preview
 * screen's list when VideoPreviewActivity confirms.
 */
package com.wellevia.activity.media.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.activity.media.MediaOptions;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.adapter.MediaGridAdapter;
import com.wellevia.activity.media.bean.MediaFolder;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.crop.CropImage;
import com.wellevia.activity.media.crop.CropImageView;
import com.wellevia.activity.media.scanner.MediaScanner;
import com.wellevia.activity.media.scanner.ScanCallback;
import com.wellevia.activity.media.widget.FolderPopupWindow;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.activity.utils.ScreenUtils;
import com.wellevia.activity.utils.UriUtils;

import java.io.File;
import java.util.List;

/**
 * 自定义图片选择器
 */
public class ImageSelectorActivity extends Activity {
    /**
     * Without these options onCreate finishes right away, and no view or scan is set up.
     */
    private MediaOptions options;   // 选择器参数
    private Activity activity;
    private GridView gridView;
    private ImageView closeButton;
    private TextView nextButton;
    private TextView folderNameView;
    private FolderPopupWindow folderPopup;

    private MediaGridAdapter gridAdapter;
    private MediaGridAdapter.OnSelectionChangedListener selectionListener;

    /**
     * Static, so it outlives any one instance; set it through setListener before launching. Once
     * onDestroy clears it, no result is delivered.
     */
    private static MediaPicker.OnSelectorListener listener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent is handled as a crop result, whatever the request or result code.
        // The path read from it is stored on the first selected item, which is the one the next
        // button sent to cropping, and the whole selection is then reported.
        if (null != data) {
            String path = UriUtils.getPathFromUri(activity, CropImage.a(data).i());
            MediasInfo mediasInfo = gridAdapter.getSelectedMedia().get(0);
            mediasInfo.setCropPath(path);
            if (null != listener) listener.onResult(gridAdapter.getSelectedMedia());
            finish();
        }
    }

    /**
     * 返回键关闭
     */
    @Override
    public void onBackPressed() {
        // A null result tells the listener the picker closed without a choice; the close button
        // does the same.
        if (null != listener) listener.onResult(null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(ResourceUtils.getLayoutId(this, "wp_activity_image_selector"));

        Intent intent = getIntent();
        options = (MediaOptions) intent.getSerializableExtra("imagePicker_options");
        if (options == null) {
            Logger.e("[ImageSelectorActivity] finish, MediaOptions is null");
            finish();
            return;
        }
        // initViews must run before initGrid, which hands selectionListener to the adapter and
        // would otherwise pass null. initFolderPopup must run before loadImages, since the scan
        // result writes to folderNameView and folderPopup.
        initPreview();
        initViews();
        initGrid();
        initFolderPopup();
        loadImages();
    }

    @Override
    protected void onDestroy() {
        // Clearing both statics stops a later session's callbacks from reaching this finished
        // activity.
        listener = null;
        VideoPreviewActivity.setListener(null);
        super.onDestroy();
    }

    private void loadImages() {
        MediaScanner.getInstance().scan(activity, options, new ScanCallback() {
            @Override
            public void onScanFinished(final List<MediaFolder> folders) {
                // An empty list leaves the grid empty and the next button unclickable. Otherwise
                // index 0 is the aggregate folder, because MediaScanner puts it first whenever any
                // item was kept.
                if (folders.isEmpty()) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        folderPopup.setFolders(folders);
                        gridAdapter.setMediaList(folders.get(0).getImages());
                        folderNameView.setText(folders.get(0).getName());
                        nextButton.setClickable(gridAdapter.getSelectedMedia().size() > 0);
                    }
                });
            }
        });
    }

    /**
     * 初始化控件集合
     */
    private void initViews() {
        closeButton = (ImageView) findViewById(ResourceUtils.getViewId(activity, "wp_img_selector_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) listener.onResult(null);
                finish();
            }
        });


        // Runs whenever the adapter reports a change, and all four button properties follow the
        // same count. For example, 3 selected gives the checked background and the text "<next
        // label>(3)"; 0 gives the plain label and an unclickable button.
        selectionListener = new MediaGridAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                // 确定按钮
                nextButton.setBackgroundResource(gridAdapter.getSelectedMedia().size() <= 0
                        ? ResourceUtils.getDrawableId(activity, "wp_friend_album_next")
                        : ResourceUtils.getDrawableId(activity, "wp_friend_album_next_checked"));
                nextButton.setTextColor(gridAdapter.getSelectedMedia().size() <= 0
                        ? ResourceUtils.getColor(activity, "wp_friend_img_next_unselect_text")
                        : ResourceUtils.getColor(activity, "wp_friend_img_next_select_text"));
                nextButton.setClickable(gridAdapter.getSelectedMedia().size() > 0);
                nextButton.setText(gridAdapter.getSelectedMedia().size() <= 0
                        ? ResourceUtils.getString(activity, "wp_friend_img_album_next")
                        : String.format("%s(%s)", ResourceUtils.getString(activity, "wp_friend_img_album_next"),
                        gridAdapter.getSelectedMedia().size()));
            }
        };

        nextButton = (TextView) findViewById(ResourceUtils.getViewId(activity, "wp_img_selector_next"));
        // If the font asset cannot be loaded, the exception is swallowed and the button keeps its
        // default typeface.
        try {
            AssetManager mgr = getAssets();
            Typeface tf = Typeface.createFromAsset(mgr, "fonts/HYJinKaiJ.ttf");
            nextButton.setTypeface(tf);
        } catch (Exception e) {
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEmpty checks the adapter's item list, not the selection; the button is only
                // made clickable while the selection is non-empty.
                if (gridAdapter.isEmpty()) return;
                // With isCrop, only the first selected item is cropped, and onActivityResult reads
                // the outcome back through CropImage.
                if (options.isCrop) {
                    CropImage.a(Uri.fromFile(new File(gridAdapter.getSelectedMedia().get(0).getShowPath())))
                            .a(1, 1)
                            .d(2.0F)
                            .b(0.0F)
                            .a(CropImageView.d.ON)
                            .a(ImageSelectorActivity.this);
                } else {
                    if (null != listener) listener.onResult(gridAdapter.getSelectedMedia());
                    finish();
                }
            }
        });
        // This comes after setOnClickListener, which makes a view clickable, so the button starts
        // disabled until something is selected.
        nextButton.setClickable(false);
    }

    /**
     * 初始化图片列表
     */
    private void initGrid() {
        gridView = (GridView) findViewById(ResourceUtils.getViewId(activity, "wp_img_selector_grid"));
        gridAdapter = new MediaGridAdapter(activity);
        gridAdapter.setOnSelectionChangedListener(selectionListener);
        // The selection cap comes from the launch options.
        gridAdapter.setMaxPickedNum(options.maxPickedNum);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * 初始化预览监听
     */
    private void initPreview() {
        VideoPreviewActivity.setListener(new VideoPreviewActivity.OnVideoPreviewListener() {
            @Override
            public void onSelected(List<MediasInfo> infos, boolean selected) {
                // When confirmed, the preview's list becomes the result. Otherwise the grid's
                // selection is replaced by that list, so toggles made in the preview show up here.
                if (selected) {
                    if (null != listener) listener.onResult(infos);
                    finish();
                } else {
                    gridAdapter.setSelectedMedia(infos);
                }
            }
        });
    }

    /**
     * 初始化文件夹切换弹窗
     */
    private void initFolderPopup() {
        folderPopup = new FolderPopupWindow(activity);
        folderPopup.setOnFolderClickListener(new FolderPopupWindow.OnFolderClickListener() {
            @Override
            public void onFolderClick(MediaFolder folder) {
                // Picking a folder swaps the grid to that folder's items and shows its name as the
                // title.
                gridAdapter.setMediaList(folder.getImages());
                folderNameView.setText(folder.getName());
            }
        });
        // 图片文件夹名称
        folderNameView = (TextView) findViewById(ResourceUtils.getViewId(activity, "wp_img_selector_folder_name"));
        try {
            AssetManager mgr = getAssets();
            Typeface tf = Typeface.createFromAsset(mgr, "fonts/HYJinKaiJ.ttf");
            folderNameView.setTypeface(tf);
        } catch (Exception e) {
        }
        folderNameView.setCompoundDrawablePadding(ScreenUtils.dp2px(activity, 20.0F));
        folderNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFolderPopup();
            }
        });
    }

    private void toggleFolderPopup() {
        if (folderPopup.isShowing()) {
            folderPopup.dismiss();
        } else {
            // Example: with a screen height of 2000 px and the title's visible bottom at 180 px,
            // the popup is 1820 px tall and drawn from y = 180, filling the screen below the
            // title.
            Rect rect = new Rect();
            folderNameView.getGlobalVisibleRect(rect);
            folderPopup.setHeight(ScreenUtils.getScreenHeight(activity) - rect.bottom);
            folderPopup.showAtLocation(folderNameView, Gravity.NO_GRAVITY, 0, rect.bottom);
        }
    }

    /**
     * Must be called before the activity starts in order to receive results; onDestroy sets it
     * back to null.
     */
    public static void setListener(MediaPicker.OnSelectorListener listener) {
        ImageSelectorActivity.listener = listener;
    }
}
