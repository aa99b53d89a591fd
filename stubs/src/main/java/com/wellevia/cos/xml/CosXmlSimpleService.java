// Stand-in for the COS service of Tencent's COS SDK (relocated to com.wellevia.cos.xml): the
// config and credentials that an upload task sends its requests with, over one OkHttp client.
package com.wellevia.cos.xml;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CosXmlSimpleService {
  public static Context context;

  private static OkHttpClient client;

  private final CosXmlServiceConfig config;
  private final com.wellevia.qcloud.a.a.f credentialProvider;

  public CosXmlSimpleService(Context context, CosXmlServiceConfig config,
      com.wellevia.qcloud.a.a.f credentialProvider) {
    if (context != null) {
      CosXmlSimpleService.context = context.getApplicationContext();
    }
    this.config = config;
    this.credentialProvider = credentialProvider;
  }

  public CosXmlServiceConfig getConfig() {
    return config;
  }

  public com.wellevia.qcloud.a.a.f getCredentialProvider() {
    return credentialProvider;
  }

  public static synchronized OkHttpClient client() {
    if (client == null) {
      client = new OkHttpClient.Builder().writeTimeout(60, TimeUnit.SECONDS)
          .readTimeout(60, TimeUnit.SECONDS).build();
    }
    return client;
  }
}
