/*
 * A plain holder of a tips text and an int status; toString prints both, as
 * RealNameConfig{tips='x', status=1}.
 */
package com.evdavan.sdk.bean;

/**
 * The real-name check's settings: the tips shown and its status.
 */
public class RealNameConfig {
    private String tips;
    private int status;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "RealNameConfig{tips='" + tips + "', status=" + status + "}";
    }
}
