// Stand-in for the service config of Tencent's COS SDK (relocated to com.wellevia.cos.xml; builder
// methods obfuscated): the scheme and host uploads go to, and the request headers that are sent
// without being signed.
package com.wellevia.cos.xml;

import java.util.HashSet;
import java.util.Set;

public class CosXmlServiceConfig {
  private final boolean https;
  private final String host;
  private final Set<String> unsignedHeaders;

  private CosXmlServiceConfig(Builder builder) {
    https = builder.https;
    host = builder.host;
    unsignedHeaders = builder.unsignedHeaders;
  }

  /** "https" or "http". */
  public String getScheme() {
    return https ? "https" : "http";
  }

  /** The host (with port when it has one) that objects are put to. */
  public String getHost() {
    return host;
  }

  public boolean isUnsigned(String header) {
    return unsignedHeaders.contains(header.toLowerCase());
  }

  public static class Builder {
    private boolean https = true;
    private String host;
    private final Set<String> unsignedHeaders = new HashSet<>();

    /** Region: the host given to a(String) already names the endpoint. */
    public Builder b(String region) {
      // The region is ignored here, while the SDK's builder keeps it and, when no host is set,
      // builds the bucket's default host from it.
      return this;
    }

    /** Whether requests go over https. */
    public Builder a(boolean https) {
      this.https = https;
      return this;
    }

    /** Host. */
    public Builder a(String host) {
      this.host = host;
      return this;
    }

    /** A header that is sent but left out of the signature. */
    public Builder c(String header) {
      unsignedHeaders.add(header.toLowerCase());
      return this;
    }

    /** Build. */
    public CosXmlServiceConfig a() {
      return new CosXmlServiceConfig(this);
    }
  }
}
