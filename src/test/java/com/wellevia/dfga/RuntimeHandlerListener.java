/*
 * Installs a default uncaught-exception handler that prints the thread name and stack trace to
 * stderr, the way the JVM's own report looks, when the listener is created.
 */
package com.wellevia.dfga;

import org.junit.runner.notification.RunListener;

/**
 * Stands in for the default uncaught-exception handler that Android's runtime installs in every
 * app process (a JVM has none). The analytics SDK's CrashHandler hands each crash on to the
 * handler it found; with none it would end the process, here the test JVM. Registered with
 * surefire in pom.xml, so it is in place before any test starts the app.
 */
public class RuntimeHandlerListener extends RunListener {
  public RuntimeHandlerListener() {
    // A handler that is already installed is left in place, so creating the listener again changes
    // nothing.
    if (Thread.getDefaultUncaughtExceptionHandler() == null) {
      Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
        System.err.print("Exception in thread \"" + thread.getName() + "\" ");
        error.printStackTrace();
      });
    }
  }
}
