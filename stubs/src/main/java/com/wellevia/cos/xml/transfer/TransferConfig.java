// Stand-in for the transfer config of Tencent's COS SDK (relocated to
// com.wellevia.cos.xml.transfer): above divisionSize bytes an upload may go in slices of sliceSize,
// unless simple uploads are forced.
package com.wellevia.cos.xml.transfer;

public class TransferConfig {
  public final long divisionSize;
  public final long sliceSize;
  private final boolean forceSimpleUpload;

  protected TransferConfig(long divisionSize, long sliceSize, boolean forceSimpleUpload) {
    this.divisionSize = divisionSize;
    this.sliceSize = sliceSize;
    this.forceSimpleUpload = forceSimpleUpload;
  }

  public boolean isForceSimpleUpload() {
    return forceSimpleUpload;
  }
}
