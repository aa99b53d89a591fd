/*
 * Two serving regions; DfgaConfig always starts at MAIN_LAND, and its Builder offers no setter for
 * it.
 */
package com.wellevia.dfga.sdk.app;

/**
 * Region the app is served in. Outside MAIN_LAND the device identifiers are sent encoded.
 */
public enum AccessType {
    MAIN_LAND,
    OVERSEAS
}
