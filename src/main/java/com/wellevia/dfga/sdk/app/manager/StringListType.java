/*
 * Gson type token that keeps the List<String> element type at runtime.
 */
package com.wellevia.dfga.sdk.app.manager;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListType extends TypeToken<List<String>> {
}
