/*
 * Plain mutable pair; nothing checks either field, so both may be null.
 */
package com.wellevia.activity.bean.open;

/**
 * A deeplink to open, with the url opened when no app takes it.
 */
public class DeeplinkBean {
    public String deeplink;
    public String url;
}
