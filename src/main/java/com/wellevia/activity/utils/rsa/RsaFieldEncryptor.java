/*
 * Replaces selected entries of a string map, in place, with their RSA ciphertext under the default
 * public key. The names come from a comma-separated list. Missing or empty entries are left
 * untouched, and a failed encryption is logged and leaves that entry unchanged.
 */
package com.wellevia.activity.utils.rsa;

import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

import java.util.HashMap;

public class RsaFieldEncryptor {
    public static void encryptFields(HashMap<String, String> fields, String FieldNameList) {
        // Names are not trimmed, so "a, b" looks up " b" with its leading space.
        String[] paramsToFilters = FieldNameList.split(",");
        if (paramsToFilters.length > 0) {
            String fieldName = "";
            Logger.i("size = " + fields.size());
            for (String fieldToFilter : paramsToFilters) {
                fieldName = fieldToFilter;
                String fieldValue = fields.get(fieldName);
                if (!TextUtils.isEmpty(fieldValue)) {
                    try {
                        String value = RsaCipher.encryptByPublicKey(fieldValue, RsaKeys.DEFAULT_PUBLIC_KEY);
                        // Every "+" in the Base64 output becomes "-", so a receiver must map "-"
                        // back to "+" before decoding; "/" and the line breaks are kept.
                        if (value.contains("+")) {
                            value = value.replaceAll("\\+", "-");
                        }
                        fields.put(fieldName, value);
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                }
            }
        }
    }
}
