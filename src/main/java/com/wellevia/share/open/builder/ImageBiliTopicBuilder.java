/*
 * Reuses ImageBuilder's image handling, but build() tags the content as IMAGETOPICID instead of
 * IMAGE. The topic id then reaches ShareAction alongside the image.
 */
package com.wellevia.share.open.builder;

import com.wellevia.share.open.IOneShareCallback;
import com.wellevia.share.open.ShareAction;

public class ImageBiliTopicBuilder extends ImageBuilder {

    public ImageBiliTopicBuilder(int platformId, IOneShareCallback cb) {
        super(platformId, cb);
    }

    @Override
    public ShareAction build() {
        mContentType = AbstractOneShareBuilder.IMAGETOPICID;
        return new ShareAction(this);
    }


    //话题ID
    public ImageBiliTopicBuilder withTopicId(String topicId) {
        // Left as "" if this is never called.
        mTopicId = topicId;
        return this;
    }
}
