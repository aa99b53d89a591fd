/*
 * Wraps a ServiceAction with its tag and its sequence. finish tells the owning queue to remove it
 * from its pending set.
 */
package com.wellevia.dfga.sdk.app.manager.request;

import com.wellevia.dfga.sdk.app.manager.queue.UploadRequestQueue;
import com.wellevia.dfga.sdk.app.service.ServiceAction;

/**
 * One action for the upload queue. Requests run in the order they were queued.
 */
public class UploadRequest implements Comparable<UploadRequest> {
    private final ServiceAction action;
    private String tag;
    /**
     * compareTo orders by this alone, so two requests with the same sequence compare as equal.
     */
    private int sequence;
    private UploadRequestQueue requestQueue;

    public UploadRequest(ServiceAction action) {
        this.action = action;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ServiceAction getAction() {
        return action;
    }

    public void setRequestQueue(UploadRequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Takes the request off its queue's pending set.
     */
    public void finish(String reason) {
        // Does nothing when no queue was ever set.
        if (requestQueue != null) {
            requestQueue.removePending(this);
        }
    }

    @Override
    public int compareTo(UploadRequest other) {
        // Sequence 3 runs before sequence 5.
        return Integer.compare(sequence, other.sequence);
    }

    @Override
    public String toString() {
        return "UploadRequest{action=" + action + ", tag='" + tag + "', sequence=" + sequence + '}';
    }
}
