/*
 * Holds base hosts for several services as process-wide singleton strings, each starting as "".
 * initDomain copies values from SdkInfoProvider, and five setters let callers override the
 * activity, board material, cos, cos audit and moment hosts. gmapi, GME download and check-url
 * hosts change only through initDomain. Getters return whatever was stored last, so they give ""
 * until one of these paths supplies a value.
 */
package com.wellevia.activity.manager;

import android.text.TextUtils;

import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.utils.Logger;

public class DomainManager {
    /**
     * Holder idiom: the instance is created once, on the first getInstance call.
     */
    private static class DomainManagerHolder {
        public static final DomainManager instance = new DomainManager();
    }

    /**
     * Every host starts as "" and keeps that value until initDomain or a setter replaces it.
     */
    private String activityHost = "";
    private String cosHost = "";
    private String momentHost = "";
    private String boardMaterialHost = "";
    private String gmapiHost = "";
    private String gmeDownloadHost = "";
    private String checkUrlHost = "";
    private String cosAuditHost = "";

    private DomainManager() {

    }

    public static DomainManager getInstance() {
        return DomainManagerHolder.instance;
    }

    /**
     * Each provider value replaces its field only when non-empty; for example, if getZoneDomain
     * returns "", momentHost keeps its previous value. Unlike the setters, this checks no "http"
     * prefix and does not pass the cos hosts to CosAPI.
     */
    private void initDomainByInfoSync() {
        String cosDomain = SdkInfoProvider.getInstance().getWosDomain();
        Logger.d("cosDomain = " + cosDomain + ", cosHost = " + cosHost);
        if (!TextUtils.isEmpty(cosDomain)) {
            cosHost = cosDomain;
        }
        String activityDomain = SdkInfoProvider.getInstance().getActivityDomain();
        Logger.d("activityDomain = " + activityDomain + ", activityHost = " + activityHost);
        if (!TextUtils.isEmpty(activityDomain)) {
            activityHost = activityDomain;
        }
        String momentDomain = SdkInfoProvider.getInstance().getZoneDomain();
        Logger.d("momentDomain = " + momentDomain + ", momentHost = " + momentHost);
        if (!TextUtils.isEmpty(momentDomain)) {
            momentHost = momentDomain;
        }
        String boardMaterialDomain = SdkInfoProvider.getInstance().getNoticeDownloadDomain();
        Logger.d("boardMaterialDomain = " + boardMaterialDomain + ", boardMaterialHost = " + boardMaterialHost);
        if (!TextUtils.isEmpty(boardMaterialDomain)) {
            boardMaterialHost = boardMaterialDomain;
        }

        String cosAuditDomain = SdkInfoProvider.getInstance().getIcsDomain();
        Logger.d("cosAuditDomain = " + cosAuditDomain);
        if (!TextUtils.isEmpty(cosAuditDomain)) {
            cosAuditHost = cosAuditDomain;
        }

        String gmapiDomain = SdkInfoProvider.getInstance().getGmapiDomain();
        Logger.d("gmapiDomain = " + gmapiDomain + ", gmapiHost = " + gmapiHost);
        if (!TextUtils.isEmpty(gmapiDomain)) {
            gmapiHost = gmapiDomain;
        }

        String gmeDownloadDomain = SdkInfoProvider.getInstance().getGmeDomain();
        Logger.d("gmeDownloadDomain = " + gmeDownloadDomain + ", gmeDownloadHost = " + gmeDownloadHost);
        if (!TextUtils.isEmpty(gmeDownloadDomain)) {
            gmeDownloadHost = gmeDownloadDomain;
        }

        String checkUrlDomain = SdkInfoProvider.getInstance().getCheckurlDomain();
        Logger.d("checkUrlDomain = " + checkUrlDomain + ", checkUrlHost = " + checkUrlHost);
        if (!TextUtils.isEmpty(checkUrlDomain)) {
            checkUrlHost = checkUrlDomain;
        }
    }

    public String getActivityHost() {
        return activityHost;
    }

    public String getBoardMaterialHost() {
        return boardMaterialHost;
    }

    public String getCheckUrlHost() {
        return checkUrlHost;
    }

    public String getCosAuditHost() {
        return cosAuditHost;
    }

    public String getCosHost() {
        return cosHost;
    }

    public String getGmapiHost() {
        return gmapiHost;
    }

    public String getGmeDownloadHost() {
        return gmeDownloadHost;
    }

    public String getMomentHost() {
        return momentHost;
    }

    /**
     * Can be called repeatedly; each call refreshes only the hosts whose provider value is
     * non-empty.
     */
    public void initDomain() {
        Logger.d("checkDomain activityHost = " + activityHost + ", cosHost = " + cosHost + ", momentHost = " + momentHost);

        initDomainByInfoSync();
    }

    public void setActivityHost(String activityHost) {
        if (!TextUtils.isEmpty(activityHost) && activityHost.startsWith("http")) {
            this.activityHost = activityHost;
        }
    }

    public void setBoardMaterialHost(String boardMaterialHost) {
        Logger.d("host = " + boardMaterialHost);
        if (!TextUtils.isEmpty(boardMaterialHost) && boardMaterialHost.startsWith("http")) {
            this.boardMaterialHost = boardMaterialHost;
        }
    }

    /**
     * The field changes at once, while CosAPI is updated later on the main thread through the
     * posted Runnable. A rejected host is not forwarded to CosAPI.
     */
    public void setCosAuditHost(final String host) {
        if (!TextUtils.isEmpty(host) && host.startsWith("http")) {
            cosAuditHost = host;
            SdkConfig.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    CosAPI.getInstance().setCosAuditHost(host);
                }
            });
        }
    }

    /**
     * Same flow as setCosAuditHost: the getter sees the new host immediately, and
     * CosAPI.setCosHost runs on the main thread afterwards.
     */
    public void setCosHost(final String host) {
        if (!TextUtils.isEmpty(host) && host.startsWith("http")) {
            cosHost = host;
            SdkConfig.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    CosAPI.getInstance().setCosHost(host);
                }
            });
        }
    }

    /**
     * Same "http" prefix rule as setActivityHost; other values leave momentHost unchanged.
     */
    public void setMomentHost(String momentHost) {
        if (!TextUtils.isEmpty(momentHost) && momentHost.startsWith("http")) {
            this.momentHost = momentHost;
        }
    }
}
