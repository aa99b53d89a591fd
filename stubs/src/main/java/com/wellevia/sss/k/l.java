// Stand-in for the transfer states of the AWS SDK for Android (relocated and obfuscated to
// com.wellevia.sss.k.l).
package com.wellevia.sss.k;

public enum l {
  /**
   * Only four of the AWS SDK's TransferState values; states such as PAUSED and CANCELED are absent
   * here.
   */
  WAITING, IN_PROGRESS, COMPLETED, FAILED
}
