/*
 * Plain holder of five public display strings for one content entry, with no parsing or checks;
 * every field starts as null.
 */
package com.wellevia.activity.models;

public class ContentInfo {

    /**
     * 显示标题
     */
    public String label;

    /**
     * 描述
     */
    public String content;

    /**
     * 打开地址
     */
    public String url;

    /**
     * 图标
     */
    public String icon;

    /**
     * 标题
     */
    public String title;
}
