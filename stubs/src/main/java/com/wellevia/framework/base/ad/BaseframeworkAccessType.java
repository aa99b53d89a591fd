// Stand-in for the maker's base framework SDK (com.wellevia.framework.base, not served anywhere):
// the access type the analytics SDK passes to DeviceUtils.getDeviceUUID.
package com.wellevia.framework.base.ad;

public enum BaseframeworkAccessType {
  APP
}
