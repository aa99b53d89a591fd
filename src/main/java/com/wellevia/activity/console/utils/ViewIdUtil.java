/*
 * Holds four fixed integer id constants and a helper that gives a view an id from
 * View.generateViewId().
 */
package com.wellevia.activity.console.utils;

import android.view.View;

public class ViewIdUtil {
    public static final class IdConstants {
        public static final int ID_FIRST = 10000;
        public static final int ID_SECOND = 10001;
        public static final int ID_THIRD = 10002;
        public static final int ID_FOURTH = 10003;
    }

    public static void assignNewId(View view, int id) {
        view.setId(View.generateViewId());
    }
}
