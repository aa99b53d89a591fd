/*
 * Static shortcut that asks the ProtectionDetector singleton whether it has detected anything.
 */
package com.wellevia.dfga.sdk.app.utils.easyprotector;

public abstract class ProtectionChecker {
  public static boolean isProtected() {
    return ProtectionDetector.getInstance().isDetected();
  }
}
