/*
 * Parses upload settings from the "data" object: a business type, upload and force-upload codes, a
 * default picture, a cover image and the list of media file paths to upload. Parsing runs once, in
 * the constructor. Without "data", every field keeps its default: null strings, zero codes and an
 * empty list.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Upload settings info.
 *
 */
public class UploadSettingsInfo extends BaseInfo {
    /**
     * The Business type.
     */
    public String businessType;
    /**
     * The Upload type.
     */
    public int uploadType;
    /**
     * The Force upload.
     */
    public int forceUpload;
    /**
     * The Default picture.
     */
    public String defaultPicture;
    /**
     * The Cover image.
     */
    public String coverImage;
    /**
     * 上传媒体文件
     */
    public ArrayList<String> uploadFilePaths = new ArrayList<>();

    /**
     * Instantiates a new Upload settings info.
     *
     * @param jsonInfo the json info
     */
    public UploadSettingsInfo(BaseInfo jsonInfo) {
        super(jsonInfo);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            if (data != null) {
                businessType = data.optString("businessType", "");
                coverImage = data.optString("coverImage", "");
                // All three string reads give "" for a missing key. The int reads give 0 for a
                // missing or non-numeric value.
                defaultPicture = data.optString("defaultPicture");
                uploadType = data.optInt("uploadType", 0);
                forceUpload = data.optInt("forceUpload", 0);
                // Paths come from "uploadArrayFilePath". Every index is added, even when its entry
                // is empty, so the list length always equals the array length.
                JSONArray urlArray = data.optJSONArray("uploadArrayFilePath");
                if (urlArray != null) {
                    for (int i = 0; i < urlArray.length(); i++) {
                        uploadFilePaths.add(urlArray.optString(i, ""));
                    }
                }
            }
        }
    }
}
