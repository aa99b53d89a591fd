package com.wellevia.activity.jsbridge;

/**
 * The page's render reports: renderPageComplete gives onStringResult, renderPageTimeout gives
 * onTextResult.
 */
public interface PageListener {

    void onStringResult(String value);

    void onTextResult(String url);
}
