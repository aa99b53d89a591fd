/*
 * Reaches into the UniWebView library through reflection to find a live web view and its client,
 * hand them to ActivitySDK, and hide a view by name. getUniWebView reads the private containers
 * map of ContainerManager and takes its first key. getUniWebViewClient reads the view's private
 * _webClient field. bindUniWebViewToBridge chains the two on the main thread. Every reflective
 * step sits inside a catch that logs and then yields null or does nothing, so a changed library
 * shows up as log lines rather than a crash.
 */
package com.wellevia.activity.uniwebview;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.onevcat.uniwebview.ContainerManager;
import com.onevcat.uniwebview.UniWebView;
import com.onevcat.uniwebview.UniWebViewClient;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SdkAvailability;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

public class UniWebViewProxy {

    /**
     * Lazy holder idiom: the instance is created the first time getInstance touches this class,
     * and class initialization makes that thread safe.
     */
    private static class SingletonHolder {
        private static final UniWebViewProxy instance = new UniWebViewProxy();
    }

    public static UniWebViewProxy getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns the web view of the first container found, or null if any step throws. HashMap
     * iteration order does not follow insertion order, so with several open views which one is
     * picked is not fixed.
     */
    private UniWebView getUniWebView() {
        UniWebView uniWebView = null;
        try {
            Class clz = SdkAvailability.findClass("com.onevcat.uniwebview.ContainerManager");
            Logger.d("getUniWebView clz" + clz);
            // This fresh manager only serves as the receiver for reading the instance field below.
            ContainerManager manager = (ContainerManager) clz.getConstructor().newInstance();

            Field f_instance = clz.getDeclaredField("instance");
            f_instance.setAccessible(true);
            ContainerManager instance = (ContainerManager) f_instance.get(manager);

            Field f = clz.getDeclaredField("containers");
            f.setAccessible(true);
            Logger.d("getUniWebView f: " + f.getName());
            HashMap hashMap = (HashMap) f.get(instance);
            Logger.d("getUniWebView hashMap: " + hashMap.size());

            // With an empty map the name stays null; if the lookup then yields no container, the
            // chained getWebView call throws and the catch returns null.
            String name = null;
            Iterator it = hashMap.keySet().iterator();
            if (it.hasNext()) {
                name = (String) it.next();
                Logger.d("getUniWebView name: " + name);
            }
            uniWebView = ContainerManager.Companion.getInstance().getUniWebViewContainer(name).getWebView();
            // A null web view makes this log line throw, which the catch turns into a null result.
            Logger.d("getUniWebView uniWebView: " + uniWebView.getName());
        } catch (Exception e) {
            Logger.e("getUniWebView Exception e = " + e.getMessage());
        }

        return uniWebView;
    }

    /**
     * Returns null for a null view or on any reflective failure, so callers get a client only when
     * _webClient exists and is readable.
     */
    private UniWebViewClient getUniWebViewClient(UniWebView uniWebView) {
        UniWebViewClient uniWebViewClient = null;
        if (uniWebView == null) {
            return null;
        }
        try {
            Class uniWebViewClz = SdkAvailability.findClass("com.onevcat.uniwebview.UniWebView");
            Logger.d("getUniWebViewClient clz " + uniWebViewClz);
            Field f_webClient = uniWebViewClz.getDeclaredField("_webClient");
            f_webClient.setAccessible(true);
            uniWebViewClient = (UniWebViewClient) f_webClient.get(uniWebView);
            Logger.d("getUniWebViewClient uniWebViewClient " + uniWebViewClient.toString());
        } catch (Exception e) {
            Logger.e("getUniWebViewClient Exception e = " + e.getMessage());
        }
        return uniWebViewClient;
    }

    /**
     * Posts the lookup to the main looper because WebView objects are used on the UI thread; the
     * method returns before the binding has happened.
     */
    public void bindUniWebViewToBridge() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    UniWebView uniWebView = getUniWebView();
                    UniWebViewClient uniWebViewClient = getUniWebViewClient(uniWebView);
                    // A null client is still passed on as long as the view itself was found.
                    if (uniWebView != null) {
                        ActivitySDK.getInstance().setUniWebView(uniWebView, uniWebViewClient);
                    } else {
                        Logger.d("bindUniWebViewToBridge uniWebView is null!");
                    }
                } catch (Exception e) {
                    Logger.e("bindUniWebViewToBridge Exception e = " + e.getMessage());
                }

            }
        });
    }

    /**
     * Reads the private name field from the given WebView, which must be a UniWebView instance;
     * otherwise the field read throws and only a log line results.
     */
    public void closeUniWebView(WebView webView) {
        Logger.d("closeUniWebView  webView: " + webView);
        try {
            String uniWebViewName = null;
            Class uniWebViewClz = SdkAvailability.findClass("com.onevcat.uniwebview.UniWebView");
            Logger.d("closeUniWebView uniWebViewClz: " + uniWebViewClz);

            if (uniWebViewClz != null) {
                Field f_name=uniWebViewClz.getDeclaredField("name");
                if (f_name !=null) {
                    f_name.setAccessible(true);
                    uniWebViewName = (String) f_name.get(webView);
                    Logger.d("closeUniWebView UniWebView name: " + uniWebViewName);
                    // A null or empty name stops here because the hide call below addresses views
                    // by name.
                    if (TextUtils.isEmpty(uniWebViewName)) {
                        return;
                    }
                }

                Class uniInterfaceClz = SdkAvailability.findClass("com.onevcat.uniwebview.UniWebViewInterface");
                Logger.d("closeUniWebView uniInterfaceClz: " + uniInterfaceClz);

                if (uniInterfaceClz != null) {
                    Method hide = uniInterfaceClz.getMethod("hide", String.class, boolean.class, int.class, float.class, String.class);
                    // Invoked statically with a null receiver; only the name varies between calls,
                    // and the other arguments are fixed for every call.
                    hide.invoke(null, uniWebViewName, false, 0, 200f, "name");
                }
            }
        } catch (Exception e) {
            Logger.e("closeUniWebView Exception e = " + e.getMessage());
        }
    }
}
