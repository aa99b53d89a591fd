/*
 * Draws a text watermark onto a bitmap through the optional ShieldSDK library, only when the
 * library is present and reports a watermark view for the activity.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.shield.ShieldSDK;

/**
 * 添加水印
 */
public class WaterMarkUtils {

    public static void addWaterMark(Activity activity, Bitmap sourceBitmap) {
        try {
            // Probing the class by name first keeps the ShieldSDK calls below from running in
            // builds without it.
            Class.forName("com.wellevia.shield.ShieldSDK");
        } catch (Exception | Error e) {
            Logger.e("[addWaterMark] no ShieldSDK");
            return;
        }

        boolean hasWatermarkView = ShieldSDK.getInstance().hasWatermarkView(activity);
        Logger.d("[addWaterMark] hasWatermarkView = " + hasWatermarkView);

        if (!hasWatermarkView) {
            return;
        }

        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(activity.getApplicationContext());
        String drawText;
        // The game user's uid is preferred. With no user or an empty uid the device uuid is used,
        // and if that is empty too nothing is drawn.
        if (gameUserInfo != null && !TextUtils.isEmpty(gameUserInfo.getUid())) {
            drawText = gameUserInfo.getUid();
        } else {
            drawText = DeviceAppInfo.getDeviceUuid(activity.getApplicationContext());
        }

        if (TextUtils.isEmpty(drawText)) {
            Logger.e("[addWaterMark] drawWaterMark drawText is empty");
            return;
        }

        try {
            // The draw result is only logged, and failures are caught and logged.
            Logger.d("[addWaterMark] drawWaterMark = "
                    + ShieldSDK.getInstance().drawWaterMark(activity, drawText, sourceBitmap));
        } catch (Exception | Error e) {
            Logger.e("[addWaterMark] drawWaterMark error: " + e.getMessage());
        }
    }

}
