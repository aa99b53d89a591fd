/*
 * Closes resources without throwing, measures an object's serialized size, and drains an
 * InputStream into a byte array. The close helpers accept varargs, skip null entries, and log each
 * failure but keep closing the remaining items. They differ only in the widest exception they
 * catch: IOException, Exception or Throwable.
 */
package com.wellevia.activity.utils;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;

public class IoUtils {

    public static void closeQuietly(Closeable... closeables) {
        // Passing a null array is a no-op. A failure on one entry does not stop the others from
        // being closed.
        if (null != closeables) {
            for (Closeable closeable : closeables) {
                if (null != closeable) {
                    try {
                        closeable.close();
                    } catch (IOException e) {
                        Logger.e("closeQuietly IOException e = " + e.getMessage());
                    }
                }
            }
        }
    }

    public static void closeAutoCloseableQuietly(AutoCloseable... closeables) {
        if (null != closeables) {
            for (AutoCloseable closeable : closeables) {
                if (null != closeable) {
                    try {
                        closeable.close();
                    } catch (Exception e) {
                        Logger.e("closeQuietly Exception e = " + e.getMessage());
                    }
                }
            }
        }
    }

    public static void closeCursorsQuietly(Cursor... cursors) {
        if (null != cursors) {
            for (Cursor cursor : cursors) {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                        Logger.e("closeQuietly Exception e = " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 计算对象的大小
     *
     * @param object 对象
     * @return 对象的大小，单位为byte
     */
    public static int computeObjectSize(Object object) {
        // Starts at 1, which is returned unchanged if serialization throws an IOException. That
        // includes NotSerializableException for objects that do not implement Serializable.
        int size = 1;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            //减去序列化流头部的4个字节
            size = bytes.toByteArray().length - 4;
        } catch (IOException ioException) {
            Logger.e("computeObjectSize Exception e = " + ioException.getMessage());
        }
        return size;
    }

    /**
     * 读取io流的字节数组
     *
     * @param input 输入流
     * @return 字节数组
     */
    public static byte[] readStreamFully(InputStream input) throws IOException {

        // The caller keeps ownership of input: it is read until read returns -1 (or 0) and is not
        // closed. Read failures propagate to the caller.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte[] bytes = new byte[1024 * 8];
        int len;
        while ((len = input.read(bytes)) > 0) {
            bos.write(bytes, 0, len);
        }
        return bos.toByteArray();
    }
}
