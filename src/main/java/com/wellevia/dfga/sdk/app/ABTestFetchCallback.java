/*
 * Handles the reply to an A/B test config request that DfgaPlatformImpl.getABTestConfig sends
 * through NetService. A non-empty response is cached and then parsed. Both results go to
 * handleABTestResult on the platform. An error or an empty response goes to ConfigCache instead,
 * and ABTestServerCallback carries the cached config back to the same platform method. The fields
 * hold the request identity that both paths need.
 */
package com.wellevia.dfga.sdk.app;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.app.bean.ABTestConfigServer;
import com.wellevia.dfga.sdk.app.config.FetchCallback;
import com.wellevia.dfga.sdk.app.manager.ConfigCache;
import com.wellevia.dfga.sdk.app.net.JsonParser2;
import com.wellevia.dfga.sdk.app.utils.LogUtils;

class ABTestFetchCallback implements FetchCallback {
    /**
     * Each field is read again by ABTestServerCallback, so the cache fallback reports against the
     * same project, experiment and caller callback as the network path.
     */
    final DfgaPlatformImpl platform;
    final Context context;
    final String projectName;
    final String experimentId;
    final DfgaCallback.IGetABTestConfigCallback callback;

    ABTestFetchCallback(DfgaPlatformImpl platform, Context context, String projectName, String experimentId, DfgaCallback.IGetABTestConfigCallback callback) {
        this.platform = platform;
        this.context = context;
        this.projectName = projectName;
        this.experimentId = experimentId;
        this.callback = callback;
    }

    @Override
    public void onError(Throwable error) {
        LogUtils.logError(error.getMessage());
        // Fetch failed: fall back to the cached server config
        ConfigCache.loadServerConfig(context, projectName, experimentId, new ABTestServerCallback(this));
    }

    @Override
    public void onResult(String response) {
        LogUtils.logDebug("---DfgaPlatform---" + response);
        if (TextUtils.isEmpty(response)) {
            // No network result: fall back to the cached server config
            ConfigCache.loadServerConfig(context, projectName, experimentId, new ABTestServerCallback(this));
        } else {
            // The raw text is saved before parsing. It is keyed by the same project and experiment
            // id that the fallback paths pass to loadServerConfig.
            ConfigCache.saveServerConfig(context, projectName, experimentId, response);
            ABTestConfigServer abTestConfigServer = JsonParser2.fromJson(response, ABTestConfigServer.class);
            // True marks the result as network data. The cache path passes false.
            platform.handleABTestResult(abTestConfigServer, true, projectName, experimentId, callback);
        }
    }
}
