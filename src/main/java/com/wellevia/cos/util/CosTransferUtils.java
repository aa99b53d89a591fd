/*
 * Caches one transfer object per id in a static ConcurrentHashMap. initTransfer always builds a
 * new one and replaces the old, while getTransfer builds one only when none is cached, so the
 * config passed to getTransfer is ignored once an entry exists.
 */
package com.wellevia.cos.util;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.cos.config.CosConfig;
import com.wellevia.sss.k.q;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * S3 transfer utilities (cloudType 2) per rule key, built from the temporary AWS secrets.
 */
public class CosTransferUtils {
    private static final Map<String, q> transfers = new ConcurrentHashMap<>();

    /**
     * Replaces the transfer of id with one on the new secrets.
     */
    public static void initTransfer(String id, CosConfig config) {
        transfers.put(id, create(config));
    }

    public static q getTransfer(Context context, String id, CosConfig config) {
        q transfer = transfers.get(id);
        if (transfer == null) {
            transfer = create(config);
            transfers.put(id, transfer);
        }
        return transfer;
    }

    private static q create(CosConfig config) {
        // Example: with no full upload host, bucket "b1" and upload host "cos.x.com" give the
        // endpoint "b1.cos.x.com".
        String endpoint = !TextUtils.isEmpty(config.getFullUploadHost()) ? config.getFullUploadHost()
                : config.getBucket() + "." + config.getUploadHost();
        // The arguments go in this order: endpoint, region, secret id, secret key, session token.
        return new q(endpoint, config.getRegion(), config.getTmpSecretId(), config.getTmpSecretKey(),
                config.getSessionToken());
    }
}
