/*
 * uploadImage and uploadVideo each build a CosUploadBean from the JS map's businessType, path and
 * filename, and start the upload with the current activity. The SDK callback then settles the
 * promise passed with that call, and a copy of that promise is kept in a field. setUpLoginUserInfo
 * gives nothing back to JS. It registers the current account as the game user when one exists.
 */
package com.brimemex.htassistant;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.models.GameUserInfo;

/**
 * Uploads images and videos through the ActivitySDK COS API. It also passes the current Evdavan
 * account to ActivitySDK.
 */
public class WebActivityModule extends ReactContextBaseJavaModule {
  public static final String TAG = "WebActivityModule";
  WebActivityModule(ReactApplicationContext context) {
    super(context);
  }

  /**
   * Holds only the latest promise. A second uploadImage before the first finishes replaces it, but
   * each upload's callback settles the promise passed with its own call.
   */
  Promise uploadimagePromise;
  @ReactMethod
  public void uploadImage(ReadableMap map, final Promise uploadimagePromise) {
    this.uploadimagePromise = uploadimagePromise;
    CosUploadBean cosUploadBean = new CosUploadBean.Builder()
            .setBusinessType(map.getString("businessType"))
            .setFilePath(map.getString("path"))
            .setCustomFileName(map.getString("filename")).build();
    ActivitySDK.getInstance().cosAPI().uploadImage(getCurrentActivity(), cosUploadBean, new ICosUploadParamCallback() {
      @Override
      public void onSuccess(String uuid, String url, String json) {
        Log.d("", "uuid= "+uuid+", url= "+url+", json = "+json);
        if (uploadimagePromise != null) {
          WritableNativeMap writableMap = new WritableNativeMap();
          // Resolves {url, attributes}, where attributes is the SDK's json string passed through
          // unparsed. Unlike uploadVideo, the uuid is only logged here.
          writableMap.putString("url", url);
          writableMap.putString("attributes", json);
          uploadimagePromise.resolve(writableMap);
        }
      }

      @Override
      public void onFail(String uuid, int code, String msg) {
        Log.d("", "code = "+code+", msg = "+msg+", uuid = "+uuid);
        if (uploadimagePromise != null) {
          // The int code becomes a string reject code, so 403 rejects with "403".
          uploadimagePromise.reject(String.valueOf(code), msg);
        }
      }
    });
  }

  /**
   * Like uploadimagePromise, this holds only the latest video promise. The callback below settles
   * the parameter, not this field.
   */
  Promise uploadVideoPromise;
  @ReactMethod
  public void uploadVideo(ReadableMap map, final Promise uploadVideoPromise) {
    this.uploadVideoPromise = uploadVideoPromise;
    // Same three fields as uploadImage, set in a different builder order.
    CosUploadBean cosUploadBean = new CosUploadBean.Builder()
            .setBusinessType(map.getString("businessType"))
            .setCustomFileName(map.getString("filename"))
            .setFilePath(map.getString("path"))
            .build();
    // Resolves with {videoUrl, coverUrl: imgUrl, uuid, attributes}. Like uploadImage, it rejects
    // with the numeric failure code as a string.
    ActivitySDK.getInstance().cosAPI().uploadVideo(getCurrentActivity(), cosUploadBean, new ICosUploadVideoParamCallback() {
      @Override
      public void onSuccess(String uuid, String imgUrl, String videoUrl, String json) {
        Log.d("", "imgUrl = "+imgUrl+", videoUrl = "+videoUrl+", json = "+json);
        if (uploadVideoPromise != null) {
          WritableNativeMap writableMap = new WritableNativeMap();
          writableMap.putString("videoUrl", videoUrl);
          writableMap.putString("coverUrl", imgUrl);
          writableMap.putString("uuid", uuid);
          writableMap.putString("attributes", json);
          uploadVideoPromise.resolve(writableMap);
        }
      }

      @Override
      public void onFail(String uuid, int code, String msg) {
        // Unlike uploadImage, a failure is not logged here, and only the promise carries the code
        // and message.
        if (uploadVideoPromise != null) {
          uploadVideoPromise.reject(String.valueOf(code), msg);
        }
      }
    });
  }

  /**
   * Returns nothing to JS, so a missing account is visible only in the log.
   */
  @ReactMethod
  public void setUpLoginUserInfo(String serviceId) {
    // The account comes from EvdavanPlatform for the current activity. When it is null, the else
    // branch runs and ActivitySDK gets no user.
    Account account = EvdavanPlatform.getInstance().getCurrentAccount(getCurrentActivity());
    if (null != account) {
      // appId is fixed as "1300", and the account's user id fills both uid and roleId, so user id
      // 42 gives "42" for each. serviceId is passed on from JS unchanged, and the token comes from
      // the account.
      ActivitySDK.getInstance().setGameUserInfo(getCurrentActivity(), new GameUserInfo.Builder()
              .setAppId("1300")
              .setUid(String.valueOf(account.getUserId()))
              .setServiceId(serviceId)
              .setToken(account.getToken())
              .setRoleId(String.valueOf(account.getUserId()))
              .build());
    } else {
      Log.d(TAG, "setUpLoginUserInfo error!");
    }
  }

  @Override
  public String getName() {
    return TAG;
  }
}
