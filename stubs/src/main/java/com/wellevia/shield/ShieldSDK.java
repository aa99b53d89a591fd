// Stand-in for the in-house anti-leak SDK (com.wellevia.shield): it shows no watermark view of its
// own in any activity; drawWaterMark draws the text across a bitmap, faint and repeated.
package com.wellevia.shield;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ShieldSDK {
  private static final ShieldSDK INSTANCE = new ShieldSDK();

  public static ShieldSDK getInstance() {
    return INSTANCE;
  }

  public boolean hasWatermarkView(Activity activity) {
    return false;
  }

  public boolean drawWaterMark(Activity activity, String text, Bitmap bitmap) {
    if (bitmap == null || !bitmap.isMutable() || text == null || text.isEmpty()) {
      return false;
    }
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.argb(40, 128, 128, 128));
    paint.setTextSize(Math.max(12f, bitmap.getWidth() / 20f));
    float step = paint.getTextSize() * 6;
    for (float y = step / 2; y < bitmap.getHeight(); y += step) {
      for (float x = 0; x < bitmap.getWidth(); x += step) {
        canvas.drawText(text, x, y, paint);
      }
    }
    return true;
  }
}
