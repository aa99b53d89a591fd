/*
 * Builds a web page share: the URL comes from withUrl and the thumbnail is routed by withThumb
 * into a bitmap, web path or local path field. The title and description come from inherited
 * setters. build() tags the content as WEB.
 */
package com.wellevia.share.open.builder;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.wellevia.share.open.IOneShareCallback;
import com.wellevia.share.open.ShareAction;

/**
 * 分享Web网页路径到不同的分享平台的建造者
 */
public class WebPageBuilder extends AbstractOneShareBuilder {

    private static final String HTTP = "http";
    private static final String HTTPS = "https";

    public WebPageBuilder(int platformId, IOneShareCallback cb) {
        super(platformId, cb);
    }

    public WebPageBuilder withUrl(String url) {
        mWebUrl = url;
        return this;
    }

    @Override
    public ShareAction build() {
        mContentType = AbstractOneShareBuilder.WEB;
        return new ShareAction(this);
    }

    /**
     * Same routing as ImageBuilder.withImagePath: a Bitmap goes to mImageBitmap, and a non-empty
     * string starting with "http" goes to mImageWebPath. Any other string, null or "" goes to
     * mImageLocalPath. A non-String, non-Bitmap object throws ClassCastException at the cast.
     */
    public WebPageBuilder withThumb(Object obj) {
        if (obj instanceof Bitmap) {
            mImageBitmap = (Bitmap) obj;
        } else {
            String path = (String) obj;
            if (!TextUtils.isEmpty(path) && (path.startsWith(HTTP) || path.startsWith(HTTPS))) {
                mImageWebPath = path;
            } else {
                mImageLocalPath = path;
            }
        }
       return this;
    }
}
