/*
 * Base class for messages parsed from a JSON string. The string constructor keeps the raw text,
 * parses it and reads the required "funcname". The copy constructor lets a subclass start from a
 * message that is already parsed; each subclass then calls its own parseJson. The copy takes the
 * parsed JSONObject by reference, so the source and the subclass share one object.
 */
package com.wellevia.activity.models;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfo {

    public static final String ADD_DEVICE_INFO = "1";

    private JSONObject mJsonObject;
    private String mFuncname;
    private String mOriginalJson;

    public static final String DEVICE_INFO_KEY = "X-Client-Data";

    /**
     * Failures are only logged. If parsing fails, mJsonObject stays null. If "funcname" is
     * missing, getString throws after the object has been stored, so the JSON is kept but
     * mFuncname stays null.
     */
    public BaseInfo(String jsonString) {
        mOriginalJson = jsonString;
        try {
            mJsonObject = new JSONObject(jsonString);
            readJson(mJsonObject);
        } catch (JSONException ex) {
            Logger.e(ex.toString());
        }
    }

    protected boolean checkJsonObj() {
        return mJsonObject != null;
    }

    /**
     * Subclasses that read a nested "data" object use this guard before dereferencing it.
     */
    protected boolean checkJsonObjData() {
        return mJsonObject != null && mJsonObject.optJSONObject("data") != null;
    }

    public BaseInfo(BaseInfo jsonInfo) {
        this.mFuncname = jsonInfo.getFuncname();
        this.mJsonObject = jsonInfo.getJsonObject();
        this.mOriginalJson = jsonInfo.getOriginalJson();
    }

    public String getFuncname() {
        return mFuncname;
    }

    public JSONObject getJsonObject() {
        return mJsonObject;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    protected void readJson(JSONObject jsonObject) throws JSONException {
        mFuncname = jsonObject.getString("funcname");
    }

    /**
     * Empty hook: this class never calls it, and subclasses override it and call it from their own
     * constructors.
     */
    protected void parseJson() {}

    public void setFuncname(String funcname) {
        mFuncname = funcname;
    }

    @Override
    public String toString() {
        return "BaseInfo{" +
                "funcname='" + mFuncname + '\'' +
                '}';
    }
}
