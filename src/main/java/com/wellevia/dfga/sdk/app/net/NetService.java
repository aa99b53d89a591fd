/*
 * Sends HTTP requests through HttpURLConnection, all of them going through send. request and
 * getAppConfig run on the pool and answer through the callback. postGzip blocks the calling thread
 * and throws on failure. send rejects any status outside 2xx with an IOException and otherwise
 * returns the body decoded as UTF-8.
 */
package com.wellevia.dfga.sdk.app.net;

import android.content.Context;

import com.wellevia.dfga.sdk.app.config.FetchCallback;
import com.wellevia.dfga.sdk.app.utils.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the collector, run on the SDK's network threads. A 2xx answer's body goes to
 * onResult, anything else to onError.
 */
public abstract class NetService {
    /**
     * A cached pool starts threads as requests need them and reuses idle ones, so concurrent
     * requests never wait for each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("DfgaNet"));

    /**
     * POSTs params as a JSON object.
     */
    public static void request(Context context, final String url, final Map params, final FetchCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] body = JsonParser2.toJson(params).getBytes(StandardCharsets.UTF_8);
                    // onResult sits inside the try, so an exception thrown by the callback itself
                    // also reaches onError.
                    callback.onResult(send(url, "POST", body, false));
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * GETs the remote config.
     */
    public static void getAppConfig(Context context, final String url, final FetchCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResult(send(url, "GET", null, false));
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * POSTs a gzipped batch of events on the calling thread; returns the answer's body.
     */
    public static String postGzip(String url, byte[] gzipBody) throws IOException {
        // Any IOException reaches the caller; UploadManager catches it and keeps the rows.
        return send(url, "POST", gzipBody, true);
    }

    private static String send(String url, String method, byte[] body, boolean gzip) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The same limit applies to connecting and to reading.
            connection.setConnectTimeout(Constant.CONFIG_TIMEOUT);
            connection.setReadTimeout(Constant.CONFIG_TIMEOUT);
            connection.setRequestMethod(method);
            // A GET passes a null body, so no output stream is opened.
            if (body != null) {
                connection.setDoOutput(true);
                // The body is still declared as JSON when gzipped; Content-Encoding tells the
                // server to decompress it first.
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                if (gzip) {
                    connection.setRequestProperty("Content-Encoding", "gzip");
                }
                // The stream is closed before the status is read, which ends the request body.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // 200 or 204 is accepted; 301, 404 and 500 throw with the code and URL.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads until read returns -1 at the end of the stream, up to 4096 bytes at a
                // time.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on every exception, so no connection is left open.
            connection.disconnect();
        }
    }
}
