/*
 * Mutable pay preferences that SettingsPersister stores as JSON. Because there is an implicit
 * no-argument constructor, Gson keeps these field defaults for keys missing from stored JSON:
 * remember true, and savedString empty rather than null.
 */
package com.evdavan.pay;

/**
 * The pay SDK's kept settings: whether to remember the user's choice (savedIndex among the pay
 * ways, with its value and text), and the log switch.
 */
public class PaySettings {
    private boolean remember = true;
    private boolean logEnabled;
    private int savedInt;
    private String savedString = "";
    private int savedIndex;

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public int getSavedInt() {
        return savedInt;
    }

    public String getSavedString() {
        return savedString;
    }

    public int getSavedIndex() {
        return savedIndex;
    }
}
