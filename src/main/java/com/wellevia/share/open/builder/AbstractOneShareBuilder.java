/*
 * Collects every field a share request can carry as public, mutable state, and passes the whole
 * object to ShareAction when build() is called. The constructor fixes the platform id and the
 * callback. Subclasses and the chained setters then fill in the content. Each concrete build()
 * writes one of the type codes into mContentType before wrapping the builder, so mContentType is
 * only meaningful after build(). The text, image and web fields start as "", while the ids, fail
 * URL, bitmap and path list stay null until set.
 */
package com.wellevia.share.open.builder;

import android.graphics.Bitmap;

import com.wellevia.share.open.IOneShareCallback;
import com.wellevia.share.open.ShareAction;

import java.util.List;

public abstract class AbstractOneShareBuilder {
    /**
     * Codes 101 to 108 are the only values the subclasses' build() methods write into
     * mContentType. Each subclass picks exactly one.
     */
    public static final int TEXT = 101;
    public static final int IMAGE = 102;
    public static final int WEB = 103;
    public static final int APP = 104;
    public static final int TEXTSUPERGROUP = 105;
    public static final int IMAGESUPERGROUP = 106;
    public static final int WEBSUPERGROUP = 107;
    public static final int IMAGETOPICID = 108;
    public int mPlatformId;
    public int mContentType;
    /**
     * common
     */
    public String mText = "";
    public String mTitle = "";
    public String mTapTapAppId;
    public IOneShareCallback mCallBack;

    public String mHashTagId;
    public String mGroupLabelId;
    public String mFailUrl;

    /**
     * image
     */
    public String mImageWebPath = "";
    public String mImageLocalPath = "";
    public Bitmap mImageBitmap = null;
    /**
     * 标记仅仅分享图片
     */
    public boolean mOnlyShareImage;

    /**
     * multi image
     */
    public List mPathList = null;

    /**
     * web url
     */
    public String mDescription = "";
    public String mWebUrl = "";

    /**
     * app
     */
    public String mAppName = "";

    /*超级话题*/
    public String sgName = "";
    public String secName = "";
    public String sgExtParam = "";

    /**
     * 话题ID
     */
    public String mTopicId = "";


    /**
     * Package-private, so only classes in this package can extend the builder.
     */
    AbstractOneShareBuilder(int platformId, IOneShareCallback cb) {
        mPlatformId = platformId;
        mCallBack = cb;
    }


    /**
     * These setters return the base type, so a chain that also uses a subclass's with... methods
     * must call those first. Otherwise the subclass methods are no longer reachable without a
     * cast.
     */
    public AbstractOneShareBuilder setTapTapAppId(String appId) {
        mTapTapAppId = appId;
        return this;
    }

    public AbstractOneShareBuilder setHashTagId(String id) {
        mHashTagId = id;
        return this;
    }

    public AbstractOneShareBuilder setGroupLabelId(String id) {
        mGroupLabelId = id;
        return this;
    }

    public AbstractOneShareBuilder setFailUrl(String failUrl) {
        mFailUrl = failUrl;
        return this;
    }

    public AbstractOneShareBuilder setText(String text) {
        mText = text;
        return this;
    }

    public AbstractOneShareBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    public AbstractOneShareBuilder setDescription(String description) {
        mDescription = description;
        return this;
    }

    public AbstractOneShareBuilder setAppName(String appName) {
        mAppName = appName;
        return this;
    }

    /**
     * Implementations set mContentType and then return a ShareAction built from this builder.
     */
    public abstract ShareAction build();
}
