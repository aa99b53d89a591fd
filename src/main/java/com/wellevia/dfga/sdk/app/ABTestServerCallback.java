/*
 * Adapts a ConfigCache load result back to DfgaPlatformImpl.handleABTestResult, reusing the
 * project, experiment and caller callback held by the ABTestFetchCallback that started the
 * fallback.
 */
package com.wellevia.dfga.sdk.app;

import com.wellevia.dfga.sdk.app.bean.ABTestConfigServer;
import com.wellevia.dfga.sdk.app.manager.ConfigCache;

class ABTestServerCallback implements ConfigCache.ConfigCallback<ABTestConfigServer> {
    final ABTestFetchCallback fetchCallback;

    ABTestServerCallback(ABTestFetchCallback fetch) {
        this.fetchCallback = fetch;
    }

    public void handleServerConfig(ABTestConfigServer serverConfig) {
        ABTestFetchCallback fetch = this.fetchCallback;
        // False marks the result as coming from the cache rather than the network.
        fetch.platform.handleABTestResult(serverConfig, false, fetch.projectName, fetch.experimentId, fetch.callback);
    }

    @Override
    public void onConfigLoaded(ABTestConfigServer config) {
        handleServerConfig(config);
    }
}
