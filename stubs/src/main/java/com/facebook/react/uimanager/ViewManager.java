// Stand-in for React Native's ViewManager; the app registers none.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
