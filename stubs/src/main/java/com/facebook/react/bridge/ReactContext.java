// Stand-in for React Native's ReactContext: the Context the modules live in, with the current
// activity and the JavaScript side. Here the JavaScript side is a sink that the host sets.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;

public class ReactContext extends ContextWrapper {
  /** What the JavaScript side receives: events emitted by the modules. */
  public interface JSEventSink {
    void onEvent(String eventName, Object data);
  }

  private Activity currentActivity;
  private JSEventSink eventSink = (eventName, data) -> { };

  public ReactContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  /** Called by the host when an activity comes to the foreground, as React Native does. */
  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  public void setJSEventSink(JSEventSink sink) {
    eventSink = sink;
  }

  void emit(String eventName, Object data) {
    eventSink.onEvent(eventName, data);
  }

  /** The JavaScript module's calls arrive at the sink as (method's first argument, second). */
  @SuppressWarnings("unchecked")
  public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
    // Here a proxy hands each call's first two arguments to the sink; React Native sends the call
    // on to the JavaScript runtime.
    return (T) Proxy.newProxyInstance(moduleInterface.getClassLoader(),
        new Class<?>[] {moduleInterface}, (proxy, method, args) -> {
          if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
          }
          emit((String) args[0], args.length > 1 ? args[1] : null);
          return null;
        });
  }
}
