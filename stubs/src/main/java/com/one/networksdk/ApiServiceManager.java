// Stand-in for the in-house network SDK (com.one.networksdk): Retrofit services over one OkHttp
// client. A request names its host in the "change_base_url" header (the header is dropped before
// sending); an @Url call goes where its URL says. COS requests are signed by the COS SDK's
// CosDynamicInterceptor, installed when the app carries the COS SDK. A service's or method's @Timeout sets the call's timeouts, and a
// ProgressListener passed as the call's @Tag is told how much of the response has been read.
package com.one.networksdk;

import android.content.Context;

import com.one.networksdk.annotations.Timeout;
import com.one.networksdk.progress.ProgressListener;
import com.one.networksdk.utils.Logger;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import retrofit2.Invocation;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceManager {
  public static final String CHANGE_BASE_URL = "change_base_url";
  private static final String TAG = "ApiServiceManager";
  private static final String COS_INTERCEPTOR = "com.wellevia.cos.interceptor.CosDynamicInterceptor";

  private static final ApiServiceManager INSTANCE = new ApiServiceManager();

  private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
  private volatile Retrofit retrofit;

  public static ApiServiceManager getInstance() {
    return INSTANCE;
  }

  public synchronized void init(Context context, InitConfig config) {
    Logger.init(config != null && config.isDebugMode());
  }

  @SuppressWarnings("unchecked")
  public <T> T obtainService(Class<T> service) {
    return (T) services.computeIfAbsent(service, s -> retrofit().create(s));
  }

  private synchronized Retrofit retrofit() {
    if (retrofit == null) {
      OkHttpClient.Builder client = new OkHttpClient.Builder()
          .addInterceptor(chain -> {
            Request request = chain.request();
            String host = request.header(CHANGE_BASE_URL);
            if (host == null) {
              return chain.proceed(request);
            }
            HttpUrl base = HttpUrl.parse(host);
            Request.Builder builder = request.newBuilder().removeHeader(CHANGE_BASE_URL);
            if (base != null) {
              builder.url(request.url().newBuilder()
                  .scheme(base.scheme()).host(base.host()).port(base.port()).build());
            }
            return chain.proceed(builder.build());
          })
          .addInterceptor(chain -> {
            Invocation invocation = chain.request().tag(Invocation.class);
            Timeout timeout = invocation == null ? null : timeoutOf(invocation.method());
            if (timeout == null || timeout.value().length < 3) {
              return chain.proceed(chain.request());
            }
            return chain.withConnectTimeout(timeout.value()[0], TimeUnit.MILLISECONDS)
                .withReadTimeout(timeout.value()[1], TimeUnit.MILLISECONDS)
                .withWriteTimeout(timeout.value()[2], TimeUnit.MILLISECONDS)
                .proceed(chain.request());
          })
          .addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            ProgressListener listener = chain.request().tag(ProgressListener.class);
            if (listener == null || response.body() == null) {
              return response;
            }
            return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
          });
      try {
        client.addInterceptor((Interceptor) Class.forName(COS_INTERCEPTOR)
            .getDeclaredConstructor().newInstance());
      } catch (ReflectiveOperationException e) {
        Logger.d(TAG, "no COS SDK: " + e);
      }
      Logger.d(TAG, "client ready");
      // Every request names its host (change_base_url or @Url); this base only lets Retrofit
      // build the relative paths.
      retrofit = new Retrofit.Builder()
          .baseUrl("http://localhost/")
          .client(client.build())
          .addConverterFactory(GsonConverterFactory.create())
          .build();
    }
    return retrofit;
  }

  private static Timeout timeoutOf(Method method) {
    Timeout timeout = method.getAnnotation(Timeout.class);
    return timeout != null ? timeout : method.getDeclaringClass().getAnnotation(Timeout.class);
  }

  /** A response body that reports each read to a ProgressListener. */
  private static class ProgressBody extends ResponseBody {
    private final ResponseBody body;
    private final ProgressListener listener;
    private BufferedSource source;

    ProgressBody(ResponseBody body, ProgressListener listener) {
      this.body = body;
      this.listener = listener;
    }

    @Override
    public MediaType contentType() {
      return body.contentType();
    }

    @Override
    public long contentLength() {
      return body.contentLength();
    }

    @Override
    public BufferedSource source() {
      if (source == null) {
        source = Okio.buffer(new ForwardingSource(body.source()) {
          private long read;

          @Override
          public long read(Buffer sink, long byteCount) throws IOException {
            long n = super.read(sink, byteCount);
            if (n > 0) {
              read += n;
              listener.onProgress(read, contentLength());
            }
            return n;
          }
        });
      }
      return source;
    }
  }
}
