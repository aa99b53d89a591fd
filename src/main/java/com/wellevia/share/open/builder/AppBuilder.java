/*
 * Builds an app share: the URL and the local image path go into the shared base fields, and
 * build() tags the content as APP.
 */
package com.wellevia.share.open.builder;

import com.wellevia.share.open.IOneShareCallback;
import com.wellevia.share.open.ShareAction;

/**
 * 分享APP字符串到不同的分享平台的建造者
 */
public class AppBuilder extends AbstractOneShareBuilder {

    public AppBuilder(int platformId, IOneShareCallback cb) {
        super(platformId, cb);
    }

    @Override
    public ShareAction build() {
        mContentType = AbstractOneShareBuilder.APP;
        return new ShareAction(this);
    }

    public AppBuilder withUrl(String url) {
        mWebUrl = url;
        return this;
    }

    /**
     * The path is always stored as local here, with no http check as in ImageBuilder.
     */
    public AppBuilder withImagePath(String path) {
        mImageLocalPath = path;
        return this;
    }
}
