/*
 * The constant's name is what reaches the passport, so renaming SMS changes the request.
 */
package com.evdavan.sdk.common;

/**
 * How a verification code reaches the phone.
 */
public enum CaptchaType {
    SMS
}
