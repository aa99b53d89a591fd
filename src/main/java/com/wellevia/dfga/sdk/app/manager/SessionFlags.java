/*
 * Process-wide singleton holding a readiness flag. It is created lazily with double-checked
 * locking on the volatile instance field, and reads and writes of the flag are synchronized on the
 * instance.
 */
package com.wellevia.dfga.sdk.app.manager;

public class SessionFlags  {
    private static volatile SessionFlags instance;
    private boolean enabled = false;
    private boolean ready = false;

    private SessionFlags() {
    }

    public static SessionFlags getInstance(){
        if (null == instance){
            synchronized (SessionFlags.class){
                if (null == instance) {
                    instance = new SessionFlags();
                }
            }
        }
        return instance;

    }

    public synchronized boolean isReady() {
        return ready;
    }

    /**
     * Set once init has finished, so the event dispatchers stop waiting for it.
     */
    public synchronized void setReady(boolean ready) {
        this.ready = ready;
    }



}
