// Stand-in for the in-house network SDK (com.one.networksdk): told how much of a response body
// has been read. A call passes it as its Retrofit @Tag; ApiServiceManager reports to it.
package com.one.networksdk.progress;

public interface ProgressListener {
  void onProgress(long currentPosition, long totalLength);
}
