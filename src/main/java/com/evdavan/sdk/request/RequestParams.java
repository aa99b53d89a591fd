/*
 * Builds SimpleRequestParams from a RequestProvider and a ResultCallback; SimpleRequestTask
 * fetches only through a RequestProvider, so this is the form whose provider it runs.
 */
package com.evdavan.sdk.request;

/**
 * A request whose answer a RequestProvider fetches and a ResultCallback hears.
 */
public class RequestParams extends SimpleRequestParams {
    public RequestParams(RequestDispatcher.RequestProvider provider,
            RequestDispatcher.ResultCallback<?> callback, String loadingText) {
        super(provider, callback, loadingText);
    }
}
