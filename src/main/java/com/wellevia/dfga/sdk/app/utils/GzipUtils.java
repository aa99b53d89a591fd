/*
 * Compresses a string with GZIP and returns either the compressed bytes or only their count. Both
 * methods encode with the platform default charset, write through a GZIPOutputStream into a
 * ChunkedByteArrayStream, and read that buffer only after the GZIP stream is closed.
 */
package com.wellevia.dfga.sdk.app.utils;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.gzip.ChunkedByteArrayStream;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

public abstract class GzipUtils {
    public static byte[] gzipBytes(String msg) {
        // Null or empty input gives an empty array, while an I/O failure gives null, so callers
        // must handle both.
        if (TextUtils.isEmpty(msg)) {
            return new byte[0];
        }
        try {
            ChunkedByteArrayStream stream = new ChunkedByteArrayStream();
            GZIPOutputStream _gzip = new GZIPOutputStream(stream);
            _gzip.write(msg.getBytes());
            _gzip.flush();
            // Closing finishes the GZIP stream and writes its trailer; reading the bytes before
            // this would give incomplete data.
            _gzip.close();
            byte[] bytes = stream.toByteArray();
            stream.flush();
            stream.close();
            return bytes;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int gzipLength(String msg) {
        // Returns 0 for empty input and for failure alike.
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        try {
            ChunkedByteArrayStream stream = new ChunkedByteArrayStream();
            GZIPOutputStream _gzip = new GZIPOutputStream(stream);
            _gzip.write(msg.getBytes());
            _gzip.flush();
            _gzip.close();
            int length = stream.toByteArray().length;
            stream.flush();
            stream.close();
            return length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
