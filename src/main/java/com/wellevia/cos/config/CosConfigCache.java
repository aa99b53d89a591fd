/*
 * An eager singleton holding two thread-safe maps, shared by all callers through getInstance. A
 * lookup with a null key returns null, and a put with a null key or value is dropped, because
 * ConcurrentHashMap rejects nulls. A later put for the same key replaces the earlier entry.
 */
package com.wellevia.cos.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Configs whose secrets sign the requests in flight (read by CosDynamicInterceptor for the session
 * token), and the encrypt rules that downloads are decrypted with.
 */
public class CosConfigCache {
    private static final CosConfigCache instance = new CosConfigCache();

    private final Map<String, CosConfig> configs = new ConcurrentHashMap<>();
    private final Map<String, EncryptRule> encryptRules = new ConcurrentHashMap<>();

    public static CosConfigCache getInstance() {
        return instance;
    }

    private CosConfigCache() {
    }

    public CosConfig getConfig(String key) {
        return key == null ? null : configs.get(key);
    }

    public void putConfig(String key, CosConfig config) {
        if (key != null && config != null) {
            configs.put(key, config);
        }
    }

    public EncryptRule getEncryptRule(String key) {
        return key == null ? null : encryptRules.get(key);
    }

    /**
     * Despite the plain name, this fills only the encrypt rule map.
     */
    public void put(String key, EncryptRule rule) {
        if (key != null && rule != null) {
            encryptRules.put(key, rule);
        }
    }
}
