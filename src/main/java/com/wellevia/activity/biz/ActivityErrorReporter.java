/*
 * Process-wide singleton, created lazily through a holder class. report(config, code, msg) logs an
 * error and passes it to the listener stored by setShowListener. report(context, urlInfo) records
 * a hidden page under its url without the query, and checkOpenAllowed reads that record before a
 * page opens. Only the map is shared under a lock, its own monitor; the listener field is a plain
 * reference that the last setShowListener call replaces.
 */
package com.wellevia.activity.biz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.ExpirableUrlInfo;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the errors of a list or page opening to the listener the caller gave, and keeps the
 * pages a page asked not to show again (notifyNextShow) until their expiry time (seconds).
 */
public class ActivityErrorReporter {
    private static class InstanceHolder {
        private static final ActivityErrorReporter INSTANCE = new ActivityErrorReporter();
    }

    public static ActivityErrorReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ActivitySDK.OnShowActivityListByTypeListener showListener;
    /**
     * Keyed by url without its query, so the same page with different parameters maps to one
     * entry; a later report for that page replaces the earlier one.
     */
    private final Map<String, ExpirableUrlInfo> hiddenUrls = new HashMap<>();

    private ActivityErrorReporter() {
    }

    public void setShowListener(ActivitySDK.OnShowActivityListByTypeListener listener) {
        this.showListener = listener;
    }

    public ActivitySDK.OnShowActivityListByTypeListener getCurrentListener() {
        return showListener;
    }

    /** The reporter keeps no config: errors go to the show listener alone. */
    public void attachConfig(ActivityConfig config) {
    }

    /**
     * config is not read; when no listener is set, the error is only logged.
     */
    public void report(ActivityConfig config, int code, String msg) {
        Logger.d("ActivityErrorReporter report code = " + code + ", msg = " + msg);
        if (showListener != null) {
            showListener.onFail(code, msg);
        }
    }

    /** A page's notifyNextShow: its url is not opened again while disabled and not expired. */
    public void report(Context context, ExpirableUrlInfo urlInfo) {
        if (urlInfo == null || TextUtils.isEmpty(urlInfo.getUrl())) {
            return;
        }
        synchronized (hiddenUrls) {
            hiddenUrls.put(stripQuery(urlInfo.getUrl()), urlInfo);
        }
    }

    public boolean checkOpenAllowed(Activity activity, String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        ExpirableUrlInfo info;
        synchronized (hiddenUrls) {
            info = hiddenUrls.get(stripQuery(url));
        }
        if (info == null || !info.isDisable()) {
            return true;
        }
        // An expireTime of 0 or less never expires, so the page stays blocked. Otherwise the time
        // is compared in seconds: with expireTime 100, the page is blocked while the current
        // second is below 100 and allowed from 100 on.
        boolean expired = info.getExpireTime() > 0 && System.currentTimeMillis() / 1000 >= info.getExpireTime();
        Logger.d("checkOpenAllowed url = " + url + ", expired = " + expired);
        return expired;
    }

    /**
     * Cuts at the first '?', so 'a/b?x=1' becomes 'a/b'; a url without '?' comes back unchanged.
     */
    private static String stripQuery(String url) {
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }
}
