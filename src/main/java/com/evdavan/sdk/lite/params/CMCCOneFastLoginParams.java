/*
 * Takes the same path as OneFastLoginParams, since nothing is overridden: the token goes to
 * loginByQuickAuth.
 */
package com.evdavan.sdk.lite.params;

/**
 * One-tap login with China Mobile's token.
 */
public class CMCCOneFastLoginParams extends OneFastLoginParams {
    public CMCCOneFastLoginParams(String token) {
        super(token);
    }
}
