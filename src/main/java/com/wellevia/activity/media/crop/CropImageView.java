/*
 * Draws an image scaled to fit and centred, with a movable crop window of fixed aspect ratio over
 * it. The window is kept in image pixels. fit() gives the scale and offsets that map image pixels
 * to view pixels, and onSizeChanged, onTouchEvent and onDraw all use it, so drawing, dragging and
 * cropping agree. Setters that change the ratio or the padding rebuild the window through
 * resetWindow, which needs the bitmap set first.
 */
package com.wellevia.activity.media.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows an image fitted in the view with a crop window of a fixed aspect ratio over it. The
 * window starts as the largest one that fits the image, less the padding ratio on each side, and
 * follows a drag. getCroppedBitmap cuts the window out of the full image.
 */
public class CropImageView extends ImageView {

    /**
     * When the guidelines (rule of thirds) show.
     */
    public enum d {
        OFF, ON_TOUCH, ON
    }

    /**
     * Kept so the window can be cut from the full-resolution image rather than the scaled
     * drawable.
     */
    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * Defaults to 0 here; CropImage.Options supplies 0.1 when the view is opened through
     * CropImageActivity.
     */
    private float paddingRatio = 0f;
    private d guidelines = d.ON;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * The crop window in image pixels.
     */
    private final RectF window = new RectF();
    private float lastX;
    private float lastY;
    private boolean touching;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the view draw through the matrix built from fit() in
        // onSizeChanged.
        setScaleType(ScaleType.MATRIX);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(0x99ffffff);
        shadePaint.setColor(0x88000000);
        setBorderThickness(2f);
    }

    public void setImageBitmapForCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        // Applies the fit matrix right away; before layout the size is 0, so this is skipped and
        // the system's own onSizeChanged applies it later.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        resetWindow();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        // A zero or negative side is ignored and the previous ratio is kept.
        if (aspectX > 0 && aspectY > 0) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            resetWindow();
        }
    }

    public void setPaddingRatio(float paddingRatio) {
        // Clamped to 0–0.5 per side; 0.1 leaves 80% of each dimension for the window.
        this.paddingRatio = Math.max(0f, Math.min(0.5f, paddingRatio));
        resetWindow();
    }

    public void setGuidelines(d guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setBorderThickness(float dp) {
        // Converts dp to pixels, for example 2 dp at density 3 gives a 6 px stroke.
        borderPaint.setStrokeWidth(dp * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        // Rounds the window to whole pixels and clips it to the bitmap: a left of 99.6 becomes
        // 100, and the width is capped at bitmap width minus left.
        int left = Math.max(0, Math.round(window.left));
        int top = Math.max(0, Math.round(window.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(window.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(window.height()));
        // An empty window gives null, which CropImageActivity turns into a cancel.
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private void resetWindow() {
        if (bitmap == null) {
            return;
        }
        // Example: a 1000x800 bitmap with padding 0.1 leaves 800x640. A 1:1 ratio first gives
        // 800x800, which is too tall, so it becomes 640x640 at left 180 and top 80.
        float imageWidth = bitmap.getWidth() * (1 - 2 * paddingRatio);
        float imageHeight = bitmap.getHeight() * (1 - 2 * paddingRatio);
        float width = imageWidth;
        float height = width * aspectY / aspectX;
        if (height > imageHeight) {
            height = imageHeight;
            width = height * aspectX / aspectY;
        }
        float left = (bitmap.getWidth() - width) / 2;
        float top = (bitmap.getHeight() - height) / 2;
        window.set(left, top, left + width, top + height);
        invalidate();
    }

    /**
     * Image-to-view scale and offsets of the fitted image.
     */
    private float[] fit() {
        // Example: a 500x500 view and a 1000x800 bitmap give scale min(0.5, 0.625) = 0.5, dx 0 and
        // dy (500 - 400) / 2 = 50.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2;
        float dy = (getHeight() - bitmap.getHeight() * scale) / 2;
        return new float[]{scale, dx, dy};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skipped while the view has no size, since fit() would give a zero scale.
        if (bitmap != null && w > 0 && h > 0) {
            float[] fit = fit();
            Matrix matrix = new Matrix();
            matrix.setScale(fit[0], fit[0]);
            matrix.postTranslate(fit[1], fit[2]);
            setImageMatrix(matrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        // Dividing by the scale turns a drag in view pixels into image pixels: 10 px at scale 0.5
        // moves the window 20 image pixels.
        float scale = fit()[0];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveWindow((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
                lastX = event.getX();
                lastY = event.getY();
                break;
            // UP, CANCEL and every other action end the touch, which hides ON_TOUCH guidelines at
            // the next draw.
            default:
                touching = false;
                break;
        }
        invalidate();
        // Returning true for DOWN keeps the following MOVE events coming to this view.
        return true;
    }

    /**
     * Moves the window by (dx, dy) image pixels, kept inside the image.
     */
    void moveWindow(float dx, float dy) {
        // Each shift is clamped so the window stays in the image: with left at 180, a dx of -300
        // becomes -180 and leaves the window flush with the edge.
        dx = Math.max(-window.left, Math.min(bitmap.getWidth() - window.right, dx));
        dy = Math.max(-window.top, Math.min(bitmap.getHeight() - window.bottom, dy));
        window.offset(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float[] fit = fit();
        // Maps the window from image pixels to view pixels with the same scale and offsets as the
        // image matrix.
        RectF view = new RectF(fit[1] + window.left * fit[0], fit[2] + window.top * fit[0],
                fit[1] + window.right * fit[0], fit[2] + window.bottom * fit[0]);
        // Four shade strips surround the window without overlapping: the top and bottom strips
        // span the full width, and the side strips cover only the window's height.
        canvas.drawRect(0, 0, getWidth(), view.top, shadePaint);
        canvas.drawRect(0, view.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, view.top, view.left, view.bottom, shadePaint);
        canvas.drawRect(view.right, view.top, getWidth(), view.bottom, shadePaint);
        canvas.drawRect(view, borderPaint);
        if (guidelines == d.ON || (guidelines == d.ON_TOUCH && touching)) {
            // i = 1 and 2 place two vertical and two horizontal lines at thirds of the window.
            for (int i = 1; i < 3; i++) {
                float x = view.left + view.width() * i / 3;
                float y = view.top + view.height() * i / 3;
                canvas.drawLine(x, view.top, x, view.bottom, guidePaint);
                canvas.drawLine(view.left, y, view.right, y, guidePaint);
            }
        }
    }
}
