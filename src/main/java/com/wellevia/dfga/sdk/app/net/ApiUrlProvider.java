/*
 * Chooses the collector host once per application and adds an endpoint path to it. init records
 * the host, and getUrl falls back to DomainManager when no host was recorded.
 */
package com.wellevia.dfga.sdk.app.net;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.app.DfgaConfig;
import com.wellevia.dfga.sdk.app.manager.DomainManager;
import com.wellevia.dfga.sdk.app.net.app.UrlType;
import com.wellevia.dfga.sdk.app.utils.AppContextHolder;

/**
 * The collector's URLs. The host is the clientLogDomain of the first config that names one in
 * the running application (later inits, such as a sub project's or a second main init, keep it),
 * else the first domain of the domain.json asset.
 */
public abstract class ApiUrlProvider {
    private static volatile String domain;
    /**
     * The application the domain was set for; init runs after AppContextHolder.setContext.
     */
    private static volatile Context owner;

    public static synchronized void init(DfgaConfig config) {
        Context application = AppContextHolder.getContext();
        // The owner is compared by reference, so a new application context clears the domain kept
        // for the old one.
        if (owner != application) {
            owner = application;
            domain = null;
        }
        // The first non-empty value wins: an init naming host X followed by one naming Y leaves X.
        if (TextUtils.isEmpty(domain) && config != null && !TextUtils.isEmpty(config.clientLogDomain)) {
            domain = config.clientLogDomain;
        }
    }

    public static String getUrl(UrlType type) {
        // Reading the volatile field once into a local keeps a concurrent init from changing it
        // between the check and its use.
        String host = domain;
        if (TextUtils.isEmpty(host)) {
            host = DomainManager.getInstance().getFirstDomain();
        }
        // Trailing slashes are removed, so "h//" plus "/app/events" gives "h/app/events".
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + type.getPath();
    }
}
