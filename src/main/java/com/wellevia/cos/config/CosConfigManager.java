/*
 * An eager singleton that keeps configs in a ConcurrentHashMap and used keys in a concurrent set,
 * so any thread can read and write it. A null key reads as absent and a null put is dropped. A key
 * counts as encrypting once it is marked used, or once its config has a non-empty encrypt key.
 */
package com.wellevia.cos.config;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Temporary secrets and storage settings per key (CommonUtil.buildUniqueId of api type, business
 * folder and uid; signed uploads use the encoded form). A key whose encrypted content was handed
 * out (markConfigUsed) counts as an encrypting business.
 */
public class CosConfigManager {
    private static final CosConfigManager instance = new CosConfigManager();

    private final Map<String, CosConfig> configs = new ConcurrentHashMap<>();
    private final Set<String> encryptKeys = ConcurrentHashMap.newKeySet();
    private volatile String uid;

    public static CosConfigManager getInstance() {
        return instance;
    }

    private CosConfigManager() {
    }

    public CosConfig getConfig(String key) {
        return key == null ? null : configs.get(key);
    }

    public void putConfig(String key, CosConfig config) {
        if (key != null && config != null) {
            configs.put(key, config);
        }
    }

    /**
     * Stores entries the same way as putConfig; the caller supplies the signed key itself, for
     * example from CommonUtil.encodeUniqueId.
     */
    public void putSignedConfig(String key, CosConfig config) {
        putConfig(key, config);
    }

    public boolean isEncryptBusiness(String key) {
        CosConfig config = getConfig(key);
        return encryptKeys.contains(key) || (config != null && !TextUtils.isEmpty(config.getEncryptkey()));
    }

    public void markConfigUsed(String key) {
        // Marks are never removed here, so a marked key stays encrypting for the life of the
        // process.
        encryptKeys.add(key);
    }

    public void updateUid(String uid) {
        this.uid = uid;
    }
}
