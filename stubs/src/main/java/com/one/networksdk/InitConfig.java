// Stand-in for the in-house network SDK (com.one.networksdk): the settings of
// ApiServiceManager.init.
package com.one.networksdk;

public class InitConfig {
  private final boolean debugMode;

  private InitConfig(boolean debugMode) {
    this.debugMode = debugMode;
  }

  public boolean isDebugMode() {
    return debugMode;
  }

  public static class Builder {
    private boolean debugMode;

    public Builder setDebugMode(boolean debugMode) {
      this.debugMode = debugMode;
      return this;
    }

    public InitConfig build() {
      return new InitConfig(debugMode);
    }
  }
}
