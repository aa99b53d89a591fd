/*
 * Holds the singleton that fetches the remote config once and turns it into an upload strategy.
 * The first enabled init (or load) creates a RemoteConfigFetcher. When the fetch ends, whether it
 * succeeded or not, updateUploadStrategy reads the intervals and stop flags and hands a strategy
 * to UploadStrategyManager. Client values come from the fetched config and monitor values from
 * readDefaultConfig, and the getters clamp what they find to fixed ranges.
 */
package com.wellevia.dfga.sdk.app.config;

import android.content.Context;

import com.wellevia.dfga.sdk.app.bean.Config;
import com.wellevia.dfga.sdk.app.manager.UploadStrategyManager;
import com.wellevia.dfga.sdk.app.manager.request.RequestManager;
import com.wellevia.dfga.sdk.app.service.ServiceAction;
import com.wellevia.dfga.sdk.app.utils.Constant;
import com.wellevia.dfga.sdk.app.utils.LogUtils;

public class ConfigManager {
  private Context context;
  private RemoteConfigFetcher remoteConfig;
  private ServiceAction uploadStrategy;

  private void requestConfig() {
    if (remoteConfig == null) {
      remoteConfig = new RemoteConfigFetcher(context);
    }
    remoteConfig.fetchConfig(context, Constant.CONFIG_TIMEOUT, new BaseConfig.ConfigCallback() {
      @Override public void onConfigResult(boolean result) {
        updateUploadStrategy(result, false);
      }
    });
  }

  public int getClientInterval(Context context) {
    return getReportInterval(context, true);
  }

  public int getClientBatchSize(Context context) {
    return getBatchSize(context, true);
  }

  public int getMonitorInterval(Context context) {
    return getReportInterval(context, false);
  }

  public int getMonitorBatchSize(Context context) {
    return getBatchSize(context, false);
  }

  public boolean isClientUploadStopped(Context context) {
    return isUploadStopped(readCachedConfig(context));
  }

  public boolean isMonitorUploadStopped(Context context) {
    return isUploadStopped(readDefaultConfig(context));
  }

  private ConfigManager() {
  }

  public static ConfigManager getInstance() {
    return InstanceHolder.instance;
  }

  private static abstract class InstanceHolder {
    private static final ConfigManager instance = new ConfigManager();
  }

  /**
   * Requests the remote config. No default config is read under configName (readDefaultConfig
   * gives none), so the monitor collector keeps its default interval and batch size.
   */
  public void load(Context context, String configName) {
    init(context, Constant.CONFIG_TIMEOUT);
  }

  /**
   * Only the first call made while RequestManager is enabled stores the context and starts a
   * fetch. Once the context is set, later calls return at once.
   */
  public void init(Context context, int period) {
    if (!RequestManager.getInstance().isEnabled()) {
      return;
    }
    if (this.context != null) {
      return;
    }

    this.context = context;
    requestConfig();
  }

  private int getBatchSize(Context context, boolean client) {
    Config config = client ? readCachedConfig(context) : readDefaultConfig(context);
    // The piece size is multiplied by 5 and kept only when it falls within 50 to 2500, else 50 is
    // used. Example: piece size 100 gives 500; 600 gives 3000 and falls back to 50; no config
    // gives 0 and falls back to 50.
    int size = 5 * (config != null ? config.getPieceSize() : 0);
    if (size < 50 || size > 2500) {
      size = 50;
    }
    return size;
  }

  private int getReportInterval(Context context, boolean client) {
    Config config = client ? readCachedConfig(context) : readDefaultConfig(context);
    int min = client ? 3 : 60;
    int interval = config != null ? config.getInterval() : 0;
    // Negative intervals pass through unchanged, so stop values such as -1 reach callers. Zero and
    // values outside min to 3600 become min. Example: client 2 becomes 3, monitor 10 becomes 60,
    // and 4000 becomes the respective minimum.
    if (interval >= 0 && (interval < min || interval > 3600)) {
      interval = min;
    }
    return interval;
  }

  private boolean isUploadStopped(Config config) {
    if (config != null) {
      int interval = config.getInterval();
      // -1 and -2 are the interval values that mark a collector as stopped; no config means not
      // stopped.
      if (interval == -1 || interval == -2) {
        return true;
      }
    }
    return false;
  }

  private void updateUploadStrategy(boolean configLoadResult, boolean ts) {
    uploadStrategy = null;
    // With readDefaultConfig giving null, the monitor side always reads interval 60 and not
    // stopped. The result is MONITOR when the client is stopped, CLIENT_AND_MONITOR when the
    // client interval is also 60, and CLIENT_OR_MONITOR otherwise.
    int clientInterval = getClientInterval(context);
    int monitorInterval = getMonitorInterval(context);
    boolean clientUploadStoped = isClientUploadStopped(context);
    boolean monitorUploadStoped = isMonitorUploadStopped(context);
    LogUtils.logDebug("---ConfigManager---updateUploadStrategy isClientLogUploadStoped = " + clientUploadStoped
        + ", isMonitorLogUploadStopped = " + monitorUploadStoped
        + ", clientInterval  = " + clientInterval + ", monitorInterval = " + monitorInterval);
    // 2个收集器都开
    if (!clientUploadStoped && !monitorUploadStoped) {
      uploadStrategy = ServiceAction.CLIENT_AND_MONITOR;

      // 采集间隔不同
      if (clientInterval != monitorInterval) {
        uploadStrategy = ServiceAction.CLIENT_OR_MONITOR;
      }

    } else if (clientUploadStoped && !monitorUploadStoped) { // 1个收集器开
      uploadStrategy = ServiceAction.MONITOR;
    } else if (!clientUploadStoped) { // 1个收集器开
      uploadStrategy = ServiceAction.CLIENT;
    }
    UploadStrategyManager.getInstance().init(context, uploadStrategy);
  }

  /**
   * The config the remote fetch brought, null before one arrived.
   */
  private Config readCachedConfig(Context context) {
    return remoteConfig == null ? null : remoteConfig.getConfig();
  }

  private Config readDefaultConfig(Context context) {
    Config config = null;
    return config;
  }
}
