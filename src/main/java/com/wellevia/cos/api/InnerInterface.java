/*
 * Holds callback interfaces for internal steps; TmpSrtCallback delivers either a CosConfig or a
 * code and message.
 */
package com.wellevia.cos.api;

import com.wellevia.cos.config.CosConfig;

public interface InnerInterface {

    /**
     * Outcome of a temporary-secret request.
     */
    interface TmpSrtCallback {

        void onSuccess(CosConfig cosConfig);

        void onFail(int code, String msg);
    }
}
