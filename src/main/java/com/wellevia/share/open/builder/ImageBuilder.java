/*
 * Builds an image share. A single image is routed by withImagePath into a bitmap, web path or
 * local path field, and a list of paths can be given separately. build() tags the content as
 * IMAGE.
 */
package com.wellevia.share.open.builder;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.wellevia.share.open.IOneShareCallback;
import com.wellevia.share.open.ShareAction;

import java.util.List;

/**
 * 分享Image字符串到不同的分享平台的建造者
 */
public class ImageBuilder extends AbstractOneShareBuilder {

    private static final String HTTP = "http";
    private static final String HTTPS = "https";

    public ImageBuilder(int platformId, IOneShareCallback cb) {
        super(platformId, cb);
    }

    @Override
    public ShareAction build() {
        mContentType = AbstractOneShareBuilder.IMAGE;
        return new ShareAction(this);
    }

    public ImageBuilder withUrl(String url) {
        mWebUrl = url;
        return this;
    }

    public ImageBuilder withOnlyShareImage(boolean isOnlyShareImage) {
        this.mOnlyShareImage = isOnlyShareImage;
        return this;
    }

    /**
     * A Bitmap goes to mImageBitmap; any other object is cast to String, which throws
     * ClassCastException if it is not one. A non-empty string starting with "http" (which also
     * matches "https") becomes mImageWebPath. Everything else, including null and "", becomes
     * mImageLocalPath. For example, "/sdcard/a.png" ends up local. Each call writes only one
     * field, so a value set by an earlier call stays in place.
     */
    public ImageBuilder withImagePath(Object obj) {
        if (obj instanceof Bitmap) {
            mImageBitmap = (Bitmap) obj;
        } else {
            String path = (String) obj;
            if (!TextUtils.isEmpty(path) && path.startsWith(HTTP) || !TextUtils.isEmpty(path) && path.startsWith(HTTPS)) {
                mImageWebPath = path;
            } else {
                mImageLocalPath = path;
            }
        }
        return this;
    }

    /**
     * The list is stored as given (raw type, not copied) and kept alongside any single image path.
     */
    public ImageBuilder withImagePathArrayList(List pathList) {
        mPathList = pathList;
        return this;
    }
}
