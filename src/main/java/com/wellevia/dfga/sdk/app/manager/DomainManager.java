/*
 * Loads the collector domains once, when getInstance is first called, by reading the domain.json
 * asset through the context in AppContextHolder. The three getters read that one parsed config and
 * return "" for any domain that is unset.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.app.bean.DomainConfig;
import com.wellevia.dfga.sdk.app.net.JsonParser2;
import com.wellevia.dfga.sdk.app.utils.AppContextHolder;
import com.wellevia.dfga.sdk.app.utils.FileIoUtils;

/**
 * Domains are read once from the asset domain.json on the first getInstance. AppContextHolder must
 * already hold a context by then.
 */
public class DomainManager {

    /**
     * Never null after construction, so the getters need no null check on it.
     */
    private final DomainConfig domainConfig;

    public static DomainManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns "" rather than null when unset, so callers can test with isEmpty.
     */
    public String getFirstDomain() {
        if (!TextUtils.isEmpty(domainConfig.getFirst())) {
            return domainConfig.getFirst();
        }

        return "";
    }

    public String getSecondDomain() {
        if (!TextUtils.isEmpty(domainConfig.getSecond())) {
            return domainConfig.getSecond();
        }
        
        return "";
    }

    public String getThirdDomain() {
        if (!TextUtils.isEmpty(domainConfig.getThird())) {
            return domainConfig.getThird();
        }

        return "";
    }

    private DomainManager() {
        // Runs on the first getInstance, wherever it is called from; the asset is not read again
        // for the life of the process.
        String text = FileIoUtils.readAssetText(AppContextHolder.getContext(), "domain.json");
        DomainConfig parse = (DomainConfig) JsonParser2.parse(text, DomainConfig.class);
        // When parsing yields null, an empty DomainConfig is used and every getter returns "".
        domainConfig = parse == null ? new DomainConfig() : parse;
    }

    /**
     * The first access to this holder runs the private constructor exactly once, and the JVM makes
     * that thread-safe.
     */
    public static abstract class InstanceHolder {
        private static final DomainManager INSTANCE = new DomainManager();
    }
}
