/*
 * Text share for a super topic. It adds the topic name, sub-name and extra parameter to
 * TextBuilder's text fields. build() tags the content as TEXTSUPERGROUP.
 */
package com.wellevia.share.open.builder;

import com.wellevia.share.open.IOneShareCallback;
import com.wellevia.share.open.ShareAction;

public class TextSuperGroupBuilder extends TextBuilder {

    public TextSuperGroupBuilder(int platformId, IOneShareCallback cb) {
        super(platformId, cb);
    }

    @Override
    public ShareAction build() {
        // Replaces TextBuilder's TEXT code; the super-topic fields are sent either way, but only
        // this code marks them as relevant.
        mContentType = AbstractOneShareBuilder.TEXTSUPERGROUP;
        return new ShareAction(this);
    }

    //超级话题名
    public TextSuperGroupBuilder withSgName(String sgName) {
        this.sgName = sgName;
        return this;
    }

    //话题名
    public TextSuperGroupBuilder withSecName(String secName) {
        this.secName = secName;
        return this;
    }

    //超级话题扩展参数
    public TextSuperGroupBuilder withSgExtParam(String sgExtParam) {
        this.sgExtParam = sgExtParam;
        return this;
    }

}
