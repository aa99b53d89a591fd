/*
 * Gson type token that keeps the List<Object> element type at runtime.
 */
package com.wellevia.dfga.sdk.app.manager;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ObjectListType extends TypeToken<List<Object>> {
}
