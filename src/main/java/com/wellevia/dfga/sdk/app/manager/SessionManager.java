/*
 * Tracks the current analytics session in a lazily created singleton. The session id is a random
 * UUID, renewed once more than an hour has passed since the session start, and touchSession pushes
 * that start forward. The class also records whether the id was created fresh, whether the app
 * counts as resumed from background, and when markResumed last ran.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.text.TextUtils;

import java.util.UUID;

public class SessionManager {
    private static volatile SessionManager instance;
    private boolean firstTime;
    /**
     * Stays true until checkInitialState evaluates it.
     */
    private boolean resumedFromBackground = true;
    private long sessionStartTime;
    private String sessionId;
    private long resumeTime;
    private boolean initialCheckPending = true;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Example: for a session started at 0 ms, this returns true at 3,600,001 ms, and the next
     * getSessionId issues a new id.
     */
    private boolean isSessionExpired() {
        // 1 hour
        return (System.currentTimeMillis() - sessionStartTime) > 60 * 60 * 1000;
    }

    private void renewSession() {
        sessionId = UUID.randomUUID().toString();
        sessionStartTime = System.currentTimeMillis();
    }

    /**
     * Whole seconds elapsed since markResumed(), or 0 if never resumed.
     */
    public synchronized float getResumeDuration() {
        // Example: resumed at 10,000 ms with the clock now at 13,500 ms, the long division gives
        // 3500 / 1000 = 3, returned as 3.0.
        return resumeTime > 0 ? (System.currentTimeMillis() - resumeTime) / 1000L : 0;
    }



    /**
     * Renewal is lazy: an expired session is replaced only when the id is next requested. The
     * first id created also sets firstTime.
     */
    public synchronized String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            firstTime = true;
            renewSession();
        } else {
            if (isSessionExpired()) {
                renewSession();
            }
        }
        return sessionId;
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public boolean isResumedFromBackground() {
        return resumedFromBackground;
    }

    public synchronized void touchSession() {
        sessionStartTime = System.currentTimeMillis();
    }

    public synchronized void markResumed() {
        resumeTime = System.currentTimeMillis();
    }

    public void checkInitialState() {
        // Evaluated only once until re-armed via setInitialCheckPending()
        if (initialCheckPending) {
            // A session id exists here only if getSessionId ran before this check, and that case
            // counts as a resume from background.
            resumedFromBackground = !TextUtils.isEmpty(sessionId);
            initialCheckPending = false;
        }

    }

    public void setInitialCheckPending(boolean pending) {
        this.initialCheckPending = pending;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }
}
