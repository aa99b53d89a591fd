// Stand-in for the object metadata of the AWS SDK for Android (relocated and obfuscated to
// com.wellevia.sss.i.e): the user metadata an upload carries (x-amz-meta-*).
package com.wellevia.sss.i;

import java.util.LinkedHashMap;
import java.util.Map;

public class e {
  private final Map<String, String> userMetadata = new LinkedHashMap<>();

  public e(String appKey, String businessType) {
    if (appKey != null) {
      userMetadata.put("appkey", appKey);
    }
    if (businessType != null) {
      userMetadata.put("businesstype", businessType);
    }
  }

  public Map<String, String> getUserMetadata() {
    return userMetadata;
  }
}
