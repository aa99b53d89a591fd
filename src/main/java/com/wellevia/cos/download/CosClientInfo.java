/*
 * An eager singleton reached through getInstance. init stores the app config on every call but
 * creates the client settings only on the first, so values written through getCosConfig() survive
 * later inits. Rule configs live in a ConcurrentHashMap keyed by rule key: a null key reads as
 * absent and a null config is dropped. The fields are volatile, so a value written on one thread
 * is seen on the others.
 */
package com.wellevia.cos.download;

import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.RuleConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What initAppConfig set up: the app's identity (init config), the client settings (backend and
 * audit hosts, channel and media ids, size limits) and the rule configs fetched per rule key.
 */
public class CosClientInfo {
    private static final CosClientInfo instance = new CosClientInfo();

    private volatile AppConfig initConfig;
    /**
     * Null before the first init, so callers of getCosConfig need init to have run first.
     */
    private volatile ClientConfig cosConfig;
    private final Map<String, RuleConfig> ruleConfigs = new ConcurrentHashMap<>();

    public static CosClientInfo getInstance() {
        return instance;
    }

    private CosClientInfo() {
    }

    public AppConfig getInitConfig() {
        return initConfig;
    }

    public ClientConfig getCosConfig() {
        return cosConfig;
    }

    /**
     * Keeps the client settings of an earlier init, so a re-init for another app id keeps the
     * hosts.
     */
    public void init(AppConfig appConfig) {
        initConfig = appConfig;
        if (cosConfig == null) {
            cosConfig = new ClientConfig();
        }
    }

    public RuleConfig getRuleConfig(String key) {
        return key == null ? null : ruleConfigs.get(key);
    }

    /**
     * A later save for the same key replaces the earlier rule.
     */
    public void saveRuleConfig(String key, RuleConfig ruleConfig) {
        if (key != null && ruleConfig != null) {
            ruleConfigs.put(key, ruleConfig);
        }
    }

    /**
     * Client settings. host is the COS backend (temporary secrets, rules), checkDomain the audit
     * host; channel and media ids are "" until set.
     */
    public static class ClientConfig {
        /**
         * Written through setDomain; the getter and the setter carry different names.
         */
        private volatile String host;
        private volatile String checkDomain;
        /**
         * These start as "" rather than null, so reading them before they are set gives "".
         */
        private volatile String channelId = "";
        private volatile String mediaId = "";
        /**
         * The three limits default to 0 and have only setters here.
         */
        private volatile int imageMaxSize;
        private volatile int videoMaxSize;
        private volatile long fileMaxSize;

        public String getHost() {
            return host;
        }

        public void setDomain(String domain) {
            this.host = domain;
        }

        public String getCheckDomain() {
            return checkDomain;
        }

        public void setCheckDomain(String checkDomain) {
            this.checkDomain = checkDomain;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getMediaId() {
            return mediaId;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public void setImageMaxSize(int imageMaxSize) {
            this.imageMaxSize = imageMaxSize;
        }

        public void setVideoMaxSize(int videoMaxSize) {
            this.videoMaxSize = videoMaxSize;
        }

        public void setFileMaxSize(long fileMaxSize) {
            this.fileMaxSize = fileMaxSize;
        }
    }
}
