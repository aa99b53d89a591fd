/*
 * Groups media items under one folder for the picker's folder list: a name, a path, a cover path,
 * the items themselves and a stored count.
 */
package com.wellevia.activity.media.bean;

import java.util.ArrayList;

/**
 * A folder of the media store: its name and path, the cover (newest item) and its items.
 */
public class MediaFolder {
    private String name;
    private String path;
    private String firstImagePath;
    /**
     * Starts as an empty list, so FolderAdapter can call getImages().isEmpty() on a new folder.
     */
    private ArrayList<MediasInfo> images = new ArrayList<>();
    /**
     * Stored separately from the list's size; FolderAdapter shows this value.
     */
    private int imageNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public ArrayList<MediasInfo> getImages() {
        return images;
    }

    public void setImages(ArrayList<MediasInfo> images) {
        this.images = images;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }
}
