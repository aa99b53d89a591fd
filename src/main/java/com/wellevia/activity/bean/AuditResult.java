/*
 * The fields are public and named exactly as the JSON keys, capitals included.
 */
package com.wellevia.activity.bean;

import java.util.List;

/**
 * The voice engine's audit of a recognised voice message (its "audit_result" JSON): audit_res 1
 * flags it, Label names why ("normal" passes), AsrText is the recognised text and ScanDetail lists
 * the keywords found.
 */
public class AuditResult {
    public int audit_res;
    public String Label;
    public String AsrText;
    public List<ScanDetailBean> ScanDetail;

    /**
     * Each scan detail holds its keywords as a list of strings.
     */
    public static class ScanDetailBean {
        public List<String> KeyWord;
    }
}
