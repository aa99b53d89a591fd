/*
 * Maps the SDK's negative error codes to localized messages and wraps the code and message into a
 * JSON string through ErrorInfo. init must run once with a Context before getMessage can return
 * text. Until then, or for an unknown code, the JSON carries a null message.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.util.SparseArray;

import com.wellevia.activity.models.ErrorInfo;
import com.wellevia.activity.utils.Logger;

public class ErrorMessageManager {

    /**
     * Codes run from -1 to -7, and callers such as HttpRequestManager pass them to getMessage.
     */
    public static final int ERROR_NOT_EXIST = -1;
    public static final int ERROR_PARAM = -2;
    public static final int ERROR_NET = -3;
    public static final int ERROR_APP_NOT_IMPLEMENT = -4;
    public static final int ERROR_CANCEL = -5;
    public static final int ERROR_NO_PERMISSION = -6;
    public static final int ERROR_WRONG_EXTENSION = -7;

    /**
     * Null until init fills it once, keyed by the error codes above.
     */
    private SparseArray<String> messages;

    private ErrorMessageManager() {
    }

    public static ErrorMessageManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context) {
        // Only the first call loads the messages, so the locale of the first context wins and
        // later calls do nothing.
        if (messages == null) {
            messages = new SparseArray<>();
            messages.put(ERROR_NOT_EXIST, ActivityResources.getMessage(context, "wp_act_error_function_not_exist"));
            messages.put(ERROR_PARAM, ActivityResources.getMessage(context, "wp_act_error_param"));
            messages.put(ERROR_NET, ActivityResources.getMessage(context, "wp_act_error_net"));
            messages.put(ERROR_APP_NOT_IMPLEMENT, ActivityResources.getMessage(context, "wp_act_error_app_not_implement"));
            messages.put(ERROR_CANCEL, ActivityResources.getMessage(context, "wp_act_error_cancel"));
            messages.put(ERROR_NO_PERMISSION, ActivityResources.getMessage(context, "wp_act_error_no_permission"));
            messages.put(ERROR_WRONG_EXTENSION, ActivityResources.getMessage(context, "wp_act_error_wrong_extension"));
        }
    }

    /**
     * Example: after init, getMessage(ERROR_NET) returns the JSON of ErrorInfo(-3, text of
     * wp_act_error_net); before init it gives ErrorInfo(-3, null). SparseArray.get returns null
     * for a key it lacks, such as -99, so that also yields a null message.
     */
    public String getMessage(int errorCode) {
        String errorMsg = null;

        if (messages != null) {
            try {
                errorMsg = messages.get(errorCode);
            } catch (NullPointerException e) {
                Logger.e(e.getMessage());
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }

        ErrorInfo errorInfo = new ErrorInfo(errorCode, errorMsg);
        return errorInfo.toJson();
    }

    /**
     * 内部类单例模式
     */
    private static class InstanceHolder {
        private static final ErrorMessageManager instance = new ErrorMessageManager();
    }
}
