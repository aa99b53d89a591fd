/*
 * Passes data through without any format: strings become UTF-8 bytes, input streams are read
 * whole, and anything else is cast to byte[]. deserialize hands back the same array cast to T and
 * ignores the type, so it only suits callers that expect byte[].
 */
package com.wellevia.activity.cache.converter;

import com.wellevia.activity.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class RawBytesConverter implements Converter {
    @Override
    public <T> byte[] serialize(T object) {

        if(object instanceof  String) {
            return ((String) object).getBytes(StandardCharsets.UTF_8);
        } else if(object instanceof InputStream) {

            return readStream((InputStream)object);
        } else {
            // An object of any other type throws ClassCastException here, and null passes through
            // as null.
            return (byte[])object;
        }
    }

    /**
     * Reads 4096-byte chunks until read returns -1. On an exception it logs and returns the bytes
     * gathered so far. The stream is left open for the caller.
     */
    byte[] readStream(InputStream inStream) {

        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[4096];
        int rc = 0;

        try {
            while (-1 != (rc = inStream.read(buff))) {
                swapStream.write(buff, 0, rc);
            }
        }catch (Exception e){
            Logger.e("input2ByteArray Exception e = "+e.getMessage());
        }

        return swapStream.toByteArray();
    }

    @Override
    public <T> T deserialize(byte[] object, Type type) {
        // This is an unchecked cast, so a T other than byte[] fails with ClassCastException where
        // the caller uses the result.
        return (T) object;
    }
}
