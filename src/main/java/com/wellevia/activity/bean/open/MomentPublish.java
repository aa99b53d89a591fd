/*
 * Read-only reply; status is a raw int review code, 0 when the reply left it out.
 */
package com.wellevia.activity.bean.open;

/**
 * The moment service's answer to a publish: the new moment's id and its review status.
 */
public class MomentPublish {
    private String momentId;
    private int status;

    public String getMomentId() {
        return momentId;
    }

    public int getStatus() {
        return status;
    }
}
