/*
 * Mutable holder of one emoji set's fields, filled field by field after the empty constructor or
 * all at once through the full one.
 */
package com.wellevia.activity.panel.view.panel.emotion;

/**
 * 一套表情资源: 压缩包地址, 默认图, 版本, 名称, 解压后的本地目录.
 */
public class EmojiItem {
    public String url;
    public String defaultImageUrl;
    public int version;
    public String name;
    public String path;

    public EmojiItem() {
    }

    public EmojiItem(String url, String defaultImageUrl, int version, String name, String path) {
        this.url = url;
        this.defaultImageUrl = defaultImageUrl;
        this.version = version;
        this.name = name;
        this.path = path;
    }

    /**
     * Leaves out url and defaultImageUrl, so log lines show only the set's name, version and local
     * directory.
     */
    @Override
    public String toString() {
        return "EmojiItem{name=" + name + ", version=" + version + ", path=" + path + "}";
    }
}
