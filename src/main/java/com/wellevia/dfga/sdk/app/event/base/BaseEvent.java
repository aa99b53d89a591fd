/*
 * The queue holds events in compareTo order and calls complete() on each one. complete() asks the
 * subclass for a record through createEventRecord and passes it to dispatchEvent, which by default
 * stores AppEvent rows in EventDatabase for the next upload. A queue that has set itself through
 * setRequestQueue can later be told by cancel to drop the event from its pending set.
 */
package com.wellevia.dfga.sdk.app.event.base;

import android.content.Context;

import com.wellevia.dfga.sdk.app.bean.AppEvent;
import com.wellevia.dfga.sdk.app.bean.EventRecord;
import com.wellevia.dfga.sdk.app.db.EventDatabase;
import com.wellevia.dfga.sdk.app.manager.queue.GenerateEventQueue;
import com.wellevia.dfga.sdk.app.net.ApiUrlProvider;
import com.wellevia.dfga.sdk.app.net.app.UrlType;

/**
 * An event waiting on the generate queue. Events with a lower priority value come first (1 before
 * 2), and events of one priority in the order they were queued. complete() builds its record and
 * hands it on.
 */
public abstract class BaseEvent implements Comparable<BaseEvent> {
    protected Context context;
    protected String eventKey;
    protected int priority;
    protected int cacheMode;
    /**
     * Only breaks ties between events of equal priority; the queue may replace it through
     * setSequence.
     */
    private int sequence;
    /**
     * Null until setRequestQueue is called; until then cancel does nothing.
     */
    private GenerateEventQueue requestQueue;

    public BaseEvent(Context context, int sequence, String eventKey, int priority, int cacheMode) {
        this.context = context;
        this.sequence = sequence;
        this.eventKey = eventKey;
        this.priority = priority;
        this.cacheMode = cacheMode;
    }

    public void setRequestQueue(GenerateEventQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Builds the record and dispatches it; returns it, or null when there is none.
     */
    public EventRecord complete() {
        // The default createEventRecord returns null, so a subclass that does not override it
        // stores nothing, and complete returns null.
        EventRecord record = createEventRecord();
        if (record != null) {
            dispatchEvent(record);
        }
        return record;
    }

    /**
     * Takes the event off its queue's pending set.
     */
    public void cancel(String reason) {
        if (requestQueue != null) {
            requestQueue.removePending(this);
        }
    }

    protected EventRecord createEventRecord() {
        return null;
    }

    protected abstract String getEventCategory();

    protected abstract String getEventChannel();

    protected abstract String getEventTypeName(int code);

    /**
     * Stores the record for upload.
     */
    protected void saveEvent(EventRecord record) {
        // Only AppEvent records are stored; any other EventRecord is passed over without an error.
        if (record instanceof AppEvent) {
            EventDatabase.getInstance().insertAppEvent(context, (AppEvent) record);
        }
    }

    /**
     * Subclasses override this to send a record somewhere other than the database.
     */
    protected void dispatchEvent(EventRecord record) {
        saveEvent(record);
    }

    /**
     * Where the event is uploaded to.
     */
    public String getRequestUrl() {
        // The URL is resolved on every call, so it reflects the domain ApiUrlProvider holds at
        // that moment.
        return ApiUrlProvider.getUrl(UrlType.UPLOAD);
    }

    @Override
    public int compareTo(BaseEvent other) {
        // Priority 1 with sequence 9 comes before priority 2 with sequence 3; at equal priority,
        // sequence 4 comes before 5. Integer.compare cannot overflow the way a subtraction could.
        if (priority != other.priority) {
            return Integer.compare(priority, other.priority);
        }
        return Integer.compare(sequence, other.sequence);
    }
}
