/*
 * Builds a test-side React Native host on top of Robolectric. The constructor starts the app's
 * activity and collects every package's modules by name. begin finds a bridge method by name and
 * argument count and invokes it by reflection, with JSON arguments converted to bridge types.
 * await runs the main looper until the Outcome, passed in as the promise, settles. Events from the
 * context's sink go into one shared list under its own lock. Values turn back into text through
 * json, which is how tests compare outcomes and events.
 */
package com.brimemex.htassistant;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays React Native's part for the example and the tests: takes the started MainApplication,
 * starts MainActivity, asks every package of MainApplication.getPackages() for its modules and
 * calls their methods as JavaScript would, collecting each promise's outcome and every event.
 */
public class ReactHost {
  /** One event a module emitted to JavaScript. */
  public static class Event {
    public final String name;
    public final Object data;

    Event(String name, Object data) {
      this.name = name;
      this.data = data;
    }

    @Override
    public String toString() {
      // data prints as JSON, e.g. a pushed map shows as onPushEvent {"title":"Hello",...}.
      return name + " " + json(data);
    }
  }

  /** A promise's outcome: resolved with value, or rejected with code and message. */
  public static class Outcome implements Promise {
    public boolean settled;
    /** The method takes no promise and returns nothing. */
    public boolean noPromise;
    /**
     * reject never sets this, so a rejected outcome reads resolved false with code and message
     * set.
     */
    public boolean resolved;
    public Object value;
    public String code;
    public String message;

    @Override
    public synchronized void resolve(Object value) {
      settled = true;
      resolved = true;
      this.value = value;
    }

    @Override
    public synchronized void reject(String code, String message) {
      settled = true;
      this.code = code;
      this.message = message;
    }

    @Override
    public String toString() {
      // An unsettled outcome prints "done" for a void method without a promise, and "unsettled"
      // for one still waiting on its promise.
      if (!settled) {
        return noPromise ? "done" : "unsettled";
      }
      // For example, resolve(0) prints "resolve 0", and reject("0", "PLATFORM_LOGIN_FAIL") prints
      // "reject 0 PLATFORM_LOGIN_FAIL".
      return resolved ? "resolve " + json(value) : "reject " + code + " " + message;
    }
  }

  /** The host started last (the example's drivers act on its activity). */
  public static ReactHost current;

  public final MainApplication app;
  public final MainActivity activity;
  public final ReactApplicationContext context;
  /** The JavaScript bundle React Native loads at start. */
  public final String bundle;
  /**
   * Keyed by getName in registration order; a later module with the same name replaces an earlier
   * one here.
   */
  public final Map<String, NativeModule> modules = new LinkedHashMap<>();
  /**
   * Guarded by synchronizing on the list itself, both where the sink adds and where readers
   * iterate.
   */
  public final List<Event> events = new ArrayList<>();

