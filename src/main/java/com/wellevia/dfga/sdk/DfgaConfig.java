/*
 * Carries the settings that initAppInfo receives. Builder collects values through chained setters
 * that each return the same Builder, and build copies every builder field into a new DfgaConfig
 * through the private constructor. The built object's fields are public and non-final, so they
 * stay writable after build. Equality and hashing cover all eighteen settings: logxDomain is
 * compared by content and the UUID callback by its own equals. Two configs from separate builders
 * with equal values and the same callback instance therefore compare equal.
 */
package com.wellevia.dfga.sdk;

import com.wellevia.dfga.sdk.app.AccessType;
import com.wellevia.dfga.sdk.app.utils.IProguard;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class DfgaConfig implements Serializable, IProguard {
    /**
     * Reachable only through Builder.build. Each value is copied by reference, so the built config
     * shares the logxDomain array and the callback object with the builder. A later setter call on
     * that builder replaces the builder's field but leaves this config unchanged, while editing
     * the array's elements shows in both.
     */
    private DfgaConfig(Builder builder) {
        appId = builder.appId;
        channelId = builder.channelId;
        accessType = builder.accessType;
        clientLogDomain = builder.clientLogDomain;
        logxDomain = builder.logxDomain;
        adId = builder.adId;
        afId = builder.afId;
        platform = builder.platform;
        mediaId = builder.mediaId;
        debugMode = builder.debugMode;
        // The builder keeps this value in its field named callback.
        onGetUUIDCallback = builder.callback;
        taskVersion = builder.taskVersion;
        oaId = builder.oaId;
        oneAppId = builder.oneAppId;
        dbSize = builder.dbSize;
        taskId = builder.taskId;
        cid = builder.cid;
        eid = builder.eid;
    }

    /**
     * 应用id
     */
    public int appId;

    /**
     * 渠道id
     */
    public int channelId;

    /**
     * 任务id
     */
    @Deprecated
    public int taskId;

    /**
     * 任务版本号
     */
    @Deprecated
    public String taskVersion;

    /**
     * 接入区域，默认为 AccessType.MAIN_LAND
     */
    public AccessType accessType;

    /**
     * oaId
     */
    @Deprecated
    public String oaId;

    /**
     * adId
     */
    public String adId;

    /**
     * afId
     */
    public String afId;

    /**
     * 跨应用的应用id
     */
    @Deprecated
    public int oneAppId;

    /**
     * 日志数据库大小，默认为20971520，即20M
     */
    @Deprecated
    public int dbSize;

    /**
     * 公共字段cid
     */
    @Deprecated
    public String cid;

    /**
     * 私有字段eid
     */
    @Deprecated
    public String eid;

    /**
     * 媒资平台id
     */
    public int mediaId;

    /**
     * 上传平台
     */
    public String platform;

    /**
     * debug模式
     */
    public boolean debugMode;

    /**
     * 客户端请求服务器的域名
     */
    public String clientLogDomain;

    /**
     * logx域名列表
     */
    public String[] logxDomain;

    /**
     * uuid生成后的回调
     */
    public IDfgaCommonCallback<String> onGetUUIDCallback;


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass rather than instanceof keeps equals symmetric: an instance of any
        // subclass never equals a plain DfgaConfig.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DfgaConfig config = (DfgaConfig) o;
        // logxDomain is compared element by element, so two null arrays, or two arrays holding the
        // same strings in the same order, match. accessType is an enum and is compared by
        // identity.
        return appId == config.appId &&
                channelId == config.channelId &&
                mediaId == config.mediaId &&
                debugMode == config.debugMode &&
                oneAppId == config.oneAppId &&
                taskId == config.taskId &&
                dbSize == config.dbSize &&
                Objects.equals(clientLogDomain, config.clientLogDomain) &&
                Arrays.equals(logxDomain, config.logxDomain) &&
                Objects.equals(platform, config.platform) &&
                Objects.equals(adId, config.adId) &&
                Objects.equals(afId, config.afId) &&
                accessType == config.accessType &&
                Objects.equals(onGetUUIDCallback, config.onGetUUIDCallback) &&
                Objects.equals(taskVersion, config.taskVersion) &&
                Objects.equals(oaId, config.oaId) &&
                Objects.equals(cid, config.cid) &&
                Objects.equals(eid, config.eid);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the domain array by content, which keeps it consistent with
        // Arrays.equals in equals; the primitive fields are boxed by Objects.hash.
        return Objects.hash(appId, channelId, clientLogDomain, Arrays.hashCode(logxDomain),
                platform, mediaId, adId, afId, debugMode, accessType, onGetUUIDCallback, oneAppId, taskId, taskVersion, oaId, dbSize, cid, eid);
    }

    @Override
    public String toString() {
        // Prints seventeen of the eighteen settings and leaves out the UUID callback; a null
        // string field prints as null inside the quotes.
        return "DfgaConfig{" +
                "taskId=" + taskId +
                ", appId=" + appId +
                ", channelId=" + channelId +
                ", taskVersion='" + taskVersion + '\'' +
                ", accessType=" + accessType +
                ", oaId='" + oaId + '\'' +
                ", adId='" + adId + '\'' +
                ", afId='" + afId + '\'' +
                ", oneAppId=" + oneAppId +
                ", platform='" + platform + '\'' +
                ", mediaId=" + mediaId +
                ", dbSize=" + dbSize +
                ", debugMode=" + debugMode +
                ", clientLogDomain='" + clientLogDomain + '\'' +
                ", logxDomain=" + Arrays.toString(logxDomain) +
                ", cid='" + cid + '\'' +
                ", eid='" + eid + '\'' +
                '}';
    }

    /**
     * Every field starts at Java's default (zero, false or null) except dbSize, debugMode and
     * accessType, which get explicit defaults below. The fields carry Gson's Expose annotation,
     * and platform and mediaId are public, so they can also be assigned directly.
     */
    public static class Builder implements IProguard {
        public Builder() {

        }

        @Expose
        private int appId;
        @Expose
        private int channelId;
        @Expose
        private String clientLogDomain;
        @Expose
        private String[] logxDomain;
        @Expose
        public String platform;
        @Expose
        public int mediaId;
        @Expose
        private String adId;
        @Expose
        private String afId;
        @Expose
        private String cid;
        @Expose
        private String eid;
        @Expose
        private String oaId;
        @Expose
        private String taskVersion;
        @Expose
        private int taskId;
        /**
         * 20 * 1024 * 1024 = 20971520, the 20M named on the config's dbSize field.
         */
        @Expose
        private int dbSize = 20 * 1024 * 1024;
        @Expose
        private int oneAppId;
        @Expose
        private boolean debugMode = false;
        @Expose
        private AccessType accessType = AccessType.MAIN_LAND;
        @Expose
        private IDfgaCommonCallback<String> callback;

        /**
         * No value is checked here, so an unset appId builds as 0. The builder can be reused: each
         * call returns a new config holding the builder's current values.
         */
        public DfgaConfig build() {
            return new DfgaConfig(this);
        }

        @Deprecated
        public Builder setOaId(String oaId) {
            this.oaId = oaId;

            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setAfId(String afId) {
            this.afId = afId;
            return this;
        }

        @Deprecated
        public Builder setTaskVersion(String taskVersion) {
            this.taskVersion = taskVersion;

            return this;
        }

        @Deprecated
        public Builder setTaskId(int taskId) {
            this.taskId = taskId;

            return this;
        }

        /**
         * 仅在debugMode为true时生效，需先调用setDebugMode(true)
         */
        @Deprecated
        public Builder setDbSize(int dbSize) {
            // The check reads debugMode at the moment of the call, so order matters.
            // setDebugMode(true).setDbSize(1048576) stores 1048576, while
            // setDbSize(1048576).setDebugMode(true) keeps 20971520. Turning debug mode off
            // afterwards does not restore the default.
            if (debugMode) {
                this.dbSize = dbSize;
            }
            return this;
        }

        @Deprecated
        public Builder setOneAppId(int oneAppId) {
            this.oneAppId = oneAppId;

            return this;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setAccessType(AccessType accessType) {
            // Passing null replaces the MAIN_LAND default with null, which build copies unchanged.
            this.accessType = accessType;
            return this;
        }

        public Builder setClientLogDomain(String clientLogDomain) {
            this.clientLogDomain = clientLogDomain;

            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;

            return this;
        }

        public Builder setMediaId(int mediaId) {
            this.mediaId = mediaId;

            return this;
        }

        public Builder setDebugMode(boolean isDebug) {
            this.debugMode = isDebug;

            return this;
        }

        public Builder setOnGetUUID(IDfgaCommonCallback<String> callback) {
            this.callback = callback;

            return this;
        }

        @Deprecated
        public Builder setCid(String cid) {
            this.cid = cid;

            return this;
        }

        @Deprecated
        public Builder setEid(String eid) {
            this.eid = eid;

            return this;
        }

        public Builder setLogxDomain(String[] domain) {
            // The array is kept by reference, not copied.
            this.logxDomain = domain;

            return this;
        }
    }
}
