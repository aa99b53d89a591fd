/*
 * Wraps the page view in a FrameLayout and overlays a hidden close label in the top-end corner.
 * onShowCloseIcon reveals the label, and tapping it calls the given close listener. Activity
 * results go to the JS bridge of the dialog's browser, and the width sent by the page is kept for
 * getLeftPicWidth. The other panel callbacks do nothing, and the emotion view height is always 0.
 */
package com.wellevia.activity.panel.view.panel;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.fragment.ActivityDialog;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.models.CustomerServicePage;

/**
 * 聊天页面板: 包住网页, 可显示关闭按钮; 记录页面给出的左侧气泡宽度, 选图结果交给网页的JS桥.
 */
public class EmotionExternalImp implements EmotionPanel {

    private final ActivityDialog dialog;
    private final FrameLayout root;
    private final TextView closeIcon;
    private int leftPicWidth;

    public EmotionExternalImp(ActivityDialog dialog, View content, ActivityConfig config, final EmotionSink.OnCloseListener closeListener) {
        this.dialog = dialog;
        root = new FrameLayout(content.getContext());
        // content is added first so that the close label, added after it, draws on top.
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        closeIcon = new TextView(content.getContext());
        closeIcon.setText("\u2715");
        closeIcon.setTextColor(Color.GRAY);
        closeIcon.setTextSize(20);
        closeIcon.setPadding(24, 24, 24, 24);
        // Hidden until onShowCloseIcon; while GONE it also takes no taps.
        closeIcon.setVisibility(View.GONE);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the tap does nothing.
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        root.addView(closeIcon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    public ViewGroup root() {
        return root;
    }

    @Override
    public void onShowCloseIcon() {
        closeIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onViewShow(ActivityDialog host) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a browser, the result is dropped.
        if (dialog.getBrower() != null) {
            WebViewBridgeManager.getInstance().onActivityResult(dialog.getBrower().getWebView(), requestCode, resultCode, data);
        }
    }

    @Override
    public void doAfterGetJsPicWidth(int leftPicWidth) {
        // Only stored; getLeftPicWidth returns 0 until the page sends a width.
        this.leftPicWidth = leftPicWidth;
    }

    @Override
    public int getLeftPicWidth() {
        return leftPicWidth;
    }

    @Override
    public void onPageComplete(CustomerServicePage page) {
    }

    @Override
    public int getEmotionViewHeight() {
        return 0;
    }
}
