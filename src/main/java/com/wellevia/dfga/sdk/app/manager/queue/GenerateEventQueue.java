/*
 * Feeds BaseEvents to GenerateEventDispatcher threads, two by default, that all take from one
 * PriorityBlockingQueue, so processing follows the events' natural ordering and each element must
 * be Comparable. enqueue links the event to this queue, adds it to a lock-guarded pending set and
 * gives it an increasing sequence number before dispatchers can see it.
 */
package com.wellevia.dfga.sdk.app.manager.queue;

import com.wellevia.dfga.sdk.app.event.base.BaseEvent;
import com.wellevia.dfga.sdk.app.manager.dispatcher.GenerateEventDispatcher;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class GenerateEventQueue {

    private final Set pending = new HashSet();
    private final PriorityBlockingQueue queue =
            new PriorityBlockingQueue();


    /**
     * Starts at 0, so the first event gets 1.
     */
    private AtomicInteger sequence = new AtomicInteger();
    private GenerateEventDispatcher[] dispatchers;

    public GenerateEventQueue(int dispatchers) {
        this.dispatchers = new GenerateEventDispatcher[dispatchers];
    }

    public GenerateEventQueue() {
        this(2);
    }

    public int nextSequence() {
        return sequence.incrementAndGet();
    }


    public void startDispatchers() {
        // Stops running dispatchers first so a restart does not leave extra threads on the same
        // queue; old ones are only signalled, not joined.
        stopDispatchers();
        for (int i = 0; i < dispatchers.length; i++) {
            GenerateEventDispatcher dispatcher = new GenerateEventDispatcher(queue);
            dispatchers[i] = dispatcher;
            dispatcher.start();
        }
    }

    public void stopDispatchers() {
        for (int i = 0; i < dispatchers.length; i++) {
            if (dispatchers[i] != null) {
                dispatchers[i].shutdown();
            }
        }
    }


    public BaseEvent enqueue(BaseEvent uploadRequest) {
        uploadRequest.setRequestQueue(this);

        synchronized (pending) {
            pending.add(uploadRequest);
        }
        uploadRequest.setSequence(nextSequence());
        this.queue.add(uploadRequest);
        return uploadRequest;
    }

    public void removePending(BaseEvent removeRequest) {

        synchronized (pending) {
            pending.remove(removeRequest);
        }
    }

}
