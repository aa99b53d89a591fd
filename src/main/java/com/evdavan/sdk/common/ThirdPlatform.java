package com.evdavan.sdk.common;

/**
 * A third-party account a login may go through (login type 4); the app sets none up
 * (AccountManager.getThirdPlatform).
 */
public class ThirdPlatform {
}