  public ReactHost() {
    // The application Robolectric created for the test, cast to the app's own class.
    app = (MainApplication) RuntimeEnvironment.getApplication();
    // setup takes the activity through create, start and resume before any module exists.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Taken before the modules initialize, so it records this start's bundle.
    bundle = app.getJSBundleFile();
    context = new ReactApplicationContext(app);
    // Makes the activity current, which modules such as the image picker need before they can open
    // a screen.
    context.onHostResume(activity);
    context.setJSEventSink((name, data) -> {
      synchronized (events) {
        events.add(new Event(name, data));
      }
    });
    for (ReactPackage reactPackage : app.getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        modules.put(module.getName(), module);
        // Each module is initialized right after registration, in package order.
        module.initialize();
      }
    }
    // Lets main-looper work posted during startup run before the first call.
    idle(200);
    // Set last, so current never points at a half-built host.
    current = this;
  }

  /** Calls module.method with the JSON arguments; waits up to 20 s for the promise, if it takes one. */
  public Outcome call(String moduleName, String methodName, Object... jsonArgs) throws Exception {
    return await(begin(moduleName, methodName, jsonArgs));
  }

  /** Calls module.method with the JSON arguments and returns at once (a screen may come next). */
  public Outcome begin(String moduleName, String methodName, Object... jsonArgs) throws Exception {
    NativeModule module = modules.get(moduleName);
    if (module == null) {
      throw new IllegalArgumentException("no module " + moduleName);
    }
    // For example, callSDKLoginByCellphone(String, String, Promise) matches a call with two JSON
    // arguments.
    Method method = find(module, methodName, jsonArgs.length);
    Class<?>[] types = method.getParameterTypes();
    Object[] args = new Object[types.length];
    Outcome outcome = new Outcome();
    for (int i = 0; i < types.length; i++) {
      // Every slot except the Promise takes the JSON argument at the same index, so the Promise
      // must be the last parameter for the indexes to line up.
      args[i] = types[i] == Promise.class ? outcome : convert(jsonArgs[i], types[i]);
    }
    try {
      Object returned = method.invoke(module, args);
      // A synchronous method's return value settles the outcome at once, e.g. track's error code.
      if (method.getReturnType() != void.class) {
        outcome.resolve(returned);
      }
    } catch (InvocationTargetException e) {
      // Rethrows the module's own exception instead of the reflection wrapper.
      throw (Exception) e.getCause();
    }
    boolean takesPromise = types.length > 0 && types[types.length - 1] == Promise.class;
    // Set after invoke; only such calls skip the promise wait in await.
    outcome.noPromise = !takesPromise && method.getReturnType() == void.class;
    return outcome;
  }

  /** Waits up to 20 s for the outcome's promise to settle, running the main looper. */
  public Outcome await(Outcome outcome) {
    long end = System.currentTimeMillis() + 20000;
    // Polls in 20 ms slices. A call without a promise returns at once; one that never settles
    // returns unsettled after 20 s.
    while (!outcome.noPromise && !outcome.settled && System.currentTimeMillis() < end) {
      idle(20);
    }
    // The extra 100 ms lets work posted after settling, such as events, run before the caller
    // reads it.
    idle(100);
    return outcome;
  }

  /** Runs the main looper's work for the given time, as the app's main thread would. */
  public static void idle(long millis) {
    long end = System.currentTimeMillis() + millis;
    // Because this is a do-while, even idle(0) runs the looper once.
    do {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        // The 5 ms sleeps give other threads time to post work to the looper.
        Thread.sleep(5);
      } catch (InterruptedException e) {
        // Restores the interrupt flag and stops idling early.
        Thread.currentThread().interrupt();
        return;
      }
    } while (System.currentTimeMillis() < end);
  }

  private static Method find(NativeModule module, String name, int argCount) {
    Method found = null;
    for (Method method : module.getClass().getMethods()) {
      if (!method.getName().equals(name)
          || (!method.isAnnotationPresent(ReactMethod.class) && !declaredInSpec(method))) {
        continue;
      }
      int count = method.getParameterCount();
      Class<?>[] types = method.getParameterTypes();
      // A trailing Promise is not counted, so (String, String, Promise) needs 2 JSON arguments.
      int needed = count > 0 && types[count - 1] == Promise.class ? count - 1 : count;
      if (needed == argCount) {
        // If several overloads match, the last one the scan meets is kept.
        found = method;
      }
    }
    if (found == null) {
      throw new IllegalArgumentException("no method " + name + " with " + argCount + " arguments");
    }
    return found;
  }

  /** A Kotlin override of a spec's @ReactMethod carries no annotation of its own. */
  private static boolean declaredInSpec(Method method) {
    // Only superclasses are walked, starting above the declaring class; interfaces are not
    // searched.
    for (Class<?> type = method.getDeclaringClass().getSuperclass(); type != null;
        type = type.getSuperclass()) {
      try {
        // The same name and parameter types are required, so only a true override counts.
        if (type.getDeclaredMethod(method.getName(), method.getParameterTypes())
            .isAnnotationPresent(ReactMethod.class)) {
          return true;
        }
      } catch (NoSuchMethodException ignored) {
        // not in this class
      }
    }
    return false;
  }

  private static Object convert(Object json, Class<?> type) {
    // Both Java null and JSON null become null, whatever the parameter type.
    if (json == null || json == JSONObject.NULL) {
      return null;
    }
    if (type == ReadableMap.class) {
      return toMap((JSONObject) json);
    }
    if (type == ReadableArray.class) {
      return toArray((JSONArray) json);
    }
    if (type == int.class || type == Integer.class) {
      // Numbers narrow by truncation, e.g. 2.9 passes as 2.
      return ((Number) json).intValue();
    }
    if (type == double.class || type == Double.class) {
      return ((Number) json).doubleValue();
    }
    // Strings and booleans pass through unchanged. A value of the wrong JSON kind for a map or
    // array parameter throws ClassCastException.
    return json;
  }

  private static Object fromJson(Object json) {
    if (json instanceof JSONObject) {
      return toMap((JSONObject) json);
    }
    if (json instanceof JSONArray) {
      return toArray((JSONArray) json);
    }
    if (json instanceof Number) {
      // Every number becomes a double, as JavaScript would send it, e.g. 3 arrives as 3.0.
      return ((Number) json).doubleValue();
    }
    return json == JSONObject.NULL ? null : json;
  }

  static WritableNativeMap toMap(JSONObject object) {
    WritableNativeMap map = new WritableNativeMap();
    for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
      String key = keys.next();
      Object value = fromJson(object.opt(key));
      if (value instanceof ReadableMap) {
        map.putMap(key, (ReadableMap) value);
      } else if (value instanceof ReadableArray) {
        map.putArray(key, (ReadableArray) value);
      } else if (value instanceof Double) {
        map.putDouble(key, (Double) value);
      } else if (value instanceof Boolean) {
        map.putBoolean(key, (Boolean) value);
      } else if (value == null) {
        // JSON null is stored as a null string entry.
        map.putString(key, null);
      } else {
        // Anything else, mainly strings, is stored as its text.
        map.putString(key, value.toString());
      }
    }
    return map;
  }

  static WritableNativeArray toArray(JSONArray array) {
    WritableNativeArray list = new WritableNativeArray();
    for (int i = 0; i < array.length(); i++) {
      // Elements are converted by the same rules as map values.
      list.pushValue(fromJson(array.opt(i)));
    }
    return list;
  }

  static String json(Object value) {
    if (value instanceof ReadableMap) {
      // Goes through toHashMap so that nested maps and arrays print too.
      return new JSONObject(((ReadableMap) value).toHashMap()).toString();
    }
    if (value instanceof ReadableArray) {
      return new JSONArray(((ReadableArray) value).toArrayList()).toString();
    }
    if (value instanceof String) {
      // Strings are quoted, while numbers, booleans and null print bare; that is why tests expect
      // "resolve 0" and "resolve null".
      return JSONObject.quote((String) value);
    }
    return String.valueOf(value);
  }
}
