/*
 * Feeds UploadRequests to EventProcessor threads that share one PriorityBlockingQueue; with the
 * default single processor, requests are handled one at a time in their natural ordering. enqueue
 * gives each request a reference to this queue, adds it to a pending set guarded by its own lock
 * and assigns a sequence number before queuing it.
 */
package com.wellevia.dfga.sdk.app.manager.queue;

import android.content.Context;

import com.wellevia.dfga.sdk.app.manager.dispatcher.EventProcessor;
import com.wellevia.dfga.sdk.app.manager.request.UploadRequest;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadRequestQueue {

    private final Set pending = new HashSet();
    private final PriorityBlockingQueue queue =
            new PriorityBlockingQueue();

    private AtomicInteger sequence = new AtomicInteger();
    private EventProcessor[] processors;


    public UploadRequestQueue(int dispatchers) {
        this.processors = new EventProcessor[dispatchers];
    }

    public UploadRequestQueue() {
        this(1);
    }

    public int nextSequence() {
        return sequence.incrementAndGet();
    }


    public void startProcessors(Context context) {
        // Signals old processors to stop before creating new ones with the given Context, so a
        // restart does not double the workers; it does not wait for them to exit.
        stopProcessors();
        for (int i = 0; i < processors.length; i++) {
            EventProcessor networkDispatcher = new EventProcessor(context, queue);
            processors[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    public void stopProcessors() {
        for (int i = 0; i < processors.length; i++) {
            if (processors[i] != null) {
                processors[i].shutdown();
            }
        }
    }


    public UploadRequest enqueue(UploadRequest uploadRequest) {
        uploadRequest.setRequestQueue(this);

        synchronized (pending) {
            pending.add(uploadRequest);
        }
        uploadRequest.setSequence(nextSequence());
        this.queue.add(uploadRequest);
        return uploadRequest;
    }

    public void removePending(UploadRequest removeRequest) {

        synchronized (pending) {
            pending.remove(removeRequest);
        }
    }

}
