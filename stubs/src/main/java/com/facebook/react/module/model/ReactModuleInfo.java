// Stand-in for React Native's ReactModuleInfo: what a package tells the host about one module
// (the host here reads only the name that the package lists it under).
package com.facebook.react.module.model;

/**
 * Drops every argument, which React Native's keeps.
 */
public class ReactModuleInfo {
  public ReactModuleInfo(String name, String className, boolean canOverrideExistingModule,
      boolean needsEagerInit, boolean isCxxModule, boolean isTurboModule) {
  }
}
