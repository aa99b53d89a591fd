package com.evdavan.sdk.common;

/**
 * The third-party accounts a login may go through (Account.getPlatform: 1, 2, 13).
 */
public enum ThirdPlatform {
    QQ,
    WEIBO,
    WECHAT
}
