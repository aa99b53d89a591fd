/*
 * Rewrites outgoing OkHttp requests that carry marker query parameters into signed storage
 * requests, then passes them down the chain. If the key parameter is present, it is stripped, the
 * config for its value yields credentials and an Authorization header is computed, and a session
 * token header from the cached config is added. Otherwise, if a Base64 signature parameter is
 * present, the signature and token parameters are stripped and turned into the Authorization and
 * x-cos-security-token headers. Requests with neither parameter go out unchanged, and the key
 * check takes precedence when both are present.
 */
package com.wellevia.cos.interceptor;

import android.util.Base64;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigCache;
import com.wellevia.cos.config.CosConfigManager;
import com.wellevia.cos.download.CosServiceFactory;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.wellevia.qcloud.a.a.f;
import com.wellevia.qcloud.signature.RequestSigner;

import java.io.IOException;

/**
 * 腾讯云COS签名用拦截器
 */
public class CosDynamicInterceptor implements Interceptor {
    private static final String TAG = "cossdk-CosDynamicInterceptor";

    /**
     * 唯一标识，用于查找对应的配置与临时密钥
     */
    public static final String UNIQUE_KEY = "COSuniqueID";
    // Base64编码的自定义签名
    public static final String UNIQUE_AUTH = "COSuniqueAuth";
    // 临时密钥的会话token
    public static final String UNIQUE_TOKEN = "COSuniqueToken";

    public CosDynamicInterceptor() {
    }

    //根据唯一标识查找配置并生成签名用的凭证
    private f getCredentialByUniqueId(String uniqueID) {
        // Runs once per keyed request, and the credentials it returns are handed to the signer in
        // intercept.
        CosConfig cosConfig = CosConfigManager.getInstance().getConfig(uniqueID);
       return CosServiceFactory.getInstance().createCredentialProvider(cosConfig);
    }

    /**
     * Removes every occurrence of the signature and token parameters but keeps the key parameter,
     * so it serves both the pre-signed branch and the URL logging.
     */
    private HttpUrl getUrlRemoveUniQueId(Request request) {
        return request.url().newBuilder()
                .removeAllQueryParameters(CosDynamicInterceptor.UNIQUE_AUTH)
                .removeAllQueryParameters(CosDynamicInterceptor.UNIQUE_TOKEN)
                .build();
    }

    /**
     * Only the key marker is dropped here, so any signature or token parameters stay in the URL
     * that gets signed.
     */
    private HttpUrl getUrlRemoveUniQueKey(Request request) {
        return request.url().newBuilder()
                .removeAllQueryParameters(CosDynamicInterceptor.UNIQUE_KEY)
                .build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // queryParameter returns the first matching value, or null when the parameter is absent.
        String uniqueId = request.url().queryParameter(UNIQUE_KEY);
        String uniqueAuth = request.url().queryParameter(UNIQUE_AUTH);
        Logger.d(TAG, "uniqueID=" + uniqueId);
        Logger.d(TAG, "url=" + getUrlRemoveUniQueId(request).toString());
        // Because the key is checked first, a URL carrying both the key and a signature takes the
        // signing path.
        if (uniqueId != null) {
            // The URL without the marker is the one that is signed and sent, so the signature
            // matches what the server receives.
            HttpUrl secondHttUrl = getUrlRemoveUniQueKey(request);
            f creds = getCredentialByUniqueId(uniqueId);
            com.wellevia.qcloud.a.a.b signerV1 = new com.wellevia.qcloud.a.a.b();
            RequestSigner signerV2 = new RequestSigner();
            CosConfig cosConfig = CosConfigCache.getInstance().getConfig(uniqueId);
            //自定义签名方式
            //签名使用的是url中的host，因此需显式加入host头
            String host = secondHttUrl.host();
            // OkHttp header names are case-insensitive, so the lowercase name still counts as the
            // Host header.
            Request request1 = request.newBuilder().url(secondHttUrl)
                    .addHeader("Host".toLowerCase(), host)
                    .build();
            try {
                // Signing takes request1, so it has to come after the URL rewrite and the host
                // header above.
                String auth = signerV1.a(request1, creds.b(), signerV2);
                //加入会话token与Authorization头
                Logger.d(TAG, "secondHttUrl=" + secondHttUrl.url());
                Request request2 = request1.newBuilder()
                        .addHeader(signerV1.a(), cosConfig.getSessionToken())
                        .addHeader("Authorization", auth)
                        .build();
                Logger.d(TAG, "request.header=" + request2.headers().names());
                return chain.proceed(request2);
            } catch (com.wellevia.qcloud.a.b.b e) {
                // After a signing failure, control falls out of this branch to the final proceed,
                // which sends the original request with its key parameter still in place.
                e.printStackTrace();
            }
        } else if (uniqueAuth != null) {
            // The token is optional, and only its presence decides whether the security-token
            // header is added below.
            String uniqueToken = request.url().queryParameter(UNIQUE_TOKEN);
            HttpUrl secondHttUrl = getUrlRemoveUniQueId(request);
            //签名使用的是url中的host，因此需显式加入host头
            String host = secondHttUrl.host();
            Request request1 = request.newBuilder().url(secondHttUrl)
                    .addHeader("Host".toLowerCase(), host)
                    .build();
            //自定义算成的签名值
            String auth = new String(Base64.decode(uniqueAuth, Base64.URL_SAFE));
            Logger.d(TAG, "after sign");
            Logger.d(TAG, "after url=" + request1.url().toString());
            Request.Builder requestBuilder;
            if (uniqueToken != null) {
                requestBuilder = request1.newBuilder()
                        .addHeader("x-cos-security-token", uniqueToken);
            } else {
                requestBuilder = request1.newBuilder();
            }
            // The api_service_name header is removed only on this pre-signed path, not on the
            // keyed path.
            Request request4 = requestBuilder.addHeader("Authorization", auth)
                    .removeHeader("api_service_name")
                    .build();
            return chain.proceed(request4);
        }
        // Reached when neither marker is present, or when signing on the keyed path failed.
        return chain.proceed(request);
    }
}
