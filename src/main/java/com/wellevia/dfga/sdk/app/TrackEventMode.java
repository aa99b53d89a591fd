/*
 * Two modes; DfgaConfig defaults to All, and its Builder has no setter for this field.
 */
package com.wellevia.dfga.sdk.app;

/**
 * Which automatic events a project records: None leaves out the page start and end events.
 */
public enum TrackEventMode {
    None,
    All
}
