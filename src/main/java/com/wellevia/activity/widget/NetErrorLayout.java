/*
 * Builds a centred column for load failures, with an image, a tip, a retry button and a close
 * link, all taken from ActivityResources, and reports taps to a single listener. It starts
 * INVISIBLE, so it keeps its space in the layout but draws nothing. showErrorImage later makes it
 * visible and decides whether the close link appears.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevia.activity.manager.ActivityResources;
import com.wellevia.activity.manager.ScreenManager;

/**
 * 网络异常界面: 提示图片与文字, 点击重试; 全屏时另有关闭按钮.
 */
public class NetErrorLayout extends LinearLayout {

    public interface ErrorLayoutListener {
        void onErrorClose();

        void onReload();
    }

    private final TextView mCloseView;
    private ErrorLayoutListener mListener;

    public NetErrorLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setVisibility(View.INVISIBLE);
        // The padding is 10dp converted to pixels. The retry button uses half of it (integer
        // division) for its top and bottom, e.g. 30px sides with 15px top and bottom.
        int padding = ScreenManager.getInstance().dip2px(context, 10);

        ImageView image = new ImageView(context);
        int imageId = ActivityResources.getNetErrorId(context);
        if (imageId > 0) {
            image.setImageResource(imageId);
        }
        // The error text also serves as the image's description for accessibility services.
        image.setContentDescription(ActivityResources.getMessage(context, ActivityResources.NET_ERROR));
        addView(image);

        TextView tip = new TextView(context);
        tip.setText(ActivityResources.getMessage(context, ActivityResources.NET_ERROR_TIP));
        tip.setTextColor(ActivityResources.getErrorTipColor(context));
        tip.setPadding(padding, padding, padding, padding);
        addView(tip);

        TextView retry = new TextView(context);
        retry.setText(ActivityResources.getMessage(context, ActivityResources.NET_ERROR_RETRY));
        retry.setTextColor(Color.WHITE);
        retry.setBackground(ActivityResources.createRoundedBackground(context));
        int retryIcon = ActivityResources.getErrorRetryId(context);
        // A left icon is set only when the resource id is positive; 0 means no drawable.
        retry.setCompoundDrawablesWithIntrinsicBounds(retryIcon > 0 ? retryIcon : 0, 0, 0, 0);
        retry.setPadding(padding, padding / 2, padding, padding / 2);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set do nothing.
                if (mListener != null) {
                    mListener.onReload();
                }
            }
        });
        addView(retry);

        mCloseView = new TextView(context);
        mCloseView.setText(ActivityResources.getMessage(context, ActivityResources.NET_ERROR_CLOSE));
        mCloseView.setTextColor(ActivityResources.getErrorTipColor(context));
        mCloseView.setPadding(padding, padding, padding, padding);
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onErrorClose();
                }
            }
        });
        addView(mCloseView);
    }

    public void setNetErrorListener(ErrorLayoutListener listener) {
        this.mListener = listener;
    }

    /**
     * @param errorType  错误类型
     * @param fullScreen 网页全屏时无处可点关闭, 显示关闭按钮
     */
    public void showErrorImage(int errorType, boolean fullScreen) {
        // The close link shows only in full screen; otherwise it is GONE and takes no space.
        mCloseView.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        setVisibility(View.VISIBLE);
    }
}
