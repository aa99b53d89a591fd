/*
 * Lets tests and the example act as the picker's user: it adds pictures to the media store, builds
 * the picker activity from the intent the host started, and clicks grid items plus the next
 * button. addImage must come before the picker opens so the grid has items, and each openedPicker
 * call consumes one recorded start of the host's activity.
 */
package com.zenlanor.imagepicker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.brimemex.htassistant.ReactHost;
import com.wellevia.activity.media.DeviceMedia;
import com.wellevia.activity.media.ui.ImageSelectorActivity;
import com.wellevia.activity.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;

/**
 * Plays the user of the media picker for the example and the tests: puts pictures in the device's
 * media store, and taps pictures of the picker the app opened.
 */
public class PickerDriver {
  /**
   * Installed once and then shared by every later call in the same JVM, so pictures added by one
   * test remain for the next.
   */
  private static DeviceMedia media;

  static GridView grid(Activity selector) {
    return selector.findViewById(ResourceUtils.getViewId(selector, "wp_img_selector_grid"));
  }

  /** The picker the host's activity started last, once its grid shows the media store. */
  static Activity openedPicker(ReactHost host) {
    // getNextStartedActivity removes the start it returns, so a second call needs a second start.
    Intent intent = shadowOf(host.activity).getNextStartedActivity();
    Activity selector = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
    // Media loads in the background, so the looper is idled in 20 ms steps for up to 5 s. After
    // the timeout the picker is returned even if the grid is still empty.
    long end = System.currentTimeMillis() + 5000;
    while (grid(selector).getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    return selector;
  }

  /** Taps the pictures at these positions (newest first) and the picker's next button. */
  static void pick(Activity selector, int... positions) {
    GridView view = grid(selector);
    for (int position : positions) {
      // getView with no view to reuse creates a fresh item view for that position; clicking it
      // toggles the pick, and taps follow the given order.
      view.getAdapter().getView(position, null, view).performClick();
    }
    selector.findViewById(ResourceUtils.getViewId(selector, "wp_img_selector_next")).performClick();
  }

  /** A picture of width x height in the media store, in a folder of the device's storage; its path. */
  static String addImage(ReactHost host, String folder, String name, int width, int height)
      throws Exception {
    if (media == null) {
      media = DeviceMedia.install();
    }
    // The folder is relative to the app's external files folder, for example DCIM/Camera inside
    // it.
    return media.addImage(new File(host.app.getExternalFilesDir(null), folder), name, width, height);
  }

  /** The example's lines "StandIn media.add {folder,name,width,height}" and "StandIn picker.pick {positions}". */
  public static Object act(String action, JSONObject args) throws Exception {
    // Any action other than "media.add" is handled as a pick.
    if (action.equals("media.add")) {
      return addImage(ReactHost.current, args.getString("folder"), args.getString("name"),
          args.getInt("width"), args.getInt("height"));
    }
    JSONArray positions = args.getJSONArray("positions");
    int[] taps = new int[positions.length()];
    for (int i = 0; i < taps.length; i++) {
      taps[i] = positions.getInt(i);
    }
    pick(openedPicker(ReactHost.current), taps);
    // Returns text such as "2 picked" for two positions.
    return taps.length + " picked";
  }
}
