/*
 * Builds an ACTION_SEND plain-text intent and shows it in a chooser titled with the share title.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares text through the system share sheet.
 */
public class ShareUtils {
    public static void share(Activity activity, String title, String content) {
        shareWithExtra(activity, title, content, null);
    }

    /** The image url, when given, is shared as a line of the text. */
    public static void shareWithExtra(Activity activity, String title, String content, String imageUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // An empty or null imageUrl leaves the text as content; otherwise content "Hi" and url "u"
        // give "Hi\nu".
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(imageUrl) ? content : content + "\n" + imageUrl);
        try {
            // If no app can take the chooser, startActivity throws; the exception is logged and
            // nothing is shared.
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            Logger.e("share exception = " + e.getMessage());
        }
    }
}
