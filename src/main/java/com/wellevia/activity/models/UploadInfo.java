/*
 * Parses an image upload request. The target url and signature come from the top level of the
 * shared JSON. The app id, image, image key, clip sizes, max size and addDeviceInfo flag come from
 * its "data" object, all as strings. dataJson keeps the whole "data" object as JSON text,
 * including any keys that have no field here.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class UploadInfo extends BaseInfo {

  private String url;
  private String imgKey;
  private String clipWidth;
  private String clipHeight;
  private String maxSize;
  private String appId;
  private String signature;
  private String img;
  /**
   * Only addDeviceInfo and dataJson start as "". The other fields stay null when parseJson sets
   * nothing.
   */
  private String addDeviceInfo = "";
  private String dataJson = "";

  public UploadInfo(BaseInfo jsonInfo) {
    super(jsonInfo);
    parseJson();
  }

  public String getAddDeviceInfo() {
    return addDeviceInfo;
  }

  public String getAppId() {
    return appId;
  }

  public String getClipHeight() {
    return clipHeight;
  }

  public String getClipWidth() {
    return clipWidth;
  }

  public String getDataJson() {
      return dataJson;
  }

  public String getImgKey() {
    return imgKey;
  }

  public String getMaxSize() {
    return maxSize;
  }

  public String getImg() {
    return img;
  }

  public String getUrl() {
    return url;
  }

  public String getSignature() {
    return signature;
  }

  @Override
  public void parseJson() {
    // The check requires "data", so when it is absent even the top-level url and signature stay
    // null. Sizes remain text; for example, "clipWidth":200 is read as "200", and callers must
    // convert it.
    if (checkJsonObjData()) {
      url = getJsonObject().optString("url");
      signature = getJsonObject().optString("signature");
      JSONObject data = getJsonObject().optJSONObject("data");
      appId = data.optString("appId");
      img = data.optString("img");
      imgKey = data.optString("imgKey");
      clipWidth = data.optString("clipWidth");
      clipHeight = data.optString("clipHeight");
      maxSize = data.optString("maxSize");
      addDeviceInfo = data.optString("addDeviceInfo");
      // The text is fixed at parse time, so later setImg or setAppId calls change the fields but
      // not this JSON.
      dataJson = data.toString();
    }
  }

  public void setImg(String img) {
    this.img = img;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public String toString() {
    return "UploadInfo{" +
        "mUrl='" + url + '\'' +
        ", mImgKey='" + imgKey + '\'' +
        ", mClipWidth='" + clipWidth + '\'' +
        ", mClipHeight='" + clipHeight + '\'' +
        ", mMaxSize='" + maxSize + '\'' +
        ", appId='" + appId + '\'' +
        ", signature='" + signature + '\'' +
        ", mImg='" + img + '\'' +
        ", mAddDeviceInfo='" + addDeviceInfo + '\'' +
        '}';
  }

  public void setAddDeviceInfo(String addDeviceInfo) {
    this.addDeviceInfo = addDeviceInfo;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setClipHeight(String clipHeight) {
    this.clipHeight = clipHeight;
  }

  public void setClipWidth(String clipWidth) {
    this.clipWidth = clipWidth;
  }

  public void setDataJson(String dataJson) {
      this.dataJson = dataJson;
  }

  public void setImgKey(String imgKey) {
    this.imgKey = imgKey;
  }

  public void setMaxSize(String maxSize) {
    this.maxSize = maxSize;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }
}
