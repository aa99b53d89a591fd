/*
 * Crop screen: onCreate decodes option.path at a bounded size, shows it in CropImageView and
 * builds one button per offered ratio. finishCrop saves the crop as a JPEG and returns it through
 * done, compressing it when asked. crop is the entry the picker uses to open this screen with a
 * fresh option.
 */
package com.wellevia.album.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevia.activity.media.crop.CropImageView;
import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.R;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;
import com.wellevia.album.core.AlbumLauncher;
import com.wellevia.album.core.MediaOption;
import com.wellevia.album.core.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Crops option.path to one of the offered ratios and returns it as cropPath (compressed too when
 * asked).
 */
public class ImageCropActivity extends AlbumScreen {
    /**
     * Longest side allowed after decoding; larger images are decoded at a power-of-two fraction.
     */
    private static final int MAX_SIDE = 2048;

    private CropImageView cropView;
    /**
     * Kept so the original ratio can use the decoded image's sides.
     */
    private Bitmap bitmap;

    @Override
    protected int getLayoutResId() {
        return R.layout.wellevia_album_activity_image_crop_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null option gives a null path, which decode returns as null, so it ends as CODE_IO.
        bitmap = decode(mediaOption == null ? null : mediaOption.path);
        if (bitmap == null) {
            fail(ResultCallback.CODE_IO, "can't read image.");
            return;
        }
        cropView = findViewById(R.id._album_cropView);
        cropView.setImageBitmapForCrop(bitmap);

        List<CropRatio> ratios = new ArrayList<>();
        for (CropRatio ratio : mediaOption.cropRatios) {
            // Null entries are dropped.
            if (ratio != null) {
                ratios.add(ratio);
            }
        }
        if (mediaOption.showOriginalCropRatio && !ratios.contains(CropRatio.RATIO_0_0)) {
            ratios.add(CropRatio.RATIO_0_0);
        }
        // All-null ratios fall back to the original, so ratios.get(0) below always has an item.
        if (ratios.isEmpty()) {
            ratios.add(CropRatio.RATIO_0_0);
        }
        LinearLayout ratioList = findViewById(R.id._album_ratio_list);
        for (final CropRatio ratio : ratios) {
            TextView item = new TextView(this);
            item.setText(ratio.getName());
            item.setPadding(24, 12, 24, 12);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyRatio(ratio);
                }
            });
            ratioList.addView(item);
        }
        // A default ratio is applied even when it has no button.
        applyRatio(mediaOption.defaultCropRatio != null ? mediaOption.defaultCropRatio : ratios.get(0));

        findViewById(R.id._album_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fail(ResultCallback.CODE_CANCEL, "cancel.");
            }
        });
        findViewById(R.id._album_tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRapidClick()) {
                    finishCrop();
                }
            }
        });
    }

    private void applyRatio(CropRatio ratio) {
        if (ratio.isOriginal()) {
            // The original ratio uses the decoded sides: 3000x2000 gives 3:2.
            cropView.setAspectRatio(bitmap.getWidth(), bitmap.getHeight());
        } else {
            cropView.setAspectRatio(ratio.width, ratio.height);
        }
    }

    private void finishCrop() {
        Bitmap cropped = cropView.getCroppedBitmap();
        // saveJpeg returns null for a null crop or a failed write; both end as CODE_IO.
        String cropPath = AlbumLauncher.saveJpeg(this, cropped, "crop");
        if (cropPath == null) {
            fail(ResultCallback.CODE_IO, "can't save the cropped image.");
            return;
        }
        MediaInfo info = new MediaInfo();
        info.path = mediaOption.path;
        // path keeps the source, so getShowPath then picks cropPath.
        info.cropPath = cropPath;
        info.mediaType = MediaType.IMAGE.mediaType;
        info.width = cropped.getWidth();
        info.height = cropped.getHeight();
        if (mediaOption.useCompress && mediaOption.imageLimitSize > 0) {
            // compress returns cropPath itself when it already fits, and null when it can't read
            // it.
            info.compressPath = AlbumLauncher.compress(this, cropPath, mediaOption.imageLimitSize);
        }
        done(info);
    }

    /**
     * Opens the crop screen on path with the ratios of the given option; the result goes to
     * callback.
     */
    static void crop(BaseAlbumActivity from, MediaOption option, String path, OnCropCallback callback) {
        // Only the ratio settings are copied; the rest keep MediaOption's defaults, so there is no
        // compression here.
        MediaOption crop = new MediaOption();
        crop.path = path;
        crop.cropRatios = option.cropRatios;
        crop.defaultCropRatio = option.defaultCropRatio;
        crop.showOriginalCropRatio = option.showOriginalCropRatio;
        // Uses the caller's orientation and parks callback under the new option's id.
        AlbumLauncher.start(from, ImageCropActivity.class, crop, from.useLandscape, callback);
    }

    static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without decoding pixels. An unreadable
        // file leaves them at -1, so sample stays 1 and the decode below returns null.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles until the longest side fits: 5000x3000 gives 5000, 2500, then 1250, so sample is
        // 4 and about 1250x750 is decoded.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
