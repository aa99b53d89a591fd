/*
 * Builds and caches, per uniqueId, the CosXmlService and CosDownloadService objects that perform
 * transfers, using the CosConfig stored in CosConfigManager for that id. getUploader goes through
 * getService, so a cached uploader wraps the cached service for the same id; createService and
 * createUploader build fresh, uncached objects from a config passed in. Credentials come from
 * TmpSecretCredentials, which reads the temporary secret fields of the CosConfig it was given.
 * removeService drops both cache entries so the next lookup rebuilds from the config stored at
 * that time.
 */
package com.wellevia.cos.download;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigManager;
import com.wellevia.cos.download.service.CosXmlService;
import com.wellevia.cos.upload.EncodeActionImp;
import com.wellevia.cos.xml.CosXmlServiceConfig;
import com.wellevia.qcloud.signature.n;

import java.util.HashMap;
import java.util.Map;

public final class CosServiceFactory {

    private static final CosServiceFactory instance = new CosServiceFactory();

    private final Map<String, CosXmlService> serviceCache = new HashMap<>();

    private final Map<String, CosDownloadService> uploaderCache = new HashMap<>();

    public static CosServiceFactory getInstance() {
        return instance;
    }

    private CosServiceFactory() {
    }

    private CosXmlServiceConfig createServiceConfig(String region, String fullHost) {
        return new CosXmlServiceConfig.Builder()
                .b(region)
                .a(true)
                .a(fullHost)
                .c("Pic-Operations")
                .a();
    }

    public CosXmlService createService(Context context, CosConfig cosConfig) {
        // Uses bucket plus "." plus uploadHost, without the fullUploadHost override that
        // getService honours.
        String fullHost = cosConfig.getBucket() + "." + cosConfig.getUploadHost();
        CosXmlServiceConfig config = createServiceConfig(cosConfig.getRegion(),
                fullHost);
        com.wellevia.qcloud.a.a.f credential = createCredentialProvider(cosConfig);
        return new CosXmlService(context, config, credential, cosConfig);
    }


    public CosXmlService getService(Context context, String uniqueId) {
        CosXmlService cosXmlService = serviceCache.get(uniqueId);
        if (cosXmlService == null) {
            CosConfig config = CosConfigManager.getInstance().getConfig(uniqueId);
            if (config == null) {
                // A missing config is an error here, so the temporary-secret request must have
                // stored one under this id first.
                throw new IllegalStateException("uniqueID:[" + uniqueId + "] match to empty config");
            }
            // fullUploadHost wins when non-empty; otherwise bucket "bkt" and uploadHost "up.host"
            // give "bkt.up.host".
            String fullHost = TextUtils.isEmpty(config.getFullUploadHost())
                    ? config.getBucket() + "." + config.getUploadHost()
                    : config.getFullUploadHost();
            CosXmlServiceConfig cosXmlServiceConfig = createServiceConfig(config.getRegion(),
                    fullHost);
            com.wellevia.qcloud.a.a.f credential = createCredentialProvider(config);
            cosXmlService = new CosXmlService(context, cosXmlServiceConfig, credential,
                    config);
            serviceCache.put(uniqueId, cosXmlService);
        }
        return cosXmlService;
    }


    public CosXmlService removeService(String uniqueId) {
        Logger.w("cossdk-CosServiceFactory", "CosServiceFactory clear uniqueID=" + uniqueId);
        // A cached service keeps the CosConfig object it was built with, so after a new config is
        // stored under the same id both entries must be dropped for the new credentials to take
        // effect.
        uploaderCache.remove(uniqueId);
        return serviceCache.remove(uniqueId);
    }


    public com.wellevia.qcloud.a.a.f createCredentialProvider(final CosConfig config) {
        return new TmpSecretCredentials(config);
    }

    public CosDownloadService createUploader(Context context, CosConfig config) {

        com.wellevia.cos.xml.d.g transferConfig =
                new com.wellevia.cos.xml.d.g.a()
                        .a();

        CosDownloadService uploader =
                new CosDownloadService(createService(context, config), transferConfig);

        // This uploader gets no unique id or encryption settings, unlike the one from getUploader.
        uploader.setOverwriteSameFile(config.isOverwriteSameFile());
        return uploader;
    }
    /**
     * 获得上传器（含加密服务）
     */
    public CosDownloadService getUploader(Context context, String uniqueId) {
        if (uploaderCache.get(uniqueId) == null) {
            com.wellevia.cos.xml.d.g transferConfig =
                    new com.wellevia.cos.xml.d.g.a()
                            .a();
            CosDownloadService uploader
                    = new CosDownloadService(getService(context, uniqueId), transferConfig);
            // getService above has already thrown if this config is null, so the calls below see a
            // config.
            CosConfig config = CosConfigManager.getInstance().getConfig(uniqueId);
            uploader.setUniqueId(uniqueId);
            uploader.setEncrypt(
                    config.getEncryptkey(),
                    new EncodeActionImp());
            uploader.setOverwriteSameFile(config.isOverwriteSameFile());
            uploaderCache.put(uniqueId, uploader);
        }
        return uploaderCache.get(uniqueId);
    }

    static class TmpSecretCredentials extends com.wellevia.qcloud.a.a.a {
        CosConfig config;
        public TmpSecretCredentials(CosConfig config) {
            this.config = config;
        }

        /**
         * Reads the secret id, key, session token and expiry from the held config each time it is
         * called.
         */
        @Override protected com.wellevia.qcloud.a.a.h a() {
            String secretId = config.getTmpSecretId();
            String secretKey = config.getTmpSecretKey();
            String token = config.getSessionToken();
            long expiredTime = config.getExpiredTime();
            return new n(secretId, secretKey, token, expiredTime);
        }
    }

}
