/*
 * Turns Alipay's semicolon-separated key={value} string into a PayResult, using only the
 * resultStatus and memo keys.
 */
package com.evdavan.pay.task;

import com.evdavan.pay.bean.PayResult;

/**
 * Reads Alipay's result string, "resultStatus={9000};memo={...};result={...}".
 */
public class PayResultParser {
    /** The result, or null when the string has no resultStatus. */
    public static PayResult parse(String text) {
        if (text == null) {
            return null;
        }
        Integer status = null;
        String memo = "";
        // For "resultStatus={6001};memo={cancel};result={}" the parts split at the first '=',
        // giving resultStatus with 6001 and memo with cancel once the braces are stripped; the
        // result is PayResult(6001, "cancel"), and a part with no '=' is skipped.
        for (String part : text.split(";")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("resultStatus".equals(key)) {
                try {
                    status = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    // A resultStatus that is not a number makes the whole string unreadable, even
                    // if other parts parsed.
                    return null;
                }
            } else if ("memo".equals(key)) {
                memo = value;
            }
        }
        // Without a resultStatus part, the memo alone does not make a result.
        return status == null ? null : new PayResult(status, memo);
    }
}
