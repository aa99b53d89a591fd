/*
 * Resolves layout, view and drawable ids by name at runtime through Resources.getIdentifier in the
 * context's own package, which returns 0 when no resource matches.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.view.View;

public class ResourceUtil {

  public static int getLayoutId(Context context, String id) {
    return getResourceId(context, id, "layout");
  }

  public static int getViewId(Context context, String id) {
    return getResourceId(context, id, "id");
  }

  /**
   * Gives the view a freshly generated id and falls back to resId only if generating one throws.
   */
  static void setViewId(View view, int resId) {
    try {
      view.setId(View.generateViewId());
    } catch (Exception e) {
      view.setId(resId);
    }
  }

  public static int getResourceId(Context context, String id, String type) {
    return context.getResources().getIdentifier(id, type, context.getPackageName());
  }

  public static int getDrawableId(Context context, String id) {
    return getResourceId(context, id, "drawable");
  }

  final static class ViewIds {
    final static int VIEW_ID_1 = 0x4e20;
    final static int VIEW_ID_2 = 0x4e21;
    final static int VIEW_ID_3 = 0x4e22;
    final static int VIEW_ID_4 = 0x4e23;
    final static int VIEW_ID_5 = 0x4e24;
  }
}
