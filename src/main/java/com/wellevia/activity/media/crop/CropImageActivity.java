/*
 * Runs the crop screen. onCreate reads the source uri and options from the intent, decodes the
 * file and configures the CropImageView; if either cannot be read, it cancels at once. The finish
 * button writes the view's cropped bitmap to a cache JPEG and returns its file uri under the
 * result key CropImage reads. The close button, and any save failure, return a cancel with no
 * data.
 */
package com.wellevia.activity.media.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.activity.utils.UriUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The crop screen: the image in a CropImageView, close and finish. Finish saves the window's
 * image as a JPEG in the cache and returns its file uri.
 */
public class CropImageActivity extends Activity {
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "wp_crop_image_activity"));
        cropImageView = findViewById(ResourceUtils.getViewId(this, "cropImageView"));
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        CropImage.Options options = (CropImage.Options) getIntent().getSerializableExtra(CropImage.EXTRA_OPTIONS);
        String path = UriUtils.getPathFromUri(this, source);
        // Decodes at full size with no sampling, so the view's window coordinates are pixels of
        // the file itself.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        // Cancels before any listener is set, so the screen never shows with nothing to crop.
        if (bitmap == null || options == null) {
            Logger.e("[CropImageActivity] can't read image " + source);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The bitmap is set first because the setters below call resetWindow, which does nothing
        // without a bitmap.
        cropImageView.setImageBitmapForCrop(bitmap);
        cropImageView.setAspectRatio(options.aspectX, options.aspectY);
        cropImageView.setPaddingRatio(options.paddingRatio);
        cropImageView.setBorderThickness(options.borderThickness);
        cropImageView.setGuidelines(options.guidelines);

        findViewById(ResourceUtils.getViewId(this, "wp_crop_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(ResourceUtils.getViewId(this, "wp_crop_finish")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCrop();
            }
        });
    }

    private void finishCrop() {
        Bitmap cropped = cropImageView.getCroppedBitmap();
        // The timestamp gives each crop its own file name in the cache directory.
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream even when the check below throws.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // A null crop and a failed compress are both turned into an exception, so one catch
            // handles every failure as a cancel.
            if (cropped == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                throw new IllegalStateException("nothing to save");
            }
        } catch (Exception e) {
            Logger.e("[CropImageActivity] save failed: " + e.getMessage());
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        // A file uri to the cache JPEG, read back through CropImage.a(data).i().
        data.putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(out));
        setResult(RESULT_OK, data);
        finish();
    }
}
