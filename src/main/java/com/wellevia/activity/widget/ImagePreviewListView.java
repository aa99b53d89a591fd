/*
 * Shows a full-screen black overlay that downloads one image, fits it inside the view and hides
 * itself when tapped. setImgListUrl clears the last picture, starts the download and posts the
 * bitmap back to the view.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellevia.activity.net.HttpEngine;
import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.utils.Logger;

/**
 * 图片预览: 铺满网页显示页面给出的图片, 点击隐藏.
 */
public class ImagePreviewListView extends FrameLayout {

    private final ImageView mImageView;

    public ImagePreviewListView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The view is hidden rather than removed, so it can be reused; ActivityView checks this
        // visibility before showing another list.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * @param image     图片地址
     * @param imageRule 图片规则
     */
    public void setImgListUrl(String image, String imageRule) {
        // Clearing first stops the previous image from showing while the new one loads.
        mImageView.setImageBitmap(null);
        HttpEngine.downloadBitmapAsync(image, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(final Bitmap bitmap) {
                // post moves setting the bitmap onto this view's UI thread, whichever thread the
                // download callback arrives on.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mImageView.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                // On failure, the view stays black with no image.
                Logger.e("ImagePreviewListView load error: " + throwable);
            }
        });
    }
}
