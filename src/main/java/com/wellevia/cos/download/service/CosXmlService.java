/*
 * Extends the simple COS service only to keep the CosConfig it was built from; it passes the
 * context, the service config and the credential provider to the parent unchanged. getCosConfig
 * returns that same instance.
 */
package com.wellevia.cos.download.service;

import android.content.Context;

import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.xml.CosXmlServiceConfig;
import com.wellevia.cos.xml.CosXmlSimpleService;

/**
 * COS service for one key, with the CosConfig its host and credentials were built from.
 */
public class CosXmlService extends CosXmlSimpleService {
    private final CosConfig cosConfig;

    public CosXmlService(Context context, CosXmlServiceConfig config,
                         com.wellevia.qcloud.a.a.f credentialProvider, CosConfig cosConfig) {
        super(context, config, credentialProvider);
        this.cosConfig = cosConfig;
    }

    public CosConfig getCosConfig() {
        return cosConfig;
    }
}
