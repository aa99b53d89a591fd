package com.wellevia.share.open;

/**
 * about share action callback
 */
public interface IOneShareCallback {

    /**
     * ShareSucceed
     *
     * @param platformId platformId
     */
    void onShareSucceed(int platformId);

    /**
     * ShareFailed
     *
     * @param platformId  platformId
     * @param errorString error info
     */
    void onShareFailed(int platformId, String errorString);

    /**
     * ShareCancelled
     *
     * @param platformId platformId
     */
    void onShareCancelled(int platformId);

    /**
     * Share ErrorCode
     *
     * @param platformId    platformId
     * @param oneShareError one share error code
     * @param errorString   error info
     */
    void onShareFailedWithCode(int platformId, int oneShareError, String errorString);

    /**
     * Called when sharing throws an exception
     *
     * @param e exception
     */
    void handleShareException(Exception e);
}
