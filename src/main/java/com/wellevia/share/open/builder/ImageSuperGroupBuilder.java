/*
 * Image share for a super topic. It inherits image routing from ImageBuilder and adds the topic
 * name, sub-name and extra parameter. build() tags the content as IMAGESUPERGROUP.
 */
package com.wellevia.share.open.builder;

import com.wellevia.share.open.IOneShareCallback;
import com.wellevia.share.open.ShareAction;

public class ImageSuperGroupBuilder extends ImageBuilder {

    public ImageSuperGroupBuilder(int platformId, IOneShareCallback cb) {
        super(platformId, cb);
    }

    @Override
    public ShareAction build() {
        // Overrides ImageBuilder's IMAGE code; without this override the topic fields would travel
        // under the plain image type.
        mContentType = AbstractOneShareBuilder.IMAGESUPERGROUP;
        return new ShareAction(this);
    }


    //超级话题名
    public ImageSuperGroupBuilder withSgName(String sgName) {
        this.sgName = sgName;
        return this;
    }

    //话题名
    public ImageSuperGroupBuilder withSecName(String secName) {
        this.secName = secName;
        return this;
    }

    //超级话题扩展参数
    public ImageSuperGroupBuilder withSgExtParam(String sgExtParam) {
        this.sgExtParam = sgExtParam;
        return this;
    }
}
