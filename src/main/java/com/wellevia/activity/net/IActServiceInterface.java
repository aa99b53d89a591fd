/*
 * Retrofit interface for the SDK's backend endpoints. Retrofit builds the implementation, and each
 * method returns a Call that the caller must execute or enqueue itself. Every endpoint but one is
 * a form-encoded POST taking a header map and a field map. Those replies arrive wrapped in
 * BaseHttpResponse, with the typed result inside. getConfigJsonRequest is the exception: a GET to
 * a url given at call time, parsed straight into ActivityMaterialConfigBean without the wrapper.
 */
package com.wellevia.activity.net;

import com.wellevia.activity.bean.ActivityListMainBean;
import com.wellevia.activity.bean.ActivityMaterialConfigBean;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.AlbumLicenseResult;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.bean.open.DebugLogUploadPathRule;
import com.wellevia.activity.bean.open.DownloadListResult;
import com.wellevia.activity.bean.open.DownloadResult;
import com.wellevia.activity.bean.open.GMEAudioConfig;
import com.wellevia.activity.bean.open.GMEAudioRoomInfo;
import com.wellevia.activity.bean.open.GMECheckTextResult;
import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.List;
import java.util.Map;

/**
 * The SDK's backend calls. The header map names the host (ApiParams.createBaseParams); the fields
 * are the signed parameters (ApiParams.sign).
 */
public interface IActServiceInterface {

    /**
     * uploadAssetPut and putAndCheck type their result as Object, so callers read only the code
     * and message, or cast the result themselves.
     */
    @FormUrlEncoded
    @POST("/api/asset/put")
    Call<BaseHttpResponse<Object>> uploadAssetPut(@HeaderMap Map<String, String> header,
                                                  @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/asset/putAndCheck")
    Call<BaseHttpResponse<Object>> putAndCheck(@HeaderMap Map<String, String> header,
                                               @FieldMap Map<String, String> params);

    /**
     * The path CosRequestQueue's lookup names; the result is a single DownloadResult.
     */
    @FormUrlEncoded
    @POST("/api/asset/get")
    Call<BaseHttpResponse<DownloadResult>> uploadAssetGet(@HeaderMap Map<String, String> header,
                                                          @FieldMap Map<String, String> params);

    /**
     * Batch form of the asset lookup: the reply is a list of DownloadListResult rather than one
     * record.
     */
    @FormUrlEncoded
    @POST("/api/asset/getBatch")
    Call<BaseHttpResponse<List<DownloadListResult>>> assetGetBath(@HeaderMap Map<String, String> header,
                                                                  @FieldMap Map<String, String> params);

    /**
     * Separate from cosPathRule below: a different path and a DebugLogUploadPathRule result.
     */
    @FormUrlEncoded
    @POST("/api/app/pathRule")
    Call<BaseHttpResponse<DebugLogUploadPathRule>> debugPathRule(@HeaderMap Map<String, String> header,
                                                                 @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/cos/pathRule")
    Call<BaseHttpResponse<CosUploadPathRule>> cosPathRule(@HeaderMap Map<String, String> header,
                                                          @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/tencent/license")
    Call<BaseHttpResponse<AlbumLicenseResult>> tencentLicense(@HeaderMap Map<String, String> header,
                                                              @FieldMap Map<String, String> params);

    /**
     * checkGMEText and checkGMEUrl return the same GMECheckTextResult type and differ only in
     * path.
     */
    @FormUrlEncoded
    @POST("/api/gme/checkText")
    Call<BaseHttpResponse<GMECheckTextResult>> checkGMEText(@HeaderMap Map<String, String> header,
                                                            @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/gme/checkVoiceUrl")
    Call<BaseHttpResponse<GMECheckTextResult>> checkGMEUrl(@HeaderMap Map<String, String> header,
                                                           @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/gme/roomInfo")
    Call<BaseHttpResponse<GMEAudioRoomInfo>> getGMERoomInfo(@HeaderMap Map<String, String> header,
                                                            @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/gme/config")
    Call<BaseHttpResponse<GMEAudioConfig>> initGMEConfig(@HeaderMap Map<String, String> header,
                                                         @FieldMap Map<String, String> params);

    /**
     * The result is a boxed Boolean inside the wrapper; it can be null, so unboxing it directly
     * can throw NullPointerException.
     */
    @FormUrlEncoded
    @POST("/api/file/checkSign")
    Call<BaseHttpResponse<Boolean>> checkFileIdSign(@HeaderMap Map<String, String> header,
                                                    @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/moment/login")
    Call<BaseHttpResponse<MomentUserInfo>> momentLogin(@HeaderMap Map<String, String> header,
                                                       @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/moment/publish")
    Call<BaseHttpResponse<MomentPublish>> momentPublish(@HeaderMap Map<String, String> header,
                                                        @FieldMap Map<String, String> params);

    /**
     * The only endpoint outside /api; the result is a list of ActivityByTypeBean nested in
     * ActivityListMainBean.
     */
    @FormUrlEncoded
    @POST("/activity/mobile/getActListByTypeAndScene")
    Call<BaseHttpResponse<List<ActivityListMainBean.ActivityByTypeBean>>> showActivityListByTypesAndExtend(
            @HeaderMap Map<String, String> header, @FieldMap Map<String, String> params);

    @GET
    Call<ActivityMaterialConfigBean> getConfigJsonRequest(@Url String url);
}
