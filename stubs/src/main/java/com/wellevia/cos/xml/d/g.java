// Stand-in for the transfer config of Tencent's COS SDK under its obfuscated name
// (com.wellevia.cos.xml.d.g, builder g.a): 2 MiB division size, 1 MiB slices.
package com.wellevia.cos.xml.d;

import com.wellevia.cos.xml.transfer.TransferConfig;

public class g extends TransferConfig {
  g(long divisionSize, long sliceSize, boolean forceSimpleUpload) {
    super(divisionSize, sliceSize, forceSimpleUpload);
  }

  public static class a {
    /**
     * These are always the defaults, because this builder has no setters, unlike the SDK's.
     */
    private long divisionSize = 2L << 20;
    private long sliceSize = 1L << 20;
    private boolean forceSimpleUpload;

    /** Build. */
    public g a() {
      return new g(divisionSize, sliceSize, forceSimpleUpload);
    }
  }
}
