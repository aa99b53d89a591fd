/*
 * Holds the three inputs of a request task: the provider run in the background, the callback it
 * reports to, and the loading text. The fields are final, so one params object describes one
 * request and the task only reads it.
 */
package com.evdavan.sdk.request;

/**
 * A request for RequestDispatcher: what fetches the answer (run in the background), who hears the
 * result, and the loading dialog's text (none when empty).
 */
public class SimpleRequestParams {
    /**
     * Typed loosely as Tag2, so a task checks the concrete kind before calling it.
     */
    private final RequestDispatcher.Tag2 provider;
    private final RequestDispatcher.TaskCallback callback;
    private final String loadingText;

    public SimpleRequestParams(RequestDispatcher.Tag2 provider, RequestDispatcher.TaskCallback callback,
            String loadingText) {
        this.provider = provider;
        this.callback = callback;
        this.loadingText = loadingText;
    }

    public RequestDispatcher.Tag2 getProvider() {
        return provider;
    }

    public RequestDispatcher.TaskCallback getCallback() {
        return callback;
    }

    public String getLoadingText() {
        return loadingText;
    }
}
