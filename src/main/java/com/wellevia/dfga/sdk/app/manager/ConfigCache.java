/*
 * Caches config JSON text in the app's cache directory and reads it back, doing all file work on a
 * shared cached thread pool so callers return at once. Server configs and V2 configs each derive a
 * file name by hashing a concatenated key, and a load only finds what a save wrote when both get
 * the same arguments. Loads parse the text into the matching bean and hand it to the callback on
 * the pool thread, not on the caller's thread.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.content.Context;

import com.wellevia.dfga.sdk.app.bean.ABTestConfigServer;
import com.wellevia.dfga.sdk.app.bean.ABTestConfigV2;
import com.wellevia.dfga.sdk.app.net.JsonParser2;
import com.wellevia.dfga.sdk.app.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.app.utils.FileIoUtils;
import com.wellevia.dfga.sdk.app.utils.HashUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ConfigCache {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Receives the loaded config, or null when none is cached or it does not parse.
     */
    public interface ConfigCallback<T> {
        void onConfigLoaded(T config);

        /**
         * Bridges the loaders' untyped parse result to the typed callback; the cast is unchecked,
         * so T must match the bean the chosen loader parses, ABTestConfigServer or ABTestConfigV2.
         */
        @SuppressWarnings("unchecked")
        default void onResult(Object object) {
            onConfigLoaded((T) object);
        }
    }

    public static void loadServerConfig(
            final Context context,
            final String userId,
            final String configType,
            final ConfigCallback callback
    ) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String currentUserId = UserPropertyStore.getInstance().getCurrentUserId(userId);
                String newDeviceId = DeviceInfoUtils.getNewDeviceId(context);
                // The current user id and new device id are part of the key, so a cache written
                // for one user or device is not found after either changes; a null part is
                // concatenated as the text null.
                String key = userId + configType + currentUserId + newDeviceId;
                File file = new File(context.getCacheDir(), HashUtils.hash(key));
                String cacheResult = FileIoUtils.readFileText(file);
                ABTestConfigServer object = (ABTestConfigServer) JsonParser2.parse(cacheResult, ABTestConfigServer.class);
                callback.onResult(object);
            }
        });
    }

    /**
     * synchronized only guards queuing the task; the write itself runs later on the pool, so two
     * saves to the same key are not ordered by this lock.
     */
    public static synchronized void saveServerConfig(
            final Context context,
            final String userId,
            final String configType,
            final String jsonText
    ) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String currentUserId = UserPropertyStore.getInstance().getCurrentUserId(userId);
                String newDeviceId = DeviceInfoUtils.getNewDeviceId(context);
                String key = userId + configType + currentUserId + newDeviceId;
                File file = new File(context.getCacheDir(), HashUtils.hash(key));
                FileIoUtils.writeFileText(file, jsonText, false);
            }
        });
    }

    public static void loadConfigV2(
            final Context context,
            final String channel,
            final String appId,
            final String tag,
            final ConfigCallback callback
    ) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(context.getCacheDir(), HashUtils.hash(channel + appId + tag));
                String cacheResult = FileIoUtils.readFileText(file);
                ABTestConfigV2 object = (ABTestConfigV2) JsonParser2.parse(cacheResult, ABTestConfigV2.class);
                callback.onResult(object);
            }
        });
    }

    public static synchronized void saveConfigV2(
            final Context context,
            final String channel,
            final String appId,
            final String tag,
            final String jsonText
    ) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(context.getCacheDir(), HashUtils.hash(channel + appId + tag));
                FileIoUtils.writeFileText(file, jsonText, false);
            }
        });
    }
}
