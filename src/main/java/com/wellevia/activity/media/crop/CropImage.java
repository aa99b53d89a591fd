/*
 * Wraps the crop screen's intent protocol. a(uri) returns an ActivityBuilder that collects Options
 * and starts CropImageActivity with the request code. a(data) turns the returned Intent into an
 * ActivityResult. The extra keys are package-private and shared with CropImageActivity, which
 * reads the source and options and writes the result.
 */
package com.wellevia.activity.media.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

/**
 * Entry to the crop screen: a(uri) builds the request, the builder's a(activity) starts
 * CropImageActivity for a result, and a(data) reads the result, whose i() is the cropped image.
 */
public class CropImage {
    /**
     * The caller's onActivityResult must match this code to know a result belongs to the crop
     * screen.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_SOURCE = "crop_image_source";
    static final String EXTRA_OPTIONS = "crop_image_options";
    static final String EXTRA_RESULT = "crop_image_result";

    public static ActivityBuilder a(Uri source) {
        return new ActivityBuilder(source);
    }

    public static ActivityResult a(Intent data) {
        // A null Intent, as on cancel, gives a result whose i() is null.
        return new ActivityResult(data == null ? null : (Uri) data.getParcelableExtra(EXTRA_RESULT));
    }

    /**
     * Serializable so it can go as an intent extra. Defaults: 1:1, a 2 dp border, 10% padding and
     * guidelines while touching.
     */
    static class Options implements Serializable {
        int aspectX = 1;
        int aspectY = 1;
        float borderThickness = 2f;
        float paddingRatio = 0.1f;
        CropImageView.d guidelines = CropImageView.d.ON_TOUCH;
    }

    public static class ActivityBuilder {
        private final Uri source;
        private final Options options = new Options();

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        /**
         * Fixed aspect ratio x:y of the crop window.
         */
        public ActivityBuilder a(int aspectX, int aspectY) {
            options.aspectX = aspectX;
            options.aspectY = aspectY;
            return this;
        }

        /**
         * Thickness of the window's border, in dp.
         */
        public ActivityBuilder d(float borderThickness) {
            options.borderThickness = borderThickness;
            return this;
        }

        /**
         * Space left between the image's edges and the first window, as a part of the image.
         */
        public ActivityBuilder b(float paddingRatio) {
            options.paddingRatio = paddingRatio;
            return this;
        }

        public ActivityBuilder a(CropImageView.d guidelines) {
            options.guidelines = guidelines;
            return this;
        }

        public void a(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_OPTIONS, options);
            // Started for a result, so the cropped uri arrives in the calling activity's
            // onActivityResult under code 203.
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /**
         * The cropped image, null when nothing was cropped.
         */
        public Uri i() {
            return uri;
        }
    }
}
