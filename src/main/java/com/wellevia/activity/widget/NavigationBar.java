/*
 * Builds a browser-style toolbar of five equal-weight icon buttons plus a thin progress bar, and
 * reports taps to a single listener. Each button captures its own index, and onItemClick maps that
 * index to a listener call. setPosition lays the buttons out in a row or a column and puts the
 * progress bar on the edge that faces the page. Callers set the listener, then pass it load
 * progress through setProgress.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.manager.ActivityResources;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.utils.Logger;

/**
 * 网页导航条: 后退(0), 前进(1), 刷新(2), 浏览器打开(3), 关闭(4), 以及加载进度条.
 */
public class NavigationBar extends RelativeLayout {

    public interface NavigationBarListener {
        /**
         * @return true处理了返回，false已是第一页
         */
        boolean onBack();

        void onFront();

        void onNavClose();

        void onOutBrower();

        void onRefresh();
    }

    private static final int PROGRESS_HEIGHT = 2;

    private final LinearLayout mItems;
    /**
     * setImage and setItemVisibility address buttons by these same indexes and ignore any index
     * outside 0 to 4.
     */
    private final ImageView[] mButtons = new ImageView[5];
    private final ProgressBar mProgressBar;
    private NavigationBarListener mListener;

    public NavigationBar(Context context) {
        super(context);
        // Gives the bar a generated unique id, which RelativeLayout rules need in order to place
        // other views relative to it.
        setId(View.generateViewId());
        setBackgroundColor(Color.WHITE);

        mItems = new LinearLayout(context);
        mItems.setGravity(Gravity.CENTER);
        int[] icons = {ActivityResources.getNavBackId(context), ActivityResources.getNavFrontId(context),
                ActivityResources.getNavRefreshId(context), ActivityResources.getNavOpenId(context),
                ActivityResources.getNavCloseId(context)};
        for (int i = 0; i < mButtons.length; i++) {
            final int index = i;
            ImageView button = new ImageView(context);
            // A resource id of 0 or less leaves the button without an icon, but it still takes its
            // share of space and still responds to taps.
            if (icons[i] > 0) {
                button.setImageResource(icons[i]);
            }
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(index);
                }
            });
            mButtons[i] = button;
            mItems.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        addView(mItems, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The progress bar is scaled 0 to 100 and stays hidden until setProgress reports a value
        // under 100.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setProgressTintList(ColorStateList.valueOf(ActivityResources.getProgressBarColor(context)));
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar);
        // This call comes last because setPosition lays out both the buttons and the progress bar
        // created above.
        setPosition("top");
    }

    private void onItemClick(int index) {
        if (mListener == null) {
            return;
        }
        switch (index) {
            case 0:
                // onBack returning false means there is no earlier page, so a first-page toast is
                // shown instead.
                if (!mListener.onBack()) {
                    Toast.makeText(getContext(), ActivityResources.getMessage(getContext(), ActivityResources.WEB_FIRST_PAGE), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                mListener.onFront();
                break;
            case 2:
                mListener.onRefresh();
                break;
            case 3:
                mListener.onOutBrower();
                break;
            // The default case covers index 4, the close button, and any other index.
            default:
                mListener.onNavClose();
                break;
        }
    }

    public void setNavigationListener(NavigationBarListener listener) {
        this.mListener = listener;
    }

    public void setImage(int index, Bitmap bitmap) {
        if (index >= 0 && index < mButtons.length) {
            mButtons[index].setImageBitmap(bitmap);
        }
    }

    public void setItemVisibility(int index, boolean visible) {
        if (index >= 0 && index < mButtons.length) {
            mButtons[index].setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 加载中显示进度条，100时隐藏
     */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        // For example, 45 shows the bar filled to 45, while 100 or more hides it.
        mProgressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    /**
     * @param color 格式：#FFFFFFFF
     */
    public void setProgressColor(String color) {
        try {
            // Color.parseColor throws on an unknown or malformed string; the error is logged and
            // the previous tint stays.
            mProgressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(color)));
        } catch (Exception e) {
            Logger.e("setProgressColor error: " + e.getMessage());
        }
    }

    /**
     * 导航条位置(top, bottom, left, right): 左右时按钮竖排; 进度条在靠网页的一边.
     */
    public void setPosition(String pos) {
        // Any value other than left or right, including null, is treated as horizontal.
        boolean vertical = "left".equalsIgnoreCase(pos) || "right".equalsIgnoreCase(pos);
        mItems.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        for (ImageView button : mButtons) {
            // Equal weights split the length evenly: stacked buttons share the height, and buttons
            // in a row share the width.
            button.setLayoutParams(vertical ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
                    : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        int thickness = ScreenManager.getInstance().dip2px(getContext(), PROGRESS_HEIGHT);
        LayoutParams params;
        if (vertical) {
            params = new LayoutParams(thickness, LayoutParams.MATCH_PARENT);
            // The progress bar sits on the edge nearest the page: a bar on the left gets it on its
            // right side, and a bar on the right gets it on its left.
            params.addRule("left".equalsIgnoreCase(pos) ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT);
        } else {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, thickness);
            // In the same way, a bottom bar puts it at its top edge, and top or any other value
            // puts it at the bottom edge.
            params.addRule("bottom".equalsIgnoreCase(pos) ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
        }
        mProgressBar.setLayoutParams(params);
    }
}
