/*
 * Retrofit declarations for form-encoded POST calls that fetch temporary secrets for two storage
 * providers, plus rule, anti-spam check and encryption-rule configs. Every call takes a
 * caller-built header map and form field map and returns an unexecuted Call of BaseHttpResponse.
 */
package com.wellevia.cos.net.service;

import com.one.networksdk.annotations.Timeout;
import com.wellevia.cos.antispam.DataCheckConfig;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.EncryptRule;
import com.wellevia.cos.config.RuleConfig;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 获取临时密钥及各类规则配置的接口
 */
@Timeout({20000, 20000, 20000})
public interface CosApiService {

    // Both secret endpoints parse into CosConfig, so the two providers share one response shape.
    @FormUrlEncoded
    @POST("api/tencent/tmpSecret")
    Call<BaseHttpResponse<CosConfig>> getTmpSecret(@HeaderMap Map<String, String> header,
                                                   @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/aws/tmpSecret")
    Call<BaseHttpResponse<CosConfig>> getTmpAWSSecret(@HeaderMap Map<String, String> header,
                                                      @FieldMap Map<String, String> params);

    // Under Retrofit's URL resolution, a leading slash resolves against the host root and drops
    // any path in the base URL, unlike the two relative secret paths above.
    @FormUrlEncoded
    @POST("/api/app/rule")
    Call<BaseHttpResponse<RuleConfig>> getRuleConfig(@HeaderMap Map<String, String> header,
                                                 @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/antispam/config")
    Call<BaseHttpResponse<DataCheckConfig>> getCheckConfig(@HeaderMap Map<String, String> header,
                                                           @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/rule/encryptRule")
    Call<BaseHttpResponse<EncryptRule>> getEncryptRule(@HeaderMap Map<String, String> header,
                                                       @FieldMap Map<String, String> params);
}
