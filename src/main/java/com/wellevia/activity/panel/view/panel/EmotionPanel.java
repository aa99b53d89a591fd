/*
 * Declares the contract of the panel that wraps the customer-service chat page: its root view,
 * calls from the host dialog as it shows, stops and detaches, activity results, page completion,
 * and the widths and heights it reports.
 */
package com.wellevia.activity.panel.view.panel;

import android.content.Intent;
import android.view.ViewGroup;

import com.wellevia.activity.fragment.ActivityDialog;
import com.wellevia.activity.models.CustomerServicePage;

/**
 * 聊天页(客服)外层面板, 包住网页.
 */
public interface EmotionPanel {

    ViewGroup root();

    void onShowCloseIcon();

    void onDetach();

    void onViewShow(ActivityDialog host);

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void doAfterGetJsPicWidth(int leftPicWidth);

    int getLeftPicWidth();

    void onPageComplete(CustomerServicePage page);

    int getEmotionViewHeight();
}
