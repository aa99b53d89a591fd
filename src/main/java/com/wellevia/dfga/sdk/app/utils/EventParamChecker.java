/*
 * Validates an event's key and parameters before they are sent, and posts an error event through
 * EventManager when validation fails. check runs first over the raw values, which must each be a
 * String, Boolean, Number or a List holding only those. It then turns the map into strings and
 * hands it to checkEx, which rejects an empty token and then applies checkKey to the key and to
 * every entry. Each check returns an APIErrorCode constant, and API_OK means the event may go on.
 */
package com.wellevia.dfga.sdk.app.utils;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.app.event.EventManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EventParamChecker {
    /**
     * An empty List passes, since the loop has nothing to reject; a null element fails because it
     * matches none of the primitive types.
     */
    private static boolean isPrimitiveList(Object object) {
        if (object instanceof List) {
            for (Object item : (List) object) {
                if (!isPrimitiveValue(item)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private static boolean isSupportedValue(Object object) {
        if (isPrimitiveValue(object)) {
            return true;
        }
        if (isPrimitiveList(object)) {
            return true;
        }
        return false;
    }

    private static boolean isPrimitiveValue(Object object) {
        return (object instanceof String) || (object instanceof Boolean) || (object instanceof Number);
    }

    /**
     * Stops at the first failing entry, so when several entries are bad, the map's iteration order
     * decides which code comes back. A 50-character key passes; a 51-character key fails.
     */
    private static int checkMapKeysAndValues(Map<String, String> map) {
        int result = APIErrorCode.API_OK;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey().startsWith("$")) {
                return APIErrorCode.INVALID_KEY_PREFIX;
            }
            if (entry.getValue().startsWith("$")) {
                return APIErrorCode.INVALID_VALUE_PREFIX;
            }
            if (entry.getKey().length() > 50) {
                return APIErrorCode.KEY_IS_TOO_LONG;
            }
        }
        return result;
    }

    private static int checkValueTypes(String _project, String key, Map<String, Object> properties) {
        int result = APIErrorCode.API_OK;
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            if (!isSupportedValue(entry.getValue())) {
                // The report gets a copy because reportParamError writes its own fields into
                // whatever map it is given.
                reportParamError(_project, key, "$AppSDKInvalidParamType", new HashMap<String, Object>(properties));
                return APIErrorCode.INVALID_VALUE_TYPE;
            }
        }
        return result;
    }

    public static int checkKey(String key, Map<String, String> map) {
        // A key like "$open" and an empty key both give INVALID_KEY_PREFIX before the length is
        // looked at.
        if (TextUtils.isEmpty(key) || key.startsWith("$")) {
            return APIErrorCode.INVALID_KEY_PREFIX;
        }
        if (key.length() > 50) {
            return APIErrorCode.KEY_IS_TOO_LONG;
        }
        return checkMapKeysAndValues(map);
    }

    public static int checkEx(String token, String key, Map<String, String> _params) {
        if (StringUtils.isEmpty(token)) {
            reportParamError(token, key, "$AppSDKInvalidProject", AppJsonCopy.copyMap(_params));
            return APIErrorCode.PARAMS_IS_NULL;
        }
        int error = checkKey(key, _params);
        if (APIErrorCode.API_OK != error) {
            reportParamError(token, key, "$AppSDKInvalidEvent", AppJsonCopy.copyMap(_params));
            return error;
        }
        return error;
    }

    public static int check(String token, String key, Map<String, Object> _params) {
        int error = checkValueTypes(token, key, _params);
        if (error != APIErrorCode.API_OK) {
            return error;
        }
        return checkEx(token, key, AppJsonCopy.toStringMap(_params));
    }

    private static void reportParamError(String token, String key, String errorType, Map _params) {
        _params.put("project_name", token);
        _params.put("event_key", key);
        _params.put("error_type", errorType);
        EventManager.getInstance().postEventRequest(token, errorType, _params, 2, 1);
    }
}
