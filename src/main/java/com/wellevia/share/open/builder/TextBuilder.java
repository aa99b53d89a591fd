/*
 * Plain text share: content comes only from inherited setters such as setText and setTitle, and
 * build() tags it as TEXT.
 */
package com.wellevia.share.open.builder;

import com.wellevia.share.open.IOneShareCallback;
import com.wellevia.share.open.ShareAction;

/**
 * 分享纯字符串到不同的分享平台的建造者
 */
public class TextBuilder extends AbstractOneShareBuilder {

    public TextBuilder(int platformId, IOneShareCallback cb) {
        super(platformId, cb);
    }

    @Override
    public ShareAction build() {
        mContentType = AbstractOneShareBuilder.TEXT;
        return new ShareAction(this);
    }

}
