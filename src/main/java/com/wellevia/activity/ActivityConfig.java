/*
 * Carries the settings a page is opened with. The Builder fills one instance field by field, and
 * build returns that instance. The Parcel constructor and writeToParcel move the plain values into
 * and out of a Parcel in one fixed order, packing the eleven switches into a single boolean array.
 * All fields are public, so code can also set them directly; the Builder covers only some of them.
 */
package com.wellevia.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellevia.activity.dfga.IDfgaInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the SDK and of one page: signature (appId -> appKey), headers, size, position,
 * background, bar style, feature switches and the host app's listeners. Built with Builder. A
 * dialog keeps it across a restart as a Parcelable; the listeners are not carried over.
 */
public class ActivityConfig implements Parcelable {
    /**
     * The maps start empty and are filled in place, both by the Builder's put calls and by
     * readMap.
     */
    public Map<String, String> mSignatureInfo = new HashMap<>();
    public Map<String, String> mHeaderInfo = new HashMap<>();
    public String mChannelId;
    public String mMediaId;
    public String mUrl;
    /**
     * A colour as text, kept separate from the int mBgColor; the Builder sets each one on its own.
     */
    public String mBgColorHex;
    public int mWidth;
    public int mHeight;
    public int mX;
    public int mY;
    public int barStyle;
    public int sdkType;
    public int channelType;
    public int mBgColor;
    public int mBgImage;
    public int mErrorImage;
    /**
     * Of the upload limits, only uploadVideoSize has a Builder setter; the image and file sizes
     * stay 0 unless their fields are set directly.
     */
    public int uploadImageSize;
    public int uploadVideoSize;
    public int uploadFileSize;
    /**
     * mDebug, momentEnable and cutAlbumVideoEnable have no Builder setters either, and neither do
     * mUrl and the survey listeners.
     */
    public boolean mDebug;
    public boolean isSurvey;
    public boolean useByEngine;
    public boolean canTouchOutside;
    public boolean cutOutAdapt;
    public boolean offlineEnable;
    public boolean serviceEnable;
    public boolean momentEnable;
    public boolean cutAlbumVideoEnable;
    public boolean mIsSupportZoom;
    public boolean mIsSupportDomStorage;
    public String[] mWebSecurityDomains;
    public ActivitySDK.OnJsActionListener mOnJsActionListener;
    public ActivitySDK.OnWebCloseListener mOnWebCloseListener;
    public ActivitySDK.OnWebCloseListener mOnSurveyCloseListener;
    public ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener;
    public ActivitySDK.OnWebCompleteListener mOnWebCompleteListener;
    public IDfgaInterface mDfgaInterface;

    public ActivityConfig() {
    }

