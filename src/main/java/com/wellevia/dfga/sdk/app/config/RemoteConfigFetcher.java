/*
 * Fetches the config from the INIT URL through NetService and feeds the response into BaseConfig's
 * parsing. An accepted config records its server time in PreferenceStore.
 */
package com.wellevia.dfga.sdk.app.config;

import android.content.Context;

import com.wellevia.dfga.sdk.app.bean.Config;
import com.wellevia.dfga.sdk.app.manager.PreferenceStore;
import com.wellevia.dfga.sdk.app.net.ApiUrlProvider;
import com.wellevia.dfga.sdk.app.net.NetService;
import com.wellevia.dfga.sdk.app.net.app.UrlType;

public final class RemoteConfigFetcher extends BaseConfig {

  public RemoteConfigFetcher(Context context) {
    super(context);
  }

  String getConfigUrl() {
    return ApiUrlProvider.getUrl(UrlType.INIT);
  }

  @Override void applyConfig(Config config) {
    PreferenceStore.setDeltaTime(context, config.getServerTime());
  }

  public void fetchConfig(Context context, int timeout, final ConfigCallback callback) {
    NetService.getAppConfig(context, getConfigUrl(), new FetchCallback() {
      @Override public void onResult(String result) {
        parseConfigResult(result, callback);
      }

      @Override public void onError(Throwable throwable) {
        // A network error skips parsing and reports failure to the callback, leaving any earlier
        // stored config in place.
        notifyResult(callback, false);
      }
    });
  }
}
