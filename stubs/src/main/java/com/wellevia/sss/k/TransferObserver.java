// Stand-in for the transfer observer of the AWS SDK for Android (relocated to com.wellevia.sss.k):
// hands a transfer's progress, state and error to a listener, replaying the state it has reached.
package com.wellevia.sss.k;

public class TransferObserver {
  private final int id;
  private h listener;
  private l state = l.WAITING;
  private Exception error;

  TransferObserver(int id) {
    this.id = id;
  }

  /** Sets the listener. */
  public void a(h listener) {
    l current;
    Exception failure;
    synchronized (this) {
      this.listener = listener;
      current = state;
      failure = error;
    }
    if (failure != null) {
      listener.a(id, failure);
    } else if (current != l.WAITING) {
      listener.a(id, current);
    }
  }

  void progress(long current, long total) {
    h target;
    synchronized (this) {
      target = listener;
    }
    if (target != null) {
      target.a(id, current, total);
    }
  }

  void state(l newState) {
    h target;
    synchronized (this) {
      state = newState;
      target = listener;
    }
    if (target != null) {
      target.a(id, newState);
    }
  }

  /**
   * A failure reaches the listener only through the error callback here, while the AWS SDK also
   * calls onStateChanged with FAILED.
   */
  void error(Exception e) {
    h target;
    synchronized (this) {
      state = l.FAILED;
      error = e;
      target = listener;
    }
    if (target != null) {
      target.a(id, e);
    }
  }
}
