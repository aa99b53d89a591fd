/*
 * Builds and sends the activity SDK's HTTP requests through a Retrofit service obtained from
 * ApiServiceManager. Each request method fills a HashMap of string fields, adds a millisecond
 * timestamp under "t", passes the map through ApiParams.sign and pairs the result with base
 * parameters that ApiParams.createBaseParams makes for a host from DomainManager. The build
 * methods return an unexecuted Call for the caller to run. uploadAssetAndNotify, loginMoment,
 * publishMoment and showActivityListByTypes enqueue their call and report through a callback.
 * Shared state comes from singletons: SdkConfig's token becomes the appId field,
 * GameUserInfoHolder supplies the player, and ActivitySDK's config can override the channel and
 * media ids.
 */
package com.wellevia.activity.net;

import android.content.Context;
import android.os.LocaleList;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.ActivityListMainBean;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.AlbumLicenseResult;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.bean.open.DebugLogUploadPathRule;
import com.wellevia.activity.bean.open.DownloadListResult;
import com.wellevia.activity.bean.open.DownloadResult;
import com.wellevia.activity.bean.open.GMEAudioConfig;
import com.wellevia.activity.bean.open.GMEAudioRoomInfo;
import com.wellevia.activity.bean.open.GMECheckTextResult;
import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.ErrorMessageManager;
import com.wellevia.activity.manager.HttpRequestManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.moment.GameRoleInfo;
import com.wellevia.activity.moment.core.GameInfoManager;
import com.wellevia.activity.moment.core.MomentCallback;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.ChannelUtils;
import com.wellevia.activity.utils.DeviceAppInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ActivityNetApi {
  /**
   * Prefix for assetGetUrl, which reads it only once, when the class is initialized.
   */
  private static String hostPrefix = "";

  /**
   * Computed once during static initialization, so it keeps hostPrefix as it was at that moment; a
   * later change to hostPrefix would not update this URL.
   */
  public static String assetGetUrl = hostPrefix + "/api/asset/get";

  /**
   * Builds, but does not run, the asset put request that registers an uploaded file under uuid
   * with its url and businessType. serverId and roleId are sent only when the current player has
   * them, and uid falls back to uuid: a guest upload with uuid "a1" and no uid sends uid "a1". The
   * caller must enqueue or execute the returned Call; uploadAssetAndNotify does this.
   */
  public static Call<BaseHttpResponse<Object>> buildAssetPutCall(Context context,
      String uuid, String url, String businessType, String appId) {
    Logger.d(
        "getUploadHttpEngine uuid = " + uuid + ", url=" + url + ", businessType=" + businessType
            + ", " +
            "appId="
            + appId);
    // Runs before SdkConfig's token is read into appId below, so the request is built against
    // whatever config this call applies for a differing appId.
    applySignatureConfig(appId);
    Map<String, String> data = new HashMap<>();
    data.put("uuid", uuid);
    // An empty serverId leaves the key out of the map rather than sending a blank value; roleId
    // below follows the same rule.
    if (!TextUtils.isEmpty(
        GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getServiceId())) {
      data.put("serverId", emptyIfNull(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getServiceId()));
    }
    // The appId field carries SdkConfig's token, not the appId argument; the argument only selects
    // the signature config above.
    data.put("appId", SdkConfig.getInstance().getToken());
    if (!TextUtils.isEmpty(
        GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getRoleId())) {
      data.put("roleId", emptyIfNull(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getRoleId()));
    }
    data.put("url", url);
    // When the player has no uid, the upload's own uuid stands in for it.
    if (!TextUtils.isEmpty(
        GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid())) {
      data.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid());
    } else {
      data.put("uid", uuid);
    }

    data.put("businessType", businessType);
    // channel is the numeric OS type from SdkConfig, which is separate from the channelId field
    // below.
    data.put("channel", String.valueOf(SdkConfig.getInstance().getOstype()));
    data.put("t", String.valueOf(System.currentTimeMillis()));

    ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
    // A channel id set on ActivityConfig wins when it is non-empty; otherwise, including when the
    // SDK has no config yet, ChannelUtils supplies it. mediaId below follows the same rule, using
    // the sub-channel id.
    String channelId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mChannelId)
        ? activityConfig.mChannelId
        : ChannelUtils.getChannelId();
    data.put("channelId", channelId);

    String mediaId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mMediaId)
        ? activityConfig.mMediaId
        : ChannelUtils.getSubChannelId();
    data.put("mediaId", mediaId);
    IActServiceInterface service =
        ApiServiceManager.getInstance().obtainService(IActServiceInterface.class);
    // Base parameters target the COS host; the signed field map travels separately as the second
    // argument.
    Map<String, String> baseParams =
        ApiParams.createBaseParams(DomainManager.getInstance().getCosHost());
    // All fields are put into data before this call; the map returned here, not data itself, is
    // what the service receives.
    Map<String, String> params = ApiParams.sign(data);

    // Returned without being executed; a Retrofit Call can be run only once, so callers that retry
    // need a fresh one from this method.
    return service.uploadAssetPut(baseParams, params);
  }

  /**
   * Builds the request for the debug-log upload path rule of a businessType. Only app-level fields
   * are sent, with no player data, and the Call is returned unexecuted.
   */
  public static Call<BaseHttpResponse<DebugLogUploadPathRule>> buildDebugPathRuleCall(String businessType, String appId) {
    Logger.d("getUploadUrlHttpEngine businessType=" + businessType + ", appId=" + appId);
    // Runs before the token is read, so a differing appId with a registered signature can switch
    // the global config first.
    applySignatureConfig(appId);
    Map<String, String> data = new HashMap<>();
    data.put("appId", SdkConfig.getInstance().getToken());
    data.put("businessType", businessType);
    data.put("channel", String.valueOf(SdkConfig.getInstance().getOstype()));
    ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
    String channelId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mChannelId)
        ? activityConfig.mChannelId
        : ChannelUtils.getChannelId();
    data.put("channelId", channelId);

    String mediaId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mMediaId)
        ? activityConfig.mMediaId
        : ChannelUtils.getSubChannelId();
    data.put("mediaId", mediaId);
    data.put("t", String.valueOf(System.currentTimeMillis()));
    IActServiceInterface service =
        ApiServiceManager.getInstance().obtainService(IActServiceInterface.class);
    Map<String, String> baseParams =
        ApiParams.createBaseParams(DomainManager.getInstance().getCosHost());
    Map<String, String> params = ApiParams.sign(data);
    return service.debugPathRule(baseParams, params);
  }

  /**
   * Sends the same fields as buildDebugPathRuleCall to the cosPathRule endpoint, and its result is
   * parsed as a CosUploadPathRule.
   */
  public static Call<BaseHttpResponse<CosUploadPathRule>> buildCosPathRuleCall(String businessType, String appId) {
    Logger.d("getUploadUrlHttpEngine businessType=" + businessType + ", appId=" + appId);
    applySignatureConfig(appId);
    Map<String, String> data = new HashMap<>();
    data.put("appId", SdkConfig.getInstance().getToken());
    data.put("businessType", businessType);
    data.put("channel", String.valueOf(SdkConfig.getInstance().getOstype()));
    ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
    String channelId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mChannelId)
        ? activityConfig.mChannelId
        : ChannelUtils.getChannelId();
    data.put("channelId", channelId);

    String mediaId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mMediaId)
        ? activityConfig.mMediaId
        : ChannelUtils.getSubChannelId();
    data.put("mediaId", mediaId);
    data.put("t", String.valueOf(System.currentTimeMillis()));
    IActServiceInterface service =
        ApiServiceManager.getInstance().obtainService(IActServiceInterface.class);
    Map<String, String> baseParams =
        ApiParams.createBaseParams(DomainManager.getInstance().getCosHost());
    Map<String, String> params = ApiParams.sign(data);
    return service.cosPathRule(baseParams, params);
  }

  /**
   * Builds the album license request for businessType and identifies the app by its package name.
   * It skips applySignatureConfig and tolerates a missing player: uid and token are added only
   * when the player info exists and each value is non-empty.
   */
  public static Call<BaseHttpResponse<AlbumLicenseResult>> buildTencentLicenseCall(
      String businessType) {
    Map<String, String> data = new HashMap<>();
    Logger.d("GlobalInfoManager.getInstance().getApplicationContext().getPackageName() = " +
        SdkConfig.getInstance().getAppContext().getPackageName());
    // The package name comes from SdkConfig's application context, so no caller context is needed.
    data.put("packageName", SdkConfig.getInstance().getAppContext().getPackageName());
    data.put("appId", SdkConfig.getInstance().getToken());
    data.put("businessType", businessType);
    GameUserInfo gameUserInfoBean = GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkConfig.getInstance().getAppContext());
    if (gameUserInfoBean != null) {
      if (!TextUtils.isEmpty(gameUserInfoBean.getUid())) {
        data.put("uid", gameUserInfoBean.getUid());
      }
      if (!TextUtils.isEmpty(gameUserInfoBean.getToken())) {
        data.put("token", gameUserInfoBean.getToken());
      }
    }
    ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
    String channelId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mChannelId)
        ? activityConfig.mChannelId
        : ChannelUtils.getChannelId();
    data.put("channelId", channelId);
    String mediaId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mMediaId)
        ? activityConfig.mMediaId
        : ChannelUtils.getSubChannelId();
    data.put("mediaId", mediaId);
    data.put("t", String.valueOf(System.currentTimeMillis()));
    IActServiceInterface service =
        ApiServiceManager.getInstance().obtainService(IActServiceInterface.class);
    Map<String, String> baseParams =
        ApiParams.createBaseParams(DomainManager.getInstance().getCosHost());
    Map<String, String> params = ApiParams.sign(data);
    return service.tencentLicense(baseParams, params);
  }

  /**
   * 如果原始字段值为null，那发送给服务器就是null, 用这个方法设为空串
   */
  private static String emptyIfNull(String src) {
    return src == null ? "" : src;
  }

  /**
   * Sends content with only appId, channelId, mediaId and t; no player fields and no channel OS
   * type are included.
   */
  public static Call<BaseHttpResponse<GMECheckTextResult>> buildCheckTextCall(String content) {
    Map<String, String> data = new HashMap<>();
    data.put("appId", SdkConfig.getInstance().getToken());
    data.put("content", content);
    ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
    String channelId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mChannelId)
        ? activityConfig.mChannelId
        : ChannelUtils.getChannelId();
    data.put("channelId", channelId);
    data.put("t", String.valueOf(System.currentTimeMillis()));
    String mediaId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mMediaId)
        ? activityConfig.mMediaId
        : ChannelUtils.getSubChannelId();
    data.put("mediaId", mediaId);
    IActServiceInterface service =
        ApiServiceManager.getInstance().obtainService(IActServiceInterface.class);
    Map<String, String> baseParams =
        ApiParams.createBaseParams(DomainManager.getInstance().getCosHost());
    Map<String, String> params = ApiParams.sign(data);
    return service.checkGMEText(baseParams, params);
  }

  /**
   * Requests room info for roomId with the same app-level fields as buildCheckTextCall.
   */
  public static Call<BaseHttpResponse<GMEAudioRoomInfo>> buildGmeRoomInfoCall(String roomId) {
    Map<String, String> data = new HashMap<>();
    data.put("appId", SdkConfig.getInstance().getToken());
    data.put("roomId", roomId);
    ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
    String channelId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mChannelId)
        ? activityConfig.mChannelId
        : ChannelUtils.getChannelId();
    data.put("channelId", channelId);
    String mediaId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mMediaId)
        ? activityConfig.mMediaId
        : ChannelUtils.getSubChannelId();
    data.put("mediaId", mediaId);
    data.put("t", String.valueOf(System.currentTimeMillis()));
    IActServiceInterface service =
        ApiServiceManager.getInstance().obtainService(IActServiceInterface.class);
    Map<String, String> baseParams =
        ApiParams.createBaseParams(DomainManager.getInstance().getCosHost());
    Map<String, String> params = ApiParams.sign(data);
    return service.getGMERoomInfo(baseParams, params);
  }

  /**
   * Works like buildAssetPutCall, but targets the put-and-check endpoint and accepts an optional
   * extend value.
   */
  public static Call<BaseHttpResponse<Object>> buildPutAndCheckCall(Context context,
      String uuid, String url, String businessType, String appId, String extend) {

    Logger.d("putAndCheckHttpEngine uuid = " + uuid + ", url=" + url + ", " + "businessType=" +
        businessType
        + ", appId=" + appId + extend);
    applySignatureConfig(appId);
    Map<String, String> data = new HashMap<>();
    data.put("uuid", uuid);
    if (!TextUtils.isEmpty(
        GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getServiceId())) {
      data.put("serverId", emptyIfNull(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getServiceId()));
    }
    data.put("appId", SdkConfig.getInstance().getToken());
    if (!TextUtils.isEmpty(
        GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getRoleId())) {
      data.put("roleId", emptyIfNull(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getRoleId()));
    }
    data.put("url", url);
    if (!TextUtils.isEmpty(
        GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid())) {
      data.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid());
    } else {
      data.put("uid", uuid);
    }
    data.put("businessType", businessType);
    data.put("channel", String.valueOf(SdkConfig.getInstance().getOstype()));
    data.put("t", String.valueOf(System.currentTimeMillis()));
    // A null or empty extend leaves the key out entirely.
    if (!TextUtils.isEmpty(extend)) {
      data.put("extend", extend);
    }
    ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
    String channelId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mChannelId)
        ? activityConfig.mChannelId
        : ChannelUtils.getChannelId();
    data.put("channelId", channelId);

    String mediaId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mMediaId)
        ? activityConfig.mMediaId
        : ChannelUtils.getSubChannelId();
    data.put("mediaId", mediaId);

    IActServiceInterface service =
        ApiServiceManager.getInstance().obtainService(IActServiceInterface.class);
    Map<String, String> baseParams =
        ApiParams.createBaseParams(DomainManager.getInstance().getCosHost());
    Map<String, String> params = ApiParams.sign(data);
    return service.putAndCheck(baseParams, params);
  }

  /**
   * Builds the lookup for one asset, sending its id as uuid. uid is copied from the player as it
   * is, without the fallback to the asset id that the put builders use.
   */
  public static Call<BaseHttpResponse<DownloadResult>> buildAssetGetCall(Context context,
      String assetId) {
    Map<String, String> data = new HashMap<>();

    data.put("uuid", assetId);
    data.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid());
    data.put("appId", SdkConfig.getInstance().getToken());
    data.put("channel", String.valueOf(SdkConfig.getInstance().getOstype()));
    ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
    String channelId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mChannelId)
        ? activityConfig.mChannelId
        : ChannelUtils.getChannelId();
    data.put("channelId", channelId);

    String mediaId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mMediaId)
        ? activityConfig.mMediaId
        : ChannelUtils.getSubChannelId();
    data.put("mediaId", mediaId);

    data.put("t", String.valueOf(System.currentTimeMillis()));

    IActServiceInterface service =
        ApiServiceManager.getInstance().obtainService(IActServiceInterface.class);
    Map<String, String> baseParams =
        ApiParams.createBaseParams(DomainManager.getInstance().getCosHost());
    Map<String, String> params = ApiParams.sign(data);
    return service.uploadAssetGet(baseParams, params);
  }

  /**
   * Fetches several assets in one request; the ids are joined with commas into a single uuids
   * field.
   */
  public static Call<BaseHttpResponse<List<DownloadListResult>>> buildAssetGetBatchCall(
      Context context,
      List<String> assetIds) {
    Map<String, String> data = new HashMap<>();
    StringBuilder sb = new StringBuilder();
    // A comma goes before each id once the builder is non-empty. For example, ["a","b","c"] gives
    // "a,b,c", and ["", "b"] gives "b" because the empty first id leaves the builder empty.
    for (String uuids : assetIds) {
      if (sb.length() > 0) {
        sb.append(",");
      }
      sb.append(uuids);
    }
    data.put("uuids", sb.toString());
    data.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid());
    data.put("appId", SdkConfig.getInstance().getToken());
    data.put("channel", String.valueOf(SdkConfig.getInstance().getOstype()));
    ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
    String channelId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mChannelId)
        ? activityConfig.mChannelId
        : ChannelUtils.getChannelId();
    data.put("channelId", channelId);
    String mediaId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mMediaId)
        ? activityConfig.mMediaId
        : ChannelUtils.getSubChannelId();
    data.put("mediaId", mediaId);
    data.put("t", String.valueOf(System.currentTimeMillis()));

    IActServiceInterface service =
        ApiServiceManager.getInstance().obtainService(IActServiceInterface.class);
    Map<String, String> baseParams =
        ApiParams.createBaseParams(DomainManager.getInstance().getCosHost());
    Map<String, String> params = ApiParams.sign(data);
    return service.assetGetBath(baseParams, params);
  }

  /**
   * Builds the voice config request from explicit role, server, user and room ids rather than from
   * the stored player.
   */
  public static Call<BaseHttpResponse<GMEAudioConfig>> buildGmeConfigCall(String roleId,
      String serverId, String userId, String roomId,
      int platformId) {
    Map<String, String> data = new HashMap<>();
    data.put("appId", SdkConfig.getInstance().getToken());
    data.put("roleId", roleId);
    data.put("serverId", serverId);
    data.put("userId", userId);
    data.put("roomId", roomId);
    // channel takes the caller's platformId here, instead of SdkConfig's OS type as in the asset
    // builders.
    data.put("channel", String.valueOf(platformId));
    ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
    String channelId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mChannelId)
        ? activityConfig.mChannelId
        : ChannelUtils.getChannelId();
    data.put("channelId", channelId);
    String mediaId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mMediaId)
        ? activityConfig.mMediaId
        : ChannelUtils.getSubChannelId();
    data.put("mediaId", mediaId);
    data.put("t", String.valueOf(System.currentTimeMillis()));
    IActServiceInterface service =
        ApiServiceManager.getInstance().obtainService(IActServiceInterface.class);
    Map<String, String> baseParams =
        ApiParams.createBaseParams(DomainManager.getInstance().getCosHost());
    Map<String, String> params = ApiParams.sign(data);
    return service.initGMEConfig(baseParams, params);
  }

  /**
   * Asks the server to check a voice recording at voiceUrl for openId; the result is parsed as the
   * same type as the text check.
   */
  public static Call<BaseHttpResponse<GMECheckTextResult>> buildCheckVoiceUrlCall(String openId,
      String voiceUrl) {
    Map<String, String> data = new HashMap<>();
    data.put("appId", SdkConfig.getInstance().getToken());
    data.put("voiceUrl", voiceUrl);
    data.put("openId", openId);
    ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
    String channelId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mChannelId)
        ? activityConfig.mChannelId
        : ChannelUtils.getChannelId();
    data.put("channelId", channelId);
    String mediaId = activityConfig != null && !TextUtils.isEmpty(activityConfig.mMediaId)
        ? activityConfig.mMediaId
        : ChannelUtils.getSubChannelId();
    data.put("mediaId", mediaId);
    data.put("t", String.valueOf(System.currentTimeMillis()));
    IActServiceInterface service =
        ApiServiceManager.getInstance().obtainService(IActServiceInterface.class);
    Map<String, String> baseParams =
        ApiParams.createBaseParams(DomainManager.getInstance().getCosHost());
    Map<String, String> params = ApiParams.sign(data);
    return service.checkGMEUrl(baseParams, params);
  }

  /**
   * Builds the asset put call with the application context and enqueues it. A body code of 0 calls
   * onSuccess with the uuid and the response's string form, and any other code goes to onFail with
   * that code. A missing response or body, or a transport failure, becomes onFail(-502, ...). A
   * null callback turns every branch into a no-op.
   */
  public static void uploadAssetAndNotify(String uuid, String url,
      String businessType, String appId, RequestCallback callback) {
    Call<BaseHttpResponse<Object>> putResultCall =
        buildAssetPutCall(SdkConfig.getInstance().getAppContext(), uuid, url, businessType, appId);

    putResultCall.enqueue(new Callback<BaseHttpResponse<Object>>() {
      @Override
      public void onResponse(Call<BaseHttpResponse<Object>> call,
          Response<BaseHttpResponse<Object>> response) {
        Logger.d("getCheckResult getUploadHttpEngine onResponse = " + response);
        // Checked first because Retrofit leaves body() null for a non-success HTTP status.
        if (response == null || response.body() == null) {
          if (callback != null) {
            callback.onFail(-502,
                "api/asset/put interface response is null.");
          }
          return;
        }
        // Only the code in the body decides success, not the HTTP status alone.
        if (response.body().getCode() == 0) {
          if (callback != null) {
            callback.onSuccess(uuid, response.toString());
          }
        } else {
          if (callback != null) {
            callback.onFail(response.body().getCode(), response.toString());
          }
        }
      }

      @Override
      public void onFailure(Call<BaseHttpResponse<Object>> call, Throwable throwable) {
        if (callback != null) {
          callback.onFail(-502, "throwable = " + throwable.getMessage());
        }
      }
    });
  }

  /**
   * Logs the player into the moment service with role details and reports the user info through
   * callback. The callback must not be null, because every branch calls it.
   */
  public static void loginMoment(Context context, String uid, String token,
      GameRoleInfo gameRoleInfo,
      MomentCallback<MomentUserInfo> callback) {
    Map<String, String> headerInfo = new HashMap<>();
    // Role strings go through emptyIfNull, so a missing value is sent as an empty string.
    headerInfo.put("serverId", emptyIfNull(gameRoleInfo.getServerId()));
    headerInfo.put("roleId", emptyIfNull(gameRoleInfo.getRoleId()));
    headerInfo.put("serverName", emptyIfNull(gameRoleInfo.getServerName()));
    headerInfo.put("roleName", emptyIfNull(gameRoleInfo.getRoleName()));
    headerInfo.put("roleClass", emptyIfNull(gameRoleInfo.getRoleClass()));
    // roleSex is omitted when it is 0, while roleLevel below is always sent, even when it is 0.
    if (gameRoleInfo.getRoleSex() != 0) {
      headerInfo.put("roleSex", String.valueOf(gameRoleInfo.getRoleSex()));
    }
    headerInfo.put("roleLevel", String.valueOf(gameRoleInfo.getRoleLevel()));
    headerInfo.put("os", ConfigAPI.getInstance().getOSTypeNum());
    // The platform and media ids come straight from ChannelUtils here; ActivityConfig overrides
    // are not consulted.
    headerInfo.put("platform", ChannelUtils.getChannelId());
    headerInfo.put("mediaid", ChannelUtils.getSubChannelId());
    headerInfo.put("udid", DeviceAppInfo.getDeviceUuid(context));
    headerInfo.put("token", emptyIfNull(token));
    headerInfo.put("uid", emptyIfNull(uid));
    headerInfo.put("locale", emptyIfNull(getLocaleTag()));
    // appId comes from GameInfoManager's config rather than from SdkConfig's token as in the asset
    // builders.
    headerInfo.put("appId", emptyIfNull(GameInfoManager.getInstance().getConfig().getAppId()));
    headerInfo.put("t", String.valueOf(System.currentTimeMillis()));
    IActServiceInterface service =
        ApiServiceManager.getInstance().obtainService(IActServiceInterface.class);
    // Sent to the moment host and enqueued immediately; the result arrives through the Retrofit
    // callback.
    service.momentLogin(ApiParams.createBaseParams(DomainManager.getInstance().getMomentHost()),
        ApiParams.sign(headerInfo)).enqueue(new Callback<BaseHttpResponse<MomentUserInfo>>() {
      @Override
      public void onResponse(Call<BaseHttpResponse<MomentUserInfo>> call,
          Response<BaseHttpResponse<MomentUserInfo>> response) {
        // Success needs code 0 and a non-null result. Code 0 with no result falls through and
        // reports onFail(0, message).
        if (response != null && response.body() != null && response.body().getCode() == 0
            && response.body().getResult() != null) {
          callback.onSuccess(response.body().getResult());
          return;
        }
        // With no response or body, the code is 9999 and the message is empty; otherwise the
        // server's code and message are forwarded unchanged, so a body code of 1003 reaches onFail
        // as 1003.
        int errorCode = response == null || response.body() == null ? 9999 : response.body().getCode();
        String errorMsg = response == null || response.body() == null ? "" : response.body().getMessage();
        callback.onFail(errorCode, errorMsg);
      }

      @Override
      public void onFailure(Call<BaseHttpResponse<MomentUserInfo>> call, Throwable throwable) {
        // Every transport failure collapses into 9999 with a fixed message, and the throwable is
        // not forwarded.
        callback.onFail(9999, "Net Error");
      }
    });
  }

  /**
   * Publishes a moment for accountId. Like loginMoment, it needs a non-null callback and maps
   * responses and errors the same way.
   */
  public static void publishMoment(String uid, String token, String accountId,
      MomentEntity entity, MomentCallback<MomentPublish> callback) {
    Map<String, String> headerInfo = new HashMap<>();
    headerInfo.put("userId", accountId);
    headerInfo.put("content", emptyIfNull(entity.getContent()));
    // The optional media and topic fields are added only when non-empty, while showLocation,
    // visibility and type are always sent as their string values.
    if (!TextUtils.isEmpty(entity.getPicList())) {
      headerInfo.put("picList", entity.getPicList());
    }
    if (!TextUtils.isEmpty(entity.getVideo())) {
      headerInfo.put("video", entity.getVideo());
    }
    headerInfo.put("showLocation", String.valueOf(entity.getShowLocation()));
    headerInfo.put("visibility", String.valueOf(entity.getVisibility()));
    if (!TextUtils.isEmpty(entity.getTopicId())) {
      headerInfo.put("topicId", entity.getTopicId());
    }
    headerInfo.put("type", String.valueOf(entity.getType()));
    // source is the fixed value 4 for every publish.
    headerInfo.put("source", "4");
    headerInfo.put("token", emptyIfNull(token));
    headerInfo.put("uid", emptyIfNull(uid));
    headerInfo.put("locale", emptyIfNull(getLocaleTag()));
    headerInfo.put("appId", emptyIfNull(GameInfoManager.getInstance().getConfig().getAppId()));
    headerInfo.put("t", String.valueOf(System.currentTimeMillis()));
    IActServiceInterface service =
        ApiServiceManager.getInstance().obtainService(IActServiceInterface.class);
    service.momentPublish(ApiParams.createBaseParams(DomainManager.getInstance().getMomentHost()),
        ApiParams.sign(headerInfo)).enqueue(new Callback<BaseHttpResponse<MomentPublish>>() {
      @Override
      public void onResponse(Call<BaseHttpResponse<MomentPublish>> call,
          Response<BaseHttpResponse<MomentPublish>> response) {
        if (response != null && response.body() != null && response.body().getCode() == 0
            && response.body().getResult() != null) {
          callback.onSuccess(response.body().getResult());
          return;
        }
        int errorCode = response == null || response.body() == null ? 9999 : response.body().getCode();
        String errorMsg = response == null || response.body() == null ? "" : response.body().getMessage();
        callback.onFail(errorCode, errorMsg);
      }

      @Override
      public void onFailure(Call<BaseHttpResponse<MomentPublish>> call, Throwable throwable) {
        callback.onFail(9999, "Net Error");
      }
    });
  }

  /**
   * Builds a check that fileSign matches fileID for the current player; missing role, token or uid
   * values are sent as empty strings.
   */
  public static Call<BaseHttpResponse<Boolean>> buildFileSignCheckCall(Context context,
      String fileID, String fileSign) {
    Map<String, String> data = new HashMap<>();

    data.put("roleId", emptyIfNull(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getRoleId()));
    data.put("fileId", fileID);
    data.put("playerSign", fileSign);
    data.put("token", emptyIfNull(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getToken()));
    data.put("uid", emptyIfNull(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid()));
    data.put("appId", SdkConfig.getInstance().getToken());
    data.put("t", String.valueOf(System.currentTimeMillis()));

    IActServiceInterface service =
        ApiServiceManager.getInstance().obtainService(IActServiceInterface.class);
    Map<String, String> baseParams =
        ApiParams.createBaseParams(DomainManager.getInstance().getCosHost());
    Map<String, String> params = ApiParams.sign(data);
    return service.checkFileIdSign(baseParams, params);
  }

  /**
   * Fetches activity lists by type from the activity host and enqueues the call. When there is no
   * network it fails at once with -503 and a localized message, before touching urlParams.
   */
  public static void showActivityListByTypes(Context context,
      HashMap<String, String> urlParams,
      String uid, String token,
      MomentCallback<List<ActivityListMainBean.ActivityByTypeBean>>
          callback) {
    if (!NetUtils.isNetworkAvailable(context)) {
      if (callback != null) {
        callback.onFail(-503,
            ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_NET));
      }
      return;
    }
    // These entries are written into the caller's urlParams map, so the caller sees ostype,
    // sdkVersion and t afterwards; a reused map has its t overwritten.
    urlParams.put("ostype", ConfigAPI.getInstance().getOSType());
    urlParams.put("sdkVersion", "1.52.0");
    urlParams.put("t", String.valueOf(System.currentTimeMillis()));
    // headerData is built from uid, token and SdkConfig's token. It is added to the base
    // parameters under X-Client-Data, not to the signed map.
    String headerData =
        HttpRequestManager.getHeaderData(context, uid, token, SdkConfig.getInstance().getToken());
    Logger.d("showActivityListByTypesAndExtend headerData=" + headerData);
    Map<String, String> baseParams =
        ApiParams.createBaseParams(DomainManager.getInstance().getActivityHost());
    baseParams.put("X-Client-Data", headerData);

    Call<BaseHttpResponse<List<ActivityListMainBean.ActivityByTypeBean>>> calls =
        ApiServiceManager.getInstance().obtainService(IActServiceInterface.class)
            .showActivityListByTypesAndExtend(
                baseParams,
                ApiParams.sign(urlParams));

    calls.enqueue(
        new Callback<BaseHttpResponse<List<ActivityListMainBean.ActivityByTypeBean>>>() {
          @Override
          public void onResponse(
              Call<BaseHttpResponse<List<ActivityListMainBean.ActivityByTypeBean>>> call,
              Response<BaseHttpResponse<List<ActivityListMainBean.ActivityByTypeBean>>> response) {
            // Same success rule as loginMoment: code 0 and a non-null result list.
            if (response != null && response.body() != null && response.body().getCode() == 0
                && response.body().getResult() != null) {
              callback.onSuccess(response.body().getResult());
              return;
            }
            int errorCode = response == null || response.body() == null ? 9999 : response.body().getCode();
            String errorMsg = response == null || response.body() == null ? "" : response.body().getMessage();
            callback.onFail(errorCode, errorMsg);
          }

          @Override
          public void onFailure(
              Call<BaseHttpResponse<List<ActivityListMainBean.ActivityByTypeBean>>> call,
              Throwable throwable) {
            // Transport failures here use -503, the same code as the offline check, and carry the
            // throwable's message.
            callback.onFail(-503, "Net Error throwable = " + throwable.getMessage());
          }
        });

  }

  /**
   * Applies the signature config registered for the given appId when it differs from the
   * current one.
   */
  public static void applySignatureConfig(String appId) {
    // An empty or null appId keeps the current config.
    if (TextUtils.isEmpty(appId)) {
      return;
    }
    // Nothing changes when appId already equals SdkConfig's token, so repeated calls with the same
    // id do no work.
    if (!TextUtils.equals(SdkConfig.getInstance().getToken(), appId)) {
      if (ActivitySDK.getInstance().getActivityConfig() != null) {
        if (ActivitySDK.getInstance().getActivityConfig().mSignatureInfo != null) {
          // Only an appId with a non-empty registered signature is applied; an unknown appId
          // leaves the config unchanged and raises no error.
          if (!TextUtils.isEmpty(
              ActivitySDK.getInstance().getActivityConfig().mSignatureInfo.get(appId))) {
            ActivitySDK.getInstance().configAPI()
                .setActGlobalConfig(appId,
                    ActivitySDK.getInstance().getActivityConfig().mSignatureInfo.get(appId));
          }
        }
      }
    }
  }

  /**
   * Builds a language-country tag from the first default locale: English (United States) gives
   * "en-US", and a locale with no country gives "en-".
   */
  private static String getLocaleTag() {
    // LocaleList is available only from Android API level 24.
    Locale locale = LocaleList.getDefault().get(0);
    if (locale != null) {
      return locale.getLanguage() + "-" + locale.getCountry();
    }
    return "";
  }
}
