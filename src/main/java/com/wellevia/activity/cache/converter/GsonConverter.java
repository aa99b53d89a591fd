/*
 * Turns objects into UTF-8 JSON bytes and back with Gson. The no-argument constructor formats
 * dates as "yyyy-MM-dd HH:mm:ss".
 */
package com.wellevia.activity.cache.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class GsonConverter implements Converter {

    private Gson gson;

    public GsonConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public <T> byte[] serialize(T object) {

        return gson.toJson(object).getBytes(StandardCharsets.UTF_8);
    }

    public GsonConverter() {
        gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
    }

    @Override
    public <T> T deserialize(byte[] object, Type type) {

        // Decodes with the platform default charset, which is UTF-8 on Android, the charset
        // serialize encodes with.
        String str = new String(object);

        return gson.fromJson(str, type);
    }
}
