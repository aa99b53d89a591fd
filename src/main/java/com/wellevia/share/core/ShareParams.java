/*
 * Snapshot of one share request taken from a builder: platform id, callback, text fields, image
 * sources, topic fields and TapTap fields. Values are assigned once in the constructor and exposed
 * through getters. The local image path is the only value that can change afterwards.
 */
package com.wellevia.share.core;

import android.graphics.Bitmap;

import com.wellevia.share.open.IOneShareCallback;
import com.wellevia.share.open.builder.AbstractOneShareBuilder;

import java.util.List;

/**
 * Fields are written only by the constructor and by setImageLocalPath; there are no other setters.
 */
public class ShareParams {
    /**
     * 分享平台参数
     */
    private int mPlatformId;
    /**
     * 分享回调参数
     */
    private IOneShareCallback mCallBack;
    /**
     * 标题
     */
    private String mTitle;
    /**
     * 内容
     */
    private String mText;
    /**
     * 摘要
     */
    private String mDescription;
    /**
     * 本地图片路径
     */
    private String mImageLocalPath;
    /**
     * 网络图片路径
     */
    private String mImageWebPath;
    /**
     * 图片的Bitmap
     */
    private Bitmap mImageBitmap;
    /**
     * 网页链接
     */
    private String mWebUrl;
    private String mAppName;
    /**
     * The content type is a plain int with no range check here; its meaning is left to the
     * consuming handler.
     */
    private int mContentType;
    /**
     * 多张图
     */
    private List mPathList;
    /**
     * 只发图片的开关
     */
    private boolean mOnlyShareImage;
    /**
     * These three values are passed through unchanged and read back via getmSgName, getmSecName
     * and getmSgExtParam.
     */
    private String sgName;
    private String secName;
    private String sgExtParam;

    /**
     * 话题id
     */
    private String mTopicId;
    /**
     * 话题标签id
     */
    private String mHashTagId;
    /**
     * 话题分组
     */
    private String mGroupLabelId;
    /**
     * taptap app id
     */
    private String mTapTapAppId;
    /**
     * 失败地址
     */
    private String mFailUrl;


    /**
     * Every builder field is assigned by reference. The Bitmap and the path list are the same
     * objects the builder holds, so changes made to them through the builder after construction
     * show up here. A null builder throws NullPointerException on the first field read.
     */
    public ShareParams(AbstractOneShareBuilder builder) {
        mPlatformId = builder.mPlatformId;
        mCallBack = builder.mCallBack;
        mTitle = builder.mTitle;
        mDescription = builder.mDescription;
        mText = builder.mText;
        mImageLocalPath = builder.mImageLocalPath;
        mImageWebPath = builder.mImageWebPath;
        mImageBitmap = builder.mImageBitmap;
        mWebUrl = builder.mWebUrl;
        mAppName = builder.mAppName;
        mContentType = builder.mContentType;
        mPathList = builder.mPathList;
        mOnlyShareImage = builder.mOnlyShareImage;
        sgName = builder.sgName;
        secName = builder.secName;
        sgExtParam = builder.sgExtParam;
        mTopicId = builder.mTopicId;
        mHashTagId = builder.mHashTagId;
        mGroupLabelId = builder.mGroupLabelId;
        mTapTapAppId = builder.mTapTapAppId;
        mFailUrl = builder.mFailUrl;
    }

    public String getAppName() {
        return mAppName;
    }

    public IOneShareCallback getCallBack() {
        return mCallBack;
    }


    public int getContentType() {
        return mContentType;
    }

    public String getDescription() {
        return mDescription;
    }


    public String getFailUrl() {
        return mFailUrl;
    }

    public String getGroupLabelId() {
        return mGroupLabelId;
    }

    public String getHashTagId() {
        return mHashTagId;
    }

    public Bitmap getImageBitmap() {
        return mImageBitmap;
    }

    public String getImageLocalPath() {
        return mImageLocalPath;
    }

    public String getImageWebPath() {
        return mImageWebPath;
    }

    /**
     * Returns the stored raw List itself, so element types are unchecked and callers can modify
     * it. Consumers convert items themselves, for example with String.valueOf.
     */
    public List getPathList() {
        return mPathList;
    }

    public int getPlatformId() {
        return mPlatformId;
    }

    public String getTapTapAppId() {
        return mTapTapAppId;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTopicId() {
        return mTopicId;
    }


    public String getWebUrl() {
        return mWebUrl;
    }

    public boolean isOnlyShareImage() {
        return mOnlyShareImage;
    }

    /**
     * Lets a handler replace the local image path after construction, so getImageLocalPath may
     * differ from the builder's value.
     */
    public void setImageLocalPath(String mImageLocalPath) {
        this.mImageLocalPath = mImageLocalPath;
    }

    public String getmSecName() {
        return secName;
    }

    public String getmSgExtParam() {
        return sgExtParam;
    }

    public String getmSgName() {
        return sgName;
    }

    /**
     * Lists every field except the callback and the bitmap, for logging; the path list prints
     * through its own toString.
     */
    @Override
    public String toString() {
        return "PlatformId:" + mPlatformId + "," +
                "ImageLocalPath:" + mImageLocalPath + "," +
                "ImageWebPath:" + mImageWebPath + ", " +
                "mTitle=" + mTitle + ", " +
                "mText=" + mText + ", " +
                "mDescription=" + mDescription + ", " +
                "mAppName=" + mAppName + ", " +
                "mFailUrl=" + mFailUrl + ", " +
                "mGroupLabelId" + mGroupLabelId + ", " +
                "mHashTagId=" + mHashTagId + ", " +
                "mSecName=" + secName + ", " +
                "mSgExtParam=" + sgExtParam + ", " +
                "mSgName=" + sgName + ", " +
                "mTapTapAppId=" + mTapTapAppId + ", " +
                "mTopicId=" + mTopicId + ", " +
                "mWebUrl=" + mWebUrl + ", " +
                "mContentType=" + mContentType + ", " +
                "mOnlyShareImage=" + mOnlyShareImage + ", " +
                "mPathList=" + mPathList;
    }
}
