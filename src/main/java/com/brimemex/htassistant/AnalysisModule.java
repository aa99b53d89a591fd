/*
 * Bridges JavaScript calls to the DfgaPlatform singleton: track converts a JS object into a string
 * map, uploads it as an event and resolves the promise with the returned code, while
 * registerUserId and unregisterUserId forward login and logout, and getConstants exposes device
 * info to JS.
 */
package com.brimemex.htassistant;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.wellevia.dfga.sdk.app.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AnalysisModule extends ReactContextBaseJavaModule {
    AnalysisModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up under this name, so changing it breaks every JS caller.
        return "AnalysisModule";
    }

    Promise trackPromise;

    public static final String TAG = "PushModule";

    @ReactMethod
    public void track(String eventKey, ReadableMap valueMap, Promise promise) {
        Map<String, String> map = toStringMap(valueMap);
        int code = DfgaPlatform.getInstance().uploadEvent(eventKey,map,2);
        Log.d(TAG,"track");
        promise.resolve(code);
    }

    @ReactMethod
    public void registerUserId(String userId) {
        DfgaPlatform.getInstance()
                .login(userId);
        Log.d(TAG,"registerUserId");
    }

    @ReactMethod
    public void unregisterUserId(String userId) {
        DfgaPlatform.getInstance()
                .logout(userId);
        Log.d(TAG,"unregisterUserId");
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Device info is read when getConstants runs, and JS receives that value as a constant
        // rather than a live reading.
        constants.put("deviceInfo",DfgaPlatform.getInstance().getDeviceInfo());
        return constants;
    }

    /**
     * Flattens each entry to a string: null becomes an empty string, numbers go through getDouble
     * so 3 becomes "3.0", booleans become "true" or "false", and nested maps and arrays use their
     * toString form, while types outside these cases are dropped.
     */
    public static Map<String, String> toStringMap(ReadableMap readableMap) {
        Map<String, String> map = new HashMap<>();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    map.put(key, "");
                    break;
                case Boolean:
                    map.put(key, String.valueOf(readableMap.getBoolean(key)));
                    break;
                case Number:
                    map.put(key, String.valueOf(readableMap.getDouble(key)));
                    break;
                case String:
                    map.put(key, readableMap.getString(key));
                    break;
                case Map:
                    map.put(key, readableMap.getMap(key).toString());
                    break;
                case Array:
                    map.put(key, readableMap.getArray(key).toString());
                    break;
                default:
                    break;
            }
        }
        return map;
    }
}