    protected ActivityConfig(Parcel in) {
        // Field initialisers run before this body, so readMap fills the empty maps rather than
        // null ones. Values are read with String's class loader.
        in.readMap(mSignatureInfo, String.class.getClassLoader());
        in.readMap(mHeaderInfo, String.class.getClassLoader());
        mChannelId = in.readString();
        mMediaId = in.readString();
        mUrl = in.readString();
        mBgColorHex = in.readString();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mX = in.readInt();
        mY = in.readInt();
        barStyle = in.readInt();
        sdkType = in.readInt();
        channelType = in.readInt();
        mBgColor = in.readInt();
        mBgImage = in.readInt();
        mErrorImage = in.readInt();
        uploadImageSize = in.readInt();
        uploadVideoSize = in.readInt();
        uploadFileSize = in.readInt();
        // The length must be the 11 that writeToParcel writes, because readBooleanArray throws
        // when the lengths differ. Adding a switch means changing both places and every index.
        boolean[] flags = new boolean[11];
        in.readBooleanArray(flags);
        mDebug = flags[0];
        isSurvey = flags[1];
        useByEngine = flags[2];
        canTouchOutside = flags[3];
        cutOutAdapt = flags[4];
        offlineEnable = flags[5];
        serviceEnable = flags[6];
        momentEnable = flags[7];
        cutAlbumVideoEnable = flags[8];
        mIsSupportZoom = flags[9];
        mIsSupportDomStorage = flags[10];
        // createStringArray returns null for a null array written by writeStringArray, so a null
        // domain list stays null after the round trip.
        mWebSecurityDomains = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor read for read; swapping two ints would
        // silently exchange their values.
        dest.writeMap(mSignatureInfo);
        dest.writeMap(mHeaderInfo);
        dest.writeString(mChannelId);
        dest.writeString(mMediaId);
        dest.writeString(mUrl);
        dest.writeString(mBgColorHex);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mX);
        dest.writeInt(mY);
        dest.writeInt(barStyle);
        dest.writeInt(sdkType);
        dest.writeInt(channelType);
        dest.writeInt(mBgColor);
        dest.writeInt(mBgImage);
        dest.writeInt(mErrorImage);
        dest.writeInt(uploadImageSize);
        dest.writeInt(uploadVideoSize);
        dest.writeInt(uploadFileSize);
        // Index order runs from 0 for mDebug to 10 for mIsSupportDomStorage, matching the reads in
        // the constructor.
        dest.writeBooleanArray(new boolean[]{mDebug, isSurvey, useByEngine, canTouchOutside, cutOutAdapt,
                offlineEnable, serviceEnable, momentEnable, cutAlbumVideoEnable, mIsSupportZoom,
                mIsSupportDomStorage});
        dest.writeStringArray(mWebSecurityDomains);
    }

    @Override
    public int describeContents() {
        // None of the written values is a file descriptor.
        return 0;
    }

    /**
     * Parcelable requires a static field with exactly this name, and Android uses it to rebuild
     * instances from a Parcel.
     */
    public static final Creator<ActivityConfig> CREATOR = new Creator<ActivityConfig>() {
        @Override
        public ActivityConfig createFromParcel(Parcel in) {
            return new ActivityConfig(in);
        }

        @Override
        public ActivityConfig[] newArray(int size) {
            return new ActivityConfig[size];
        }
    };

    public static class Builder {
        /**
         * One config per Builder. build hands out this same object, so setters called after build
         * still change it, and two calls to build return the same instance.
         */
        private final ActivityConfig config = new ActivityConfig();

        public Builder addSignInfo(String appId, String appKey) {
            // If the same appId is added twice, the last key wins.
            config.mSignatureInfo.put(appId, appKey);
            return this;
        }

        public Builder addHeadInfo(String key, String value) {
            // Header keys behave the same way: a repeated key keeps the last value.
            config.mHeaderInfo.put(key, value);
            return this;
        }

        /**
         * There is no range check; any int, including zero or a negative value, is stored as
         * given.
         */
        public Builder setSize(int width, int height) {
            config.mWidth = width;
            config.mHeight = height;
            return this;
        }

        public Builder setPosition(int x, int y) {
            config.mX = x;
            config.mY = y;
            return this;
        }

        public Builder setCanTouchOutside(boolean canTouchOutside) {
            config.canTouchOutside = canTouchOutside;
            return this;
        }

        public Builder setBackgroundColorHex(String colorHex) {
            config.mBgColorHex = colorHex;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            config.mBgColor = color;
            return this;
        }

        public Builder setBackgroundImage(int resId) {
            config.mBgImage = resId;
            return this;
        }

        public Builder setErrorImage(int resId) {
            config.mErrorImage = resId;
            return this;
        }

        public Builder setBarStyle(int barStyle) {
            config.barStyle = barStyle;
            return this;
        }

        public Builder setServiceEnable(boolean serviceEnable) {
            config.serviceEnable = serviceEnable;
            return this;
        }

        public Builder setSupportZoom(boolean supportZoom) {
            config.mIsSupportZoom = supportZoom;
            return this;
        }

        public Builder setSupportDomStorage(boolean supportDomStorage) {
            config.mIsSupportDomStorage = supportDomStorage;
            return this;
        }

        public Builder setWebSecurityDomains(String[] domains) {
            // Stores the caller's array itself, so later changes to that array show up in the
            // config.
            config.mWebSecurityDomains = domains;
            return this;
        }

        public Builder setOnJsActionListener(ActivitySDK.OnJsActionListener listener) {
            config.mOnJsActionListener = listener;
            return this;
        }

        public Builder setOnWebCloseListener(ActivitySDK.OnWebCloseListener listener) {
            config.mOnWebCloseListener = listener;
            return this;
        }

        public Builder setIsSurvey(boolean isSurvey) {
            config.isSurvey = isSurvey;
            return this;
        }

        public Builder setUseByEngine(boolean useByEngine) {
            config.useByEngine = useByEngine;
            return this;
        }

        public Builder setOfflineEnable(boolean offlineEnable) {
            config.offlineEnable = offlineEnable;
            return this;
        }

        public Builder setCutOutAdapt(boolean cutOutAdapt) {
            config.cutOutAdapt = cutOutAdapt;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            config.mMediaId = mediaId;
            return this;
        }

        public Builder setChannelId(String channelId) {
            config.mChannelId = channelId;
            return this;
        }

        public Builder setSdkType(int sdkType) {
            config.sdkType = sdkType;
            return this;
        }

        public Builder setChannelType(int channelType) {
            config.channelType = channelType;
            return this;
        }

        public Builder setUploadVideoSize(int size) {
            config.uploadVideoSize = size;
            return this;
        }

        public ActivityConfig build() {
            return config;
        }
    }
}
