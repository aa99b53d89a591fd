package com.evdavan.sdk;

/**
 * Marks the classes whose members are read by name (Gson, ORMLite, reflection) and so must keep
 * their names.
 */
public interface Proguard {
}
