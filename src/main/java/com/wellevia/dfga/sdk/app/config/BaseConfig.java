/*
 * Turns a JSON config response into a Config and reports the outcome through a ConfigCallback. A
 * subclass fetches the response, passes its text to parseConfigResult, and implements applyConfig
 * for what a newly accepted config triggers. getConfig then serves the stored config to readers.
 * Each path through a parse ends in notifyResult, so the callback hears once per parse.
 */
package com.wellevia.dfga.sdk.app.config;

import android.content.Context;

import com.wellevia.dfga.sdk.app.bean.Config;
import com.wellevia.dfga.sdk.app.bean.OpsResult;
import com.wellevia.dfga.sdk.app.net.JsonParser2;
import com.wellevia.dfga.sdk.app.utils.LogUtils;

public abstract class BaseConfig {
  protected Context context;
  private Config config;
  private boolean configLoaded;
  private int retryDelay;

  BaseConfig(Context context) {
    retryDelay = 10;
    config = null;
    this.context = context;
  }

  protected void parseConfigResult(String result, ConfigCallback callback) {
    OpsResult configResult = JsonParser2.fromJson(result, OpsResult.class);
    LogUtils.logDebugFormat("---BaseConfig---configResult: %s", configResult);
    if (configResult == null) {
      notifyResult(callback, false);
      return;
    }
    boolean success = false;
    int resultCode = configResult.getResult();
    // Codes 1 and 2 are only logged, and any code other than 0, 1 or 2 matches no branch. In all
    // of these cases success stays false and the stored config is unchanged.
    if (2 == resultCode) {
      LogUtils.logError("---BaseConfig---get config failed:" + configResult.getMessage());
    } else if (1 == resultCode) {
      LogUtils.logError("---BaseConfig---get config failed:" + configResult.getMessage());
    } else if (0 == resultCode) {
      Config config = configResult.getData();
      if (config == null) {
        notifyResult(callback, false);
        return;
      }

      this.config = config;
      applyConfig(config);
    }

    if (0 == resultCode && configResult.getData() != null) {
      success = true;
    }

    notifyResult(callback, success);
  }

  protected void notifyResult(ConfigCallback callback, boolean result) {
    retryDelay = 12;
    configLoaded = result;
    callback.onConfigResult(result);
  }

  abstract void applyConfig(Config config);

  /**
   * The config of the last successful parse, null before one.
   */
  Config getConfig() {
    return config;
  }

  public interface ConfigCallback {
    void onConfigResult(boolean result);
  }
}
