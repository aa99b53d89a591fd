/*
 * Web page share for a super topic. It keeps WebPageBuilder's URL and thumbnail handling and adds
 * the topic name, sub-name and extra parameter. build() tags the content as WEBSUPERGROUP.
 */
package com.wellevia.share.open.builder;

import com.wellevia.share.open.IOneShareCallback;
import com.wellevia.share.open.ShareAction;

public class WebSuperGroupBuilder extends WebPageBuilder {

    public WebSuperGroupBuilder(int platformId, IOneShareCallback cb) {
        super(platformId, cb);
    }

    @Override
    public ShareAction build() {
        // Overrides WebPageBuilder's WEB code so ShareAction receives the super-topic type.
        mContentType = AbstractOneShareBuilder.WEBSUPERGROUP;
        return new ShareAction(this);
    }


    //超级话题名
    public WebSuperGroupBuilder withSgName(String sgName) {
        this.sgName = sgName;
        return this;
    }

    //话题名
    public WebSuperGroupBuilder withSecName(String secName) {
        this.secName = secName;
        return this;
    }

    //超级话题扩展参数
    public WebSuperGroupBuilder withSgExtParam(String sgExtParam) {
        this.sgExtParam = sgExtParam;
        return this;
    }
}
