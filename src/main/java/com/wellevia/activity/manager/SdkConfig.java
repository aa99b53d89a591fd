/*
 * Holds process-wide SDK settings (token, base URL, OS type, platform and the application Context)
 * plus a main-thread Handler. init must run before other managers read the token or the context;
 * until then those values stay null or 0. runOnMain and runDelayed let background callbacks reach
 * the main thread.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SdkConfig {
    private Context appContext; // 全局唯一应用 Context

    private String baseUrl;
    private int ostype = 0;

    private String token;

    private int platform = 0;

    private Handler mainHandler;

    /**
     * The Handler is bound to the main Looper, so the singleton can be created from any thread.
     */
    private SdkConfig() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void init(Context context, String token, String baseUrl, int ostype, int platform) {
        this.token = token;
        this.baseUrl = baseUrl;
        // Only the application Context is stored, so an Activity passed here is not held.
        this.appContext = context.getApplicationContext();
        this.ostype = ostype;

        this.platform = platform;
    }

    public static SdkConfig getInstance() {
        return InstanceHolder.instance;
    }

    public String getBaseUrl(){

        return baseUrl;
    }

    public Context getAppContext() {
        return appContext;
    }

    public int getOstype() {
        return ostype;
    }

    public Handler getMainHandler(){
        return mainHandler;
    }

    public int getPlatform() {
        return platform;
    }

    public void setBaseUrl(String baseUrl){
        this.baseUrl = baseUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppContext(Context context){
        this.appContext = context.getApplicationContext();
    }

    /**
     * Runs the work inline when already on the main thread, so it is done before returning;
     * otherwise the work is queued.
     */
    public void runOnMain(Runnable runnable) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Always posts, even when called from the main thread; delay is in milliseconds.
     */
    public void runDelayed(Runnable runnable, int delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    private static class InstanceHolder {
        private static final SdkConfig instance = new SdkConfig();
    }
}
