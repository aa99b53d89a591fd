/*
 * Sends one HTTP request per instance over HttpURLConnection, and downloads bitmaps. The
 * constructor opens and configures the connection. Callers then add headers and parameters, may
 * attach listeners through getProgress, and call enqueue, which runs execute on a shared thread
 * pool. execute writes a multipart body when files or form fields exist, then a URL-encoded body
 * for POST parameters. It reads the whole response as one string and posts the result or the error
 * to the main thread through mainHandler. The connection is disconnected afterwards.
 */
package com.wellevia.activity.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.wellevia.activity.utils.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HttpEngine {

    private static final String LOG_TAG = "FairyHttpEngine";
    private static final String LINE_END = "\r\n";
    /**
     * Shared by all instances and by downloadBitmapAsync; a cached pool starts a thread per
     * concurrent task and reuses idle ones.
     */
    private static Executor EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Opened in the constructor and disconnected at the end of execute, so headers must be set
     * before enqueue and an instance serves a single request.
     */
    private HttpURLConnection connection;
    /**
     * Pairs of multipart field name and file path; a null name makes writeFileParts use picN
     * instead.
     */
    private List<Pair<String, String>> fileParams = new ArrayList<>();
    private List<Pair<String, String>> formParams = new ArrayList<>();
    /**
     * Fields sent as an application/x-www-form-urlencoded body, and only when the method is POST.
     */
    private List<Pair<String, String>> postParams = new ArrayList<>();
    private ResultCallback<String> callback;
    private UploadProgress progress;
    /**
     * Running total across all files of one request, passed to progress after each chunk.
     */
    private long uploadedBytes = 0;
    private long totalBytes = 0;
    /**
     * Bound to the main looper so the callback given to enqueue runs on the UI thread.
     */
    private Handler mainHandler;

    public HttpEngine(String url, HttpMethod method) {
        try {
            mainHandler = new Handler(Looper.getMainLooper());
            Logger.d(LOG_TAG + " mHandler = " + mainHandler);

            connection = openConnection(url, method);
            if (method == HttpMethod.GET) {
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
            } else {
                connection.setRequestMethod("POST");
                // only a request with a body is streamed
                connection.setChunkedStreamingMode(-1);
            }
            connection.setRequestProperty("contentType", "utf-8");
            connection.setUseCaches(false);
            // Created here so callers can register listeners through getProgress before enqueue
            // starts the upload.
            progress = new UploadProgress();
        } catch (IOException e) {
            Logger.d(LOG_TAG + " IOException e = " + e.getMessage());
        } catch (Exception e) {
            Logger.d(LOG_TAG + " Exception e = " + e.getMessage());
        }
    }

    public UploadProgress getProgress() {
        return progress;
    }

    public HttpEngine addFileParam(String key, String filePath) {
        if (fileParams == null) {
            fileParams = new ArrayList<>();
        }
        fileParams.add(new Pair<>(key, filePath));
        return this;
    }

    public enum HttpMethod {
        POST, GET
    }

    /**
     * Each path gets a null field name, so writeFileParts names it pic followed by its 1-based
     * position in fileParams.
     */
    public HttpEngine addFilePaths(List<String> filePaths) {
        if (filePaths == null) {
            return this;
        }
        List<Pair<String, String>> pairs = new ArrayList<>();
        for (String path : filePaths) {
            pairs.add(new Pair<String, String>(null, path));
        }
        fileParams.addAll(pairs);
        return this;
    }

    public HttpEngine addFormParam(String key, String value) {
        formParams.add(new Pair<>(key, value));
        return this;
    }

    public HttpEngine addPostParam(String key, String value) {
        postParams.add(new Pair<>(key, value));
        return this;
    }

    public HttpEngine addPostParams(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            postParams.add(new Pair<>(entry.getKey(), entry.getValue()));
        }
        return this;
    }

    /**
     * A repeated key overwrites the earlier value, so duplicates collapse to the last one.
     */
    public HashMap<String, String> getFormParamMap() {
        HashMap<String, String> map = new HashMap<>();
        int size = formParams.size();
        for (int i = 0; i < size; i++) {
            Pair<String, String> pair = formParams.get(i);
            map.put(pair.first, pair.second);
        }
        return map;
    }

    /**
     * Collapses duplicates the same way; buildPostBody sends only this map, so repeated POST keys
     * are not all transmitted.
     */
    public HashMap<String, String> getPostParamMap() {
        HashMap<String, String> map = new HashMap<>();
        int size = postParams.size();
        for (int i = 0; i < size; i++) {
            Pair<String, String> pair = postParams.get(i);
            map.put(pair.first, pair.second);
        }
        return map;
    }

    /**
     * Adds another value under the key, whereas setHeader replaces existing values. Both must run
     * before the request connects, since HttpURLConnection rejects request properties after that.
     */
    public HttpEngine addHeader(String key, String value) {
        connection.addRequestProperty(key, value);
        return this;
    }

    public HttpEngine setHeader(String key, String value) {
        connection.setRequestProperty(key, value);
        return this;
    }

    /**
     * Stores the callback that execute reports to; execute itself runs on an EXECUTOR thread.
     */
    public void enqueue(ResultCallback<String> callback) {
        this.callback = callback;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    /**
     * Encodes each pair as key=value joined by '&', in HashMap order. A null key or value becomes
     * empty, and URLEncoder turns ("q", "a b") into q=a+b.
     */
    private String buildPostBody() {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Map<String, String> map = getPostParamMap();
        Logger.d("getPostDataString");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            try {
                result.append(URLEncoder.encode(entry.getKey() != null ? entry.getKey() : "", "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue() != null ? entry.getValue() : "", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Logger.e("getPostDataString UnsupportedEncodingException e =" + e.getMessage());
            } catch (Exception e) {
                Logger.e("getPostDataString Exception e =" + e.getMessage());
            }
        }
        return result.toString();
    }

    /**
     * Runs in a fixed order: it logs the request properties, sums the upload total, writes the
     * bodies, then getResponseCode sends the request and the response is read.
     */
    private void execute() {
        Logger.d(LOG_TAG + " Http request %s sent:%s", connection.getRequestMethod(), connection.getURL().toString());
        Set<String> keys = connection.getRequestProperties().keySet();
        for (String key : keys) {
            Logger.d(LOG_TAG + " getRequestProperties [" + key + " params] " +
                    connection.getRequestProperties().get(key));
        }
        List<String> filePaths = new ArrayList<>();
        for (int i = 0, size = fileParams.size(); i < size; i++) {
            filePaths.add(fileParams.get(i).second);
        }
        // Must come before writeFileParts so notifyProgress divides by the full total.
        progress.accumulateSize(filePaths);
        try {
            // Either files or form fields switch the body to multipart/form-data.
            if (fileParams.size() > 0 || formParams.size() > 0) {

                String boundary = generateBoundary();
                // Set before getOutputStream, because that call establishes the connection.
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());

                writeFormFields(boundary, outputStream);

                writeFileParts(boundary, outputStream);

                writeString(outputStream, "--" + boundary + "--");

                outputStream.flush();
            }
            Logger.d("mData.size():" + postParams.size());
            // Checked against the method, so a GET never writes these parameters.
            if (postParams.size() > 0 && "POST".equals(connection.getRequestMethod())) {
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(wr, "UTF-8"));
                String result = buildPostBody();
                writer.write(result);
                Logger.d("result = " + result);
                writer.flush();
                writer.close();
                wr.close();
            }

            Logger.d(LOG_TAG + " [" + connection.getURL().toString() + " params] "
                    + (null != postParams ? postParams.toString() : null));
            // Completes sending and blocks until the status arrives, bounded by the 10-second
            // timeouts from openConnection.
            final int responseCode = connection.getResponseCode();
            Logger.d(LOG_TAG + " [" + connection.getURL().toString() + " responseCode] " + responseCode);
            // getInputStream throws an IOException for status codes of 400 and above, which ends
            // in onError.
            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            final StringBuilder responseBuilder = new StringBuilder();
            String line;
            // readLine drops line terminators, so a multi-line response arrives joined without
            // breaks.
            while ((line = br.readLine()) != null) {
                responseBuilder.append(line);
            }
            Logger.d(LOG_TAG + " [" + connection.getURL().toString() + " response] " + responseBuilder.toString());
            // Delivered on the main thread, like both error paths below.
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(responseBuilder.toString());
                }
            });
        } catch (final IOException e) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                    Logger.e("request IOException e =" + e.getMessage());
                }
            });
        } catch (final Exception e) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                    Logger.e("request Exception e =" + e.getMessage());
                }
            });
        } finally {
            // Runs after success or failure and releases the connection this instance owns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Each field becomes --boundary CRLF, a Content-Disposition line with the name, an empty line,
     * then the value and a CRLF.
     */
    private void writeFormFields(String boundary, DataOutputStream outputStream) throws IOException {
        int size = formParams.size();
        for (int i = 0; i < size; i++) {
            Pair<String, String> pair = formParams.get(i);
            writeString(outputStream, "--" + boundary + LINE_END);
            writeString(outputStream, "Content-Disposition: form-data; name=\"" + pair.first + "\"" + LINE_END);
            writeString(outputStream, LINE_END);
            writeString(outputStream, pair.second);
            writeString(outputStream, LINE_END);
            outputStream.flush();
        }
    }

    /**
     * inJustDecodeBounds makes decodeFile read only the header to fill outMimeType without
     * allocating pixels, so image/png yields png. An undecodable file leaves outMimeType null.
     */
    public static String getImageExtension(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        String mimeType = options.outMimeType;
        String extension;
        if (!TextUtils.isEmpty(mimeType)) {
            // strip the "image/" prefix
            extension = mimeType.substring(6, mimeType.length());
        } else {
            extension = ".jpg";
        }
        return extension;
    }

    /**
     * Each file part is a boundary line, a Content-Disposition with field and file name, and an
     * empty line. The raw bytes follow, copied in 8192-byte chunks, then a CRLF.
     */
    private void writeFileParts(String boundary, DataOutputStream outputStream) throws IOException {
        int fileParamSize = fileParams.size();
        for (int i = 0; i < fileParamSize; i++) {
            Pair<String, String> pair = fileParams.get(i);
            File file = new File(pair.second);
            FileInputStream fileInputStream = new FileInputStream(file);
            writeString(outputStream, "--" + boundary + LINE_END);

            // After addFileParam("avatar", p) followed by addFilePaths with two paths, the field
            // names are avatar, pic2 and pic3.
            String firstName = pair.first != null ? pair.first : "pic" + (i + 1);
            String extension = getImageExtension(pair.second);
            // A random UUID replaces the local file name, so only the extension reaches the
            // server.
            String fileName = UUID.randomUUID().toString() + "." + extension;
            writeString(outputStream, "Content-Disposition: form-data; name=\"" + firstName
                    + "\"; filename=\"" + fileName
                    + "\"" + LINE_END);
            writeString(outputStream, LINE_END);
            byte[] buffer = new byte[8192];
            int bytes;
            while ((bytes = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytes);
                outputStream.flush();
                UploadProgress uploadProgress = progress;
                // Cumulative across files, so listeners see the share of the whole upload.
                uploadedBytes += bytes;
                uploadProgress.notifyProgress(uploadedBytes);
            }
            outputStream.flush();
            outputStream.writeBytes(LINE_END);
            outputStream.flush();
            fileInputStream.close();
        }
    }

    /**
     * Runs downloadBitmap on EXECUTOR, so the callback is invoked on that pool thread, not the
     * main thread.
     */
    public static void downloadBitmapAsync(final String imgUrl, final ResultCallback<Bitmap> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                downloadBitmap(imgUrl, callback);
            }
        });
    }

    /**
     * Reports on the calling thread. onResult runs only for status 200 with a decodable image. Any
     * other outcome sends an IOException carrying the status code to onError.
     */
    public static void downloadBitmap(String imgUrl, ResultCallback<Bitmap> callback) {
        try {
            URL url = new URL(imgUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Connection", "Keep-Alive");
            int responseCode = connection.getResponseCode();
            Logger.d(LOG_TAG + " [" + imgUrl + " request responseCode]", responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (null != bitmap) {
                    callback.onResult(bitmap);
                    return;
                }
            }
            throw new IOException("Unable to load image, responseCode = " + responseCode);
        } catch (IOException e) {
            Logger.e("requestImg IOException e =" + e.getMessage());
            callback.onError(e);
        } catch (Exception e) {
            Logger.e("requestImg Exception e =" + e.getMessage());
            callback.onError(e);
        }
    }

    /**
     * doOutput is enabled only for POST; the connect and read timeouts are both 10000 ms.
     */
    private HttpURLConnection openConnection(String url, HttpMethod method) throws IOException {
        URL u = new URL(url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) u.openConnection();
        if (method == HttpMethod.POST) {
            httpURLConnection.setDoOutput(true);
        }
        httpURLConnection.setDoInput(true);
        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
        httpURLConnection.setConnectTimeout(10000);
        httpURLConnection.setReadTimeout(10000);
        return httpURLConnection;
    }

    /**
     * 16 random bytes give a 24-character Base64 string without line breaks.
     */
    private static String generateBoundary() {
        Random random = new Random();
        final byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private void postToMainThread(Runnable run) {
        mainHandler.post(run);
    }

    /**
     * Writes the string as UTF-8 bytes, whereas DataOutputStream.writeBytes would keep only the
     * low byte of each char.
     */
    private void writeString(DataOutputStream outputStream, String data) throws IOException {
        outputStream.write(data.getBytes("utf8"));
    }

}
