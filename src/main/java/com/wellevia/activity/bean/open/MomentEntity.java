/*
 * Mutable publish request with a getter and setter per field and no checks, so any mix of empty
 * text, pictures or video is passed on exactly as set.
 */
package com.wellevia.activity.bean.open;

/**
 * A moment to publish: text, picture list and video (urls), where it shows and to whom, the topic
 * and the kind of post.
 */
public class MomentEntity {
    private String content;
    /**
     * picList is a single string even though it can name several pictures; this class does not
     * define its format.
     */
    private String picList;
    private String video;
    /**
     * showLocation, visibility and type are int codes whose meanings are not defined here; each is
     * 0 until set.
     */
    private int showLocation;
    private int visibility;
    private String topicId;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicList() {
        return picList;
    }

    public void setPicList(String picList) {
        this.picList = picList;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getShowLocation() {
        return showLocation;
    }

    public void setShowLocation(int showLocation) {
        this.showLocation = showLocation;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
