/*
 * Holds one project's settings for initAppInfo or initSubAppInfo. Only the project name, download
 * channel and log domain come from the Builder. The constructor fixes the region, database size
 * and auto-tracking mode, and debugMode and the listener are left for callers to assign on the
 * built object.
 */
package com.wellevia.dfga.sdk.app;

import com.wellevia.dfga.sdk.app.utils.IProguard;

import java.io.Serializable;

/**
 * Configuration of one project, created through Builder. Its fields are public and can still be
 * reassigned after build(); init clears miitSDKListener once it has been told.
 */
public class DfgaConfig implements Serializable, IProguard {
    /**
     * Copies the three builder values once, so later calls on the same Builder do not change a
     * config that is already built.
     */
    private DfgaConfig(Builder builder) {
        projectName = builder.projectName;
        appDownloadChannel = builder.appDownloadChannel;
        clientLogDomain = builder.clientLogDomain;
        accessType = AccessType.MAIN_LAND;
        dbSize = 20 * 1024 * 1024;
        trackEventMode = TrackEventMode.All;
    }

    /**
     * 项目名，主项目名不能以 sdk 结尾
     */
    public String projectName;

    /**
     * 应用下载渠道
     */
    public String appDownloadChannel;

    /**
     * 客户端请求服务器的域名
     */
    public String clientLogDomain;

    /**
     * debug模式
     */
    public boolean debugMode;

    /**
     * 接入区域，默认为 AccessType.MAIN_LAND
     */
    public AccessType accessType;

    /**
     * 日志数据库大小，默认为20971520，即20M
     */
    public int dbSize;

    /**
     * 自动采集的事件，默认为 TrackEventMode.All
     */
    public TrackEventMode trackEventMode;

    /**
     * 初始化完成后的回调
     */
    public DfgaCallback.IMiitSDKListener miitSDKListener;

    @Override
    public String toString() {
        // miitSDKListener is left out of the string, so logging a config never calls into the
        // listener's own toString.
        return "DfgaConfig{" +
                "projectName='" + projectName + '\'' +
                ", appDownloadChannel='" + appDownloadChannel + '\'' +
                ", clientLogDomain='" + clientLogDomain + '\'' +
                ", debugMode=" + debugMode +
                ", accessType=" + accessType +
                ", dbSize=" + dbSize +
                ", trackEventMode=" + trackEventMode +
                '}';
    }

    /**
     * A built config has dbSize 20971520, debugMode false, accessType AccessType.MAIN_LAND and
     * trackEventMode TrackEventMode.All. Every other field starts at null.
     */
    public static class Builder implements IProguard {
        public Builder() {
        }

        private String projectName;
        private String appDownloadChannel;
        private String clientLogDomain;

        /**
         * Each call makes a new, independent config from the current builder values, so one
         * Builder can produce several configs.
         */
        public DfgaConfig build() {
            return new DfgaConfig(this);
        }

        /**
         * The setters return the builder for chaining. A null argument is stored as is, and
         * nothing is validated here, including the sdk-suffix rule on project names.
         */
        public Builder setProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public Builder setAppDownloadChannel(String appDownloadChannel) {
            this.appDownloadChannel = appDownloadChannel;
            return this;
        }

        public Builder setClientLogDomain(String clientLogDomain) {
            this.clientLogDomain = clientLogDomain;
            return this;
        }
    }
}
