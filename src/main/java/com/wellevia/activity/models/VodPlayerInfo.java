/*
 * Parses a video player request from the "data" object of a copied BaseInfo into public fields.
 * These hold play URLs, resolution labels, a title, six button flags, an embedding flag, a start
 * index and a frame. Parsing runs once, in the constructor. Afterwards, setFrame can replace the
 * frame from a float array, and toString prints all of the fields.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VodPlayerInfo extends BaseInfo {
    /**
     * Filled from "urls" first and then from "videoPaths", both appended to this one list. For
     * example, urls ["a"] and videoPaths ["b","c"] give [a, b, c]. The initializer runs after
     * super(info) but before the constructor calls parseJson, so the list already exists when
     * parsing appends to it.
     */
    public ArrayList<String> urls = new ArrayList<>();
    /**
     * Filled only from "resolutions". Nothing in this class ties its length to the length of urls.
     */
    public ArrayList<String> resolutions = new ArrayList<>();
    public String title;
    public boolean showSaveAlbumBtn;
    public boolean showRateBtn;
    public boolean showResBtn;
    public boolean showFloatWindowBtn;
    public boolean showBackgroundBtn;
    public boolean showFullScreenBtn;
    /**
     * Defaults to 0 when absent and is not checked against the size of urls.
     */
    public int defaultPlayIndex;
    public float x;
    public float y;
    /**
     * width and height default to -1 rather than 0 when absent, so an explicit 0 can still be told
     * apart from a missing value.
     */
    public float width;
    public float height;
    public boolean allowVideoEmbedded;

    public VodPlayerInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    /** Sets x, y, width and height from the first four values, if present. */
    public void setFrame(float[] frame) {
        // An array shorter than four leaves all four fields unchanged instead of setting only some
        // of them. Values after the fourth are ignored, and a null array throws
        // NullPointerException. For example, {10, 20, 300, 200} sets x to 10, y to 20, width to
        // 300 and height to 200.
        if (frame.length >= 4) {
            this.x = frame[0];
            this.y = frame[1];
            this.width = frame[2];
            this.height = frame[3];
        }
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            this.title = data.optString("title");
            this.defaultPlayIndex = data.optInt("defaultPlayIndex", 0);
            // Each flag has its own default when absent. The save album, rate and float window
            // buttons default to on; the resolution, background and full screen buttons and
            // embedding default to off.
            this.showSaveAlbumBtn = data.optBoolean("showSaveAlbumBtn", true);
            this.showRateBtn = data.optBoolean("showRateBtn", true);
            this.showResBtn = data.optBoolean("showResBtn", false);
            this.showFloatWindowBtn = data.optBoolean("showFloatWindowBtn", true);
            this.showBackgroundBtn = data.optBoolean("showBackgroundBtn", false);
            this.showFullScreenBtn = data.optBoolean("showFullScreenBtn", false);
            this.allowVideoEmbedded = data.optBoolean("allowVideoEmbedded", false);
            // Coordinates are read as doubles and narrowed to float, with 0 used when the key is
            // absent.
            this.x = (float) data.optDouble("x", 0.0d);
            this.y = (float) data.optDouble("y", 0.0d);
            this.width = (float) data.optDouble("width", -1.0d);
            this.height = (float) data.optDouble("height", -1.0d);
            JSONArray urlArray = data.optJSONArray("urls");
            JSONArray videoPathArray = data.optJSONArray("videoPaths");
            JSONArray resolutionArray = data.optJSONArray("resolutions");
            // Fallback for array entries. Each array index adds exactly one string, so
            // resolutions[i] matches index i of the source array.
            String str = "";
            if (urlArray != null) {
                for (int i = 0; i < urlArray.length(); i++) {
                    this.urls.add(urlArray.optString(i, str));
                }
            }
            if (videoPathArray != null) {
                for (int i = 0; i < videoPathArray.length(); i++) {
                    this.urls.add(videoPathArray.optString(i, str));
                }
            }
            if (resolutionArray != null) {
                for (int i = 0; i < resolutionArray.length(); i++) {
                    this.resolutions.add(resolutionArray.optString(i, str));
                }
            }
        }
    }

    @Override
    public String toString() {
        // The lists print through ArrayList.toString, for example urls=[a, b]. The title is
        // printed inside quotes, and a null title prints as null.
        StringBuilder sb = new StringBuilder();
        sb.append("VodPlayerInfo{");
        sb.append("urls=");
        sb.append(this.urls);
        sb.append(", resolutions=");
        sb.append(this.resolutions);
        sb.append(", title='");
        sb.append(this.title);
        sb.append('\'');
        sb.append(", showSaveAlbumBtn=");
        sb.append(this.showSaveAlbumBtn);
        sb.append(", showRateBtn=");
        sb.append(this.showRateBtn);
        sb.append(", showResBtn=");
        sb.append(this.showResBtn);
        sb.append(", showFloatWindowBtn=");
        sb.append(this.showFloatWindowBtn);
        sb.append(", showBackgroundBtn=");
        sb.append(this.showBackgroundBtn);
        sb.append(", showFullScreenBtn=");
        sb.append(this.showFullScreenBtn);
        sb.append(", defaultPlayIndex=");
        sb.append(this.defaultPlayIndex);
        sb.append(", allowVideoEmbedded=");
        sb.append(this.allowVideoEmbedded);
        sb.append(", x=");
        sb.append(this.x);
        sb.append(", y=");
        sb.append(this.y);
        sb.append(", width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append('}');
        return sb.toString();
    }
}
