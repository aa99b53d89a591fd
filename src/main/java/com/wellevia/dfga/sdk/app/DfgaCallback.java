/*
 * Groups the app SDK's callback types: getABTestConfig answers through IGetABTestConfigCallback,
 * and DfgaConfig carries an IMiitSDKListener.
 */
package com.wellevia.dfga.sdk.app;

import com.wellevia.dfga.sdk.app.bean.ABTestConfig;

/**
 * Callbacks of the app SDK.
 */
public interface DfgaCallback {
    interface IGetABTestConfigCallback {
        void onResult(ABTestConfig config);
    }

    /**
     * Told once, when init has finished, the device identifier init ended with.
     */
    interface IMiitSDKListener {
        void onMiitSDKFinishValidation(String oaid);
    }
}
