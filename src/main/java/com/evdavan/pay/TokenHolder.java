/*
 * Holds the pay token as a plain field, which is empty rather than null until setToken is called.
 */
package com.evdavan.pay;

/**
 * The pay SDK's token: the app's WeChat app id, which WeChat pay is opened with.
 */
public class TokenHolder {
    private String token = "";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
