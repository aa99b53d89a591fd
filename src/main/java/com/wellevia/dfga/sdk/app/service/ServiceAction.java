/*
 * Each constant is carried by an UploadRequest and read back through getAction; the requests are
 * ordered by sequence alone, never by action.
 */
package com.wellevia.dfga.sdk.app.service;

/**
 * Work the upload queue does. CLIENT uploads the client log events; MONITOR belongs to the
 * monitor collector; the two combined actions serve both, with one interval (CLIENT_AND_MONITOR)
 * or each with its own (CLIENT_OR_MONITOR).
 */
public enum ServiceAction {
    CLIENT,
    MONITOR,
    CLIENT_AND_MONITOR,
    CLIENT_OR_MONITOR,
    UPLOAD_APP_TRACE_EVENT,
    REACHED_DB_FILE_LIMITATION,
    DELETE_OLDER_EVENTS
}
