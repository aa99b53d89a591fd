/*
 * Holds static view helpers and cannot be instantiated.
 */
package com.wellevia.activity.widget;

import android.view.View;

/**
 * View辅助方法
 */
final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * 视图超时设置; 本版本的视图没有超时行为.
     */
    static void setViewTimeout(View view, long timeoutMillis) {
    }
}
