/*
 * Registers the app's seven native modules with React Native, each built with the same application
 * context, and supplies no custom view managers.
 */
package com.brimemex.htassistant;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fresh list is built on each call, so every call yields new module instances.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new OneSDKModule(reactContext));
        modules.add(new WebActivityModule(reactContext));
        modules.add(new WMShareModule(reactContext));
        modules.add(new AnalysisModule(reactContext));
        modules.add(new PushModule(reactContext));
        modules.add(new CacheModule(reactContext));
        modules.add(new OpenSDKModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The empty list means this package adds no native UI components.
        return Collections.emptyList();
    }
}
