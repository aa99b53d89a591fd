/*
 * Transforms a string, either alone or with a supplied key.
 */
package com.wellevia.activity.net;

public interface StringTransformer {
    String transform(String s);

    String transformWithKey(String data,String key);
}
