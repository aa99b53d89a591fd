package com.wellevia.dfga.sdk.app.utils;

/**
 * Marks classes whose names and members are kept by the obfuscator.
 */
public interface IProguard {
}
