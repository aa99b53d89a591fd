/*
 * Immutable holder for one named configuration value, passed through ShareFactory to each
 * handler's init. Only the value has a getter; name and notNull appear only in toString.
 */
package com.wellevia.share.core;

public final class ShareParam {
    private String name;
    private String value;
    private boolean notNull;

    public ShareParam(String name, String value, boolean notNull) {
        this.name = name;
        this.value = value;
        this.notNull = notNull;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Param{" +
                "mName='" + name + '\'' +
                ", mValue='" + value + '\'' +
                ", mNotNull=" + notNull +
                '}';
    }
}
